/*
 * Power units from watt to petawatt, each converting to and from megawatts, the standard unit, by
 * a fixed factor. Description and symbol come from resource keys resolved through ResCvt on every
 * call.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum PowerUnit implements CvtUnit {

    /**
     * Each factor is megawatts per unit: 250 KILOWATT times 1e-3 gives 0.25 MW.
     */
    WATT("GLOBAL_WATT", "GLOBAL_WATT_SYMBOL", 1.0/Math.pow(10,6)),
    KILOWATT("GLOBAL_KILOWATT", "GLOBAL_KILOWATT_SYMBOL", 1.0/Math.pow(10,3)),
    MEGAWATT("GLOBAL_MEGAWATT", "GLOBAL_MEGAWATT_SYMBOL", 1),
    GIGAWATT("GLOBAL_GIGAWATT", "GLOBAL_GIGAWATT_SYMBOL", Math.pow(10,3)),
    TERAWATT("GLOBAL_TERAWATT", "GLOBAL_TERAWATT_SYMBOL", Math.pow(10,6)),
    PETAWATT("GLOBAL_PETAWATT", "GLOBAL_PETAWATT_SYMBOL", Math.pow(10,9));
    
    private String _desc;
    private String _symbol;
    private double _factorToStd;

    private PowerUnit(String desc, String symbol, double toStandardSupplier) {
        _desc = desc;
        _symbol = symbol;
        _factorToStd = toStandardSupplier;
    }

    /**
     * Only WATT to GIGAWATT are offered here; TERAWATT and PETAWATT still convert when used
     * directly.
     */
    public static PowerUnit[] getUnits() {
        return new PowerUnit[]{PowerUnit.WATT, PowerUnit.KILOWATT,
                                            PowerUnit.MEGAWATT, PowerUnit.GIGAWATT};
    }

    @Override
    public boolean isStandardUnit() {
       return this == MEGAWATT;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return MEGAWATT;
    }

    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit * _factorToStd;
    }

    /**
     * Multiplies by the reciprocal of the factor: 0.5 MW in KILOWATT is 0.5 * 1000 = 500.
     */
    @Override
    public double fromStandardValue(double stdval) {
        return stdval * (1/_factorToStd);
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
