/*
 * Reciprocal length units, one per RangeUnit constant, reusing its factor, symbol and description.
 * The standard is per meter, and each constant reports itself as the inverse of its base unit.
 */
package Wind.Math;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum RangeUnitInv implements CvtUnit {

    MILLIMETER(RangeUnit.MILLIMETER),
    CENTIMETER(RangeUnit.CENTIMETER),
    DECIMETER(RangeUnit.DECIMETER),
    METER(RangeUnit.METER),
    KILOMETER(RangeUnit.KILOMETER),
    STATUTEMILE(RangeUnit.STATUTEMILE),
    NAUTICALMILE(RangeUnit.NAUTICALMILE);

    private RangeUnit _base;

    private RangeUnitInv(RangeUnit base) {
        _base = base;
    }

    public static RangeUnitInv[] getSmallUnits() {
        return new RangeUnitInv[]{RangeUnitInv.MILLIMETER,
            RangeUnitInv.CENTIMETER,
            RangeUnitInv.DECIMETER, RangeUnitInv.METER};
    }

    public static RangeUnitInv[] getUnitsOnShore() {
        return new RangeUnitInv[]{RangeUnitInv.METER, RangeUnitInv.KILOMETER, RangeUnitInv.STATUTEMILE};
    }

    /**
     * Off-shore offers per meter and per nautical mile; getUnitsCableRate adds per kilometer
     * between them.
     */
    public static RangeUnitInv[] getUnitsOffShore() {
        return new RangeUnitInv[]{RangeUnitInv.METER, RangeUnitInv.NAUTICALMILE};
    }
    
    public static RangeUnitInv[] getUnitsCableRate() {
        return new RangeUnitInv[]{RangeUnitInv.METER, RangeUnitInv.KILOMETER, RangeUnitInv.NAUTICALMILE};
    }

    @Override
    public boolean isStandardUnit() {
        return this == METER;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return METER;
    }

    /**
     * Per-unit values divide by the base factor: 1 per KILOMETER is 1 / 1000 = 0.001 per meter;
     * fromStandardValue reverses this by multiplying.
     */
    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit / _base.getFactor();
    }

    @Override
    public double fromStandardValue(double stdval) {
        return stdval * _base.getFactor();
    }

    @Override
    public String getSymbol() {
        // Appends a superscript minus one to the base symbol, which the base resolves from
        // resources on each call.
        return _base.getSymbol() + "⁻¹";
    }

    @Override
    public String getDesc() {
        return _base.getDesc() + "⁻¹";
    }

    @Override
    public EnumWithDesc[] getValues() {
        return values();
    }

    @Override
    public boolean isInverseUnit() {
        return true;
    }

    @Override
    public CvtUnit getNonInverseUnit() {
        return _base;
    }
}
