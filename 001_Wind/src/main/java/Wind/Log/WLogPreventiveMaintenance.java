/*
 * A preventive-maintenance task stored as named properties: start date, periodicity, repair
 * duration, production impact, priority and wind limit, plus the resources it needs. Format
 * compilation and XML output run the LogDataWithDefine step first and then the WithResource
 * additions, the same as WLogFailureMode. Its mobilisation date comes straight from the stored
 * operational start date.
 */
package Wind.Log;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Util.IO.IndentWriter;

import Wind.Log.Resource.WithResource;

import java.io.IOException;

public class WLogPreventiveMaintenance extends LogDataWithDefine implements WLogical, WithWeatherCondition, WithResource, WithTemplate {

    public static final String ID_XML  = "preventive_maintenance";

    public static final String PROP_OPERATIONAL_STARTDATE      = "operationalStartdate";
    public static final String PROP_PERIODICITY_MAINTENANCE   = "periodicityMaintenance";
    public static final String PROP_PERIODICITY_MAINTENANCE_UNIT = "periodicityMaintenanceUnit";
    public static final String PROP_DURATION_REPARATION       = "durationReparation";
    public static final String PROP_DURATION_REPARATION_UNIT  = "durationReparationUnit";

    public static final String PROP_PM_IMPACT_PROD      = "impactProduction";
    /**
     * This key, and maxWindSpeed below, appear in the PM inhibited sets of both substation
     * templates.
     */
    public static final String PROP_PM_OPPORTUNIST      = "opportunist";

    public static final String PROP_PRIORITY_ENABLE  = "priorityEnable";
    public static final String PROP_PRIORITY  = "priority";

    public static final String PROP_PM_RESTART_NIGHT  = "restartNight";
    public static final String PROP_MAX_WIND_SPEED = "maxWindSpeed";
    public static final String PROP_MAX_WIND_SPEED_UNIT = "maxWindSpeedUnit";

    public WLogPreventiveMaintenance()
    {
        super(609, 15);
    }

    @Override
    public WLogPreventiveMaintenance clone()
    {
        WLogPreventiveMaintenance clone = new WLogPreventiveMaintenance();
        clone.copy(this);
        return clone;
    }

    @Override 
    public void compilFormat(FormatLogsCompiler lfc) {
        super.compilFormat(lfc);
        WithResource.compilFormat(this, lfc);
    }
    
    @Override 
    public void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        WithResource.writeContentsXML(this, out);
    }

    /**
     * Excludes neededRepairer and neededSparePart in addition to the base exclusions.
     */
    @Override
    public boolean writeContentXMLIgnoreProperty(String prop) {
        if (super.writeContentXMLIgnoreProperty(prop)) {
            return true;
        }
        if ("neededRepairer".equals(prop)) {
            return true;
        }
        if ("neededSparePart".equals(prop)) {
            return true;
        }
        return false;
    }

    @Override
    public long getMobilisationStartDate() {
       return getLongProperty(PROP_OPERATIONAL_STARTDATE);
    }

    /**
     * Looks up parents through the "failure_modes" link. With assertions enabled, more than one
     * parent trips the assert; otherwise the first is returned, and none gives null.
     */
    public WithFailure getWithFailure() {
    	var withFailures = getParentUsers(WithFailure.class, "failure_modes");
        assert(withFailures.size() <= 1) : " Failure mode can't be affected to multiple template";
        return withFailures.stream().findFirst().orElseGet(() -> null);
    }
}
