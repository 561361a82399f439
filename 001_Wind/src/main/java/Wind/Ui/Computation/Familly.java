/*
 * Groups logicals into families; ChartConfig uses a family as one kind of granularity. Each
 * constant holds a resource key for its display text and a flag for whether it has failures.
 * getFamily picks the family from a logical's data type, and toString returns the resource string,
 * so exports must use name().
 */
package Wind.Ui.Computation;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Vehicule.WLogVehicle;

import lombok.Getter;

public enum Familly {
    // Have failure
    WTG("MENU_NET_TURBINE", true),
    OFSS("MENU_NET_OFSS", true),
    ONSS("MENU_NET_ONSS", true),
    IAC("MENU_NET_CABLE_TEMPLATE_IAC", true),
    EXC("MENU_NET_CABLE_TEMPLATE_EXC", true),
    FUND("MENU_NET_SUBSTRUCTURE_TEMPLATE", true),
    // doesn't have failure
    SparePart("MENU_NET_SPARE_PART", false),
    Technician("TECHNICIANS", false),
    Vendor("VENDORS", false),
    Vehicule("DATABAR_VEHICULES", false);

    @Getter
    private final String resKey;
    @Getter
    private final boolean withFailure;

    Familly(String resKey, boolean withFailure) {
        this.resKey = resKey;
        this.withFailure = withFailure;
    }

    /**
     * withFund only chooses between FUND and WTG for types 602 to 604. Type 607 is decided by the
     * cable's template class. Any other type that is not a vehicle throws NoResultException.
     */
    public static Familly getFamily(Logical log, boolean withFund) {
        switch (log.getDataType()) {
            case 602:
            case 603:
            case 604:
                return withFund ? FUND : WTG;
            case 605:
                return IAC;
            case 606:
                return EXC;
            case 607:
                return ((WLogCable) log).getTemplate() instanceof WLogCableTemplateIAC ? IAC : EXC;
            case 614:
            case 615:
                return OFSS;
            case 616:
            case 617:
                return ONSS;
            case 618:
                return Technician;
            case 620:
                return Vendor;
            case 621:
                return SparePart;
            default:
                if (log instanceof WLogVehicle) {
                    return Vehicule;
                }
        }
        throw new NoResultException("Family not fund on " + log.getDisplayedName());
    }

    @Override
    public String toString() {
        return ResCvt.getString(resKey);
    }
}
