/*
 * Holds one failure mode as named properties: its law settings, repair and detection data, and the
 * resources it needs. Serialization and format compilation run the LogDataWithDefine step first
 * and then the WithResource additions. The object that owns this mode is found by looking up
 * parent users through the "failure_modes" link. That lookup yields the mobilisation date, the
 * cable check and the farm.
 */
package Wind.Log;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogDataWithDefine;

import Util.IO.IndentWriter;

import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Resource.WithResource;

import java.io.IOException;
import java.util.Collection;

public class WLogFailureMode extends LogDataWithDefine implements WLogical, WithWeatherCondition, WithResource, HasFarm, WithTemplate {
    
    /**
     * Element name used for this logical in XML.
     */
    public static final String ID_XML  = "failure_mode";
    public static final String PROP_TYPE        = "law_type";
    public static final String PROP_LAMBDA      = "lambda";
    public static final String PROP_LAMBDA_UNIT = "lamnda_unit";
    public static final String PROP_BETA        = "beta";
    public static final String PROP_FAILURE_RATE_TAB = "failure_rates";
    public static final String PROP_METER_UNIT  = "meter_unit";
    public static final String PROP_MTTR        = "mttr";
    public static final String PROP_MTTR_UNIT   = "mttr_unit";
    public static final String PROP_PRIORITY_ENABLE  = "priority_enable";
    public static final String PROP_PRIORITY  = "priority";

    public static final String PROP_DETECTION_DELAY = "time_crda";
    public static final String PROP_DETECTION_DELAY_UNIT = "time_crda_unit";


    public static final String PROP_FAIL_STANDBY = "failInStandby";
    public static final String PROP_DEGRADED_FAILURE = "degradedFailure";
    public static final String PROP_DEGRADED_FAILURE_COEFF = "df_coeff";

    public WLogFailureMode()
    {
        super(608, 15);
    }

    @Override
    public WLogFailureMode clone()
    {
        WLogFailureMode clone = new WLogFailureMode();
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
     * Returning true excludes a property; neededRepairer and neededSparePart are excluded in
     * addition to whatever the base class excludes.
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
    public long getMobilisationStartDate()
    {
        // Takes the earliest date among the parents that link here, or 0 if there are none.
        // Example: parents at 100 and 40 give 40.
        Collection<WLogical> logs = getParentUsers(WLogical.class, "failure_modes");
        if (logs.isEmpty())
            return 0;
        long startDate = Long.MAX_VALUE;
        for(var log : logs)
            startDate = Math.min(startDate, log.getMobilisationStartDate());
        return startDate;
    }

    public boolean isFMForCable() {
    	// allMatch is true on an empty stream, so a mode with no parents counts as a cable mode.
    	// Otherwise every parent must be a WLogCableTemplate.
    	var parents = getParentUsers(WithFailure.class, "failure_modes");
        if(parents != null) {
        	var allCable = parents.stream().allMatch(p -> p instanceof WLogCableTemplate);
        	if(allCable) return true;
        }
        return false;
    }

    public WithFailure getWithFailure() {
    	// The assert fires only when assertions are enabled. Without them, several parents give
    	// the first one found, and none gives null.
    	var withFailures = getParentUsers(WithFailure.class, "failure_modes");
        assert(withFailures.size() <= 1) : " Failure mode can't be affected to multiple template";
        return withFailures.stream().findFirst().orElseGet(() -> null);
    }

    @Override
    public WLogFarm getFarm() {
        WithFailure withFailure = getWithFailure();
        if (withFailure == null) {
            return null;
        }
        if (withFailure instanceof HasFarm hasFarm) {
            return hasFarm.getFarm();
        }
        return null;
    }
}
