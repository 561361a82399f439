/*
 * Consumption units for the CvtUnit framework, each with resource keys for its label and symbol
 * and a factor of 1, so converting to or from a standard value leaves numbers unchanged.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum ConsumptionUnit implements CvtUnit {

    LITERPERHOUR("GLOBAL_LITERPERHOUR", "GLOBAL_LITERPERHOUR_SYMBOL", 1),
    LITERPERKNOTS("GLOBAL_LITERPERKNOTS", "GLOBAL_LITERPERKNOTS_SYMBOL", 1);
    private String _desc;
    private String _symbol;
    private double _factor;

    private ConsumptionUnit(String desc, String symbol, double factor) {
        _desc = desc;
        _symbol = symbol;
        _factor = factor;
    }

    /**
     * Each call builds a new one-element array, so a caller can change it without affecting other
     * callers.
     */
    public static ConsumptionUnit[] getUnitsPerHour() {
        return new ConsumptionUnit[]{ConsumptionUnit.LITERPERHOUR};
    }
    
    public static ConsumptionUnit[] getUnitsPerKnots() {
        return new ConsumptionUnit[]{ConsumptionUnit.LITERPERKNOTS};
    }

    @Override
    public boolean isStandardUnit() {
        return this == LITERPERHOUR || this == LITERPERKNOTS;
    }

    /**
     * Throws IllegalStateException: both constants report themselves as standard, so there is no
     * single standard unit to return, and callers must not rely on this method.
     */
    @Override
    public CvtUnit getStandardUnit() {
        throw new IllegalStateException();
    }

    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit * _factor;
    }

    @Override
    public double fromStandardValue(double stdval) {
        return stdval * (1 / _factor);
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
