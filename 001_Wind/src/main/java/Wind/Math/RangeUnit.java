/*
 * Length units with meters as the standard unit. Each constant's factor is meters per unit, so
 * toStandardValue multiplies by it and fromStandardValue multiplies by its reciprocal. Three
 * preset subsets serve small lengths, on-shore distances with statute miles and off-shore
 * distances with nautical miles.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum RangeUnit implements CvtUnit {

    MILLIMETER("GLOBAL_MILLIMETER", "GLOBAL_MILLIMETER_SYMBOL", 1.0/Math.pow(10,3)),
    CENTIMETER("GLOBAL_CENTIMETER", "GLOBAL_CENTIMETER_SYMBOL", 1.0/Math.pow(10,2)),
    DECIMETER("GLOBAL_DECIMETER", "GLOBAL_DECIMETER_SYMBOL", 1.0/Math.pow(10,1)),
    METER("GLOBAL_METER", "GLOBAL_METER_SYMBOL", 1),
    KILOMETER("GLOBAL_KILOMETER", "GLOBAL_KILOMETER_SYMBOL", Math.pow(10,3)),
    /**
     * Example: 3 NAUTICALMILE is 3 * 1852 = 5556 m, and 5556 m in STATUTEMILE is 5556 / 1609.34,
     * about 3.452.
     */
    STATUTEMILE("GLOBAL_STATUTEMILE", "GLOBAL_STATUTEMILE_SYMBOL", 1609.34),
    NAUTICALMILE("GLOBAL_NAUTICALMILE", "GLOBAL_NAUTICALMILE_SYMBOL", 1852);

    private String _desc;
    private String _symbol;
    private double _factor;

    private RangeUnit(String desc, String symbol, double factor) {
        _desc = desc;
        _symbol = symbol;
        _factor = factor;
    }

    public static RangeUnit[] getSmallUnits() {
        return new RangeUnit[]{RangeUnit.MILLIMETER, RangeUnit.CENTIMETER,
                                            RangeUnit.DECIMETER, RangeUnit.METER};
    }

    public static RangeUnit[] getUnitsOnShore() {
        return new RangeUnit[]{RangeUnit.METER, RangeUnit.KILOMETER, RangeUnit.STATUTEMILE};
    }

    public static RangeUnit[] getUnitsOffShore() {
        return new RangeUnit[]{RangeUnit.METER, RangeUnit.KILOMETER, RangeUnit.NAUTICALMILE};
    }

    @Override
    public boolean isStandardUnit() {
       return this == METER;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return METER;
    }

    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit * _factor;
    }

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
    
    /**
     * Exposes the raw factor so RangeUnitInv can derive its inverse conversions from the same
     * numbers.
     */
    public double getFactor() {
        return _factor;
    }
}
