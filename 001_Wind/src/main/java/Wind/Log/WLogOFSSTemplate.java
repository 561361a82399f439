/*
 * A substation template stored as "station_offshore_template". It fixes the maximum wind speed
 * used for preventive maintenance and names the properties this parent inhibits on preventive
 * maintenance and on failure modes.
 */
package Wind.Log;

import Cvt.Logical.LogDataWithDefine;

import java.util.Set;

public class WLogOFSSTemplate extends LogDataWithDefine implements WLogSSTemplate {

    public static final String ID_XML  = "station_offshore_template";

    public WLogOFSSTemplate()
    {
        super(614, 15);
    }

    @Override
    public WLogOFSSTemplate clone()
    {
        WLogOFSSTemplate clone = new WLogOFSSTemplate();
        // Unlike the node clones, this passes "$Create" and "Logicals" (the PROP_INSTANCES key) to
        // copy.
        clone.copy(this, "$Create", "Logicals");
        return clone;
    }

    @Override
    public double getPmMaxWindSpeed(WLogPreventiveMaintenance pm) {
        // Returns the same constant for every maintenance, whatever pm is.
        return 40000.0;
    }

    /**
     * Immutable set; the getter hands out this shared instance rather than a copy.
     */
    public static final Set<String> PM_INHIBITED_PROP_BY_PARENT = Set.of("maxWindSpeedHub", "maxWindSpeedHubUnit", "maxWindSpeed", "maxWindSpeedUnit", WLogPreventiveMaintenance.PROP_PM_OPPORTUNIST);
    @Override
    public final Set<String> getPmInhibitedPropByParent(){
        return PM_INHIBITED_PROP_BY_PARENT;
    };
    public static final Set<String> FM_INHIBITED_PROP_BY_PARENT = Set.of("maxWindSpeedHub", "maxWindSpeedHubUnit");
    @Override

    public final Set<String> getFmInhibitedPropByParent(){
        return FM_INHIBITED_PROP_BY_PARENT;
    };
}
