/*
 * A substation template stored as "station_onshore_template" that names the properties this parent
 * inhibits on preventive maintenance and on failure modes. Both sets contain everything the
 * offshore template's sets contain. They also add sea wind speed, wave height and the properties
 * linked to TECHNICIANSANDSPARES.
 */
package Wind.Log;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.Resource.WithResourceType;

import java.util.HashSet;
import java.util.Set;

public class WLogONSSTemplate extends LogDataWithDefine implements WLogSSTemplate {

    public static final String ID_XML  = "station_onshore_template";

    public WLogONSSTemplate()
    {
        super(616, 15);
    }

    @Override
    public WLogONSSTemplate clone()
    {
        WLogONSSTemplate clone = new WLogONSSTemplate();
        clone.copy(this, "$Create", "Logicals");
        return clone;
    }


    /**
     * A mutable HashSet filled by the static block just below, which runs after this initializer
     * in textual order. The getter returns the set itself, so any change made through it is seen
     * by every instance.
     */
    public static final Set<String> PM_INHIBITED_PROP_BY_PARENT = new HashSet<>();
    static {
        PM_INHIBITED_PROP_BY_PARENT.addAll(Set.of("maxWindSpeedHub", "maxWindSpeedHubUnit",
                                            "maxWindSpeedSea", "maxWindSpeedSeaUnit",
                                            "maxWaveHeight", "maxWaveHeightUnit",
                                            "maxWindSpeed", "maxWindSpeedUnit",
                                            WLogPreventiveMaintenance.PROP_PM_OPPORTUNIST));
        // The properties linked to TECHNICIANSANDSPARES are added on top of the weather limits.
        PM_INHIBITED_PROP_BY_PARENT.addAll(WithResourceType.TECHNICIANSANDSPARES.getLinkedProp());
    }

    @Override
    public final Set<String> getPmInhibitedPropByParent(){
        return PM_INHIBITED_PROP_BY_PARENT;
    };

    /**
     * Its weather limits leave out maxWindSpeed, its unit and the opportunist flag, all of which
     * the PM set holds.
     */
    public static final Set<String> FM_INHIBITED_PROP_BY_PARENT = new HashSet<>();
    static {
        FM_INHIBITED_PROP_BY_PARENT.addAll(Set.of("maxWaveHeight", "maxWaveHeightUnit",
                                            "maxWindSpeedSea", "maxWindSpeedSeaUnit",
                                            "maxWindSpeedHub", "maxWindSpeedHubUnit"));
        FM_INHIBITED_PROP_BY_PARENT.addAll(WithResourceType.TECHNICIANSANDSPARES.getLinkedProp());
    }
    @Override
    public final Set<String> getFmInhibitedPropByParent(){
        return FM_INHIBITED_PROP_BY_PARENT;
    };
}
