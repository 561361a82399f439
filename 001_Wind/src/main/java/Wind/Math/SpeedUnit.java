/*
 * Speed units with miles per hour as the standard; each factor is miles per hour per unit, and
 * symbols and descriptions are resolved from resource keys. On-shore presets offer mph and km/h,
 * off-shore presets knots and m/s.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum SpeedUnit implements CvtUnit {

    /**
     * Example: 10 KNOTS * 1.1507794480235425 gives about 11.508 mph; in METERSPERSECOND that is
     * 11.508 / 2.2369418519393043, about 5.144.
     */
    METERSPERSECOND("GLOBAL_METERSPERSECOND", "GLOBAL_METERSPERSECOND_SYMBOL", 2.2369418519393043),
    KILOMETERSPERHOUR("GLOBAL_KILOMETERSPERHOUR", "GLOBAL_KILOMETERSPERHOUR_SYMBOL", 0.6213727366498067),
    MILESPERHOUR("GLOBAL_MILESPERHOUR", "GLOBAL_MILESPERHOUR_SYMBOL", 1),
    KNOTS("GLOBAL_KNOTS", "GLOBAL_KNOTS_SYMBOL", 1.1507794480235425);

    private String _desc;
    private String _symbol;
    private double _factor;

    private SpeedUnit(String desc, String symbol, double factor) {
        _desc = desc;
        _symbol = symbol;
        _factor = factor;
    }

    public static SpeedUnit[] getUnitsOnShore() {
        return new SpeedUnit[]{SpeedUnit.MILESPERHOUR, SpeedUnit.KILOMETERSPERHOUR};
    }
    
    public static SpeedUnit[] getUnitsOffShore() {
        return new SpeedUnit[]{SpeedUnit.KNOTS, SpeedUnit.METERSPERSECOND};
    }

    @Override
    public boolean isStandardUnit() {
       return this == MILESPERHOUR;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return MILESPERHOUR;
    }

    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit * _factor;
    }

    /**
     * Multiplying by 1/_factor is a division; MILESPERHOUR, with factor 1, leaves values
     * unchanged.
     */
    @Override
    public double fromStandardValue(double stdval) {
        return stdval * (1/_factor);
    }
    
    @Override
    public String getSymbol() {
        return ResCvt.getString(_symbol);
    }

    @Override
    public String getDesc() {
        return ResCvt.getString(_desc);
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }
}
