/*
 * Energy units in watt-hour multiples, each converting to and from megawatt-hours, the standard
 * unit, by a fixed factor. Labels and symbols are looked up from resource keys through ResCvt on
 * each call.
 */
package Wind.Math;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Math.CvtUnit;

public enum EnergieUnit implements CvtUnit {

    /**
     * Each factor is megawatt-hours per unit: 5000 KILOWATT_H times 1e-3 gives 5 MWh.
     */
    WATT_H("GLOBAL_WATT_H", "GLOBAL_WATT_H_SYMBOL", 1.0/Math.pow(10,6)),
    KILOWATT_H("GLOBAL_KILOWATT_H", "GLOBAL_KILOWATT_H_SYMBOL", 1.0/Math.pow(10,3)),
    MEGAWATT_H("GLOBAL_MEGAWATT_H", "GLOBAL_MEGAWATT_H_SYMBOL", 1),
    GIGAWATT_H("GLOBAL_GIGAWATT_H", "GLOBAL_GIGAWATT_H_SYMBOL", Math.pow(10,3)),
    TERAWATT_H("GLOBAL_TERAWATT_H", "GLOBAL_TERAWATT_H_SYMBOL", Math.pow(10,6)),
    PETAWATT_H("GLOBAL_PETAWATT_H", "GLOBAL_PETAWATT_H_SYMBOL", Math.pow(10,9));
    
    private String _desc;
    private String _symbol;
    private double _factorToStd;

    private EnergieUnit(String desc, String symbol, double toStandardSupplier) {
        _desc = desc;
        _symbol = symbol;
        _factorToStd = toStandardSupplier;
    }

    /**
     * Offers WATT_H through GIGAWATT_H; TERAWATT_H and PETAWATT_H still convert but are left out
     * of this list.
     */
    public static EnergieUnit[] getUnits() {
        return new EnergieUnit[]{EnergieUnit.WATT_H, EnergieUnit.KILOWATT_H,
                                            EnergieUnit.MEGAWATT_H, EnergieUnit.GIGAWATT_H};
    }

    @Override
    public boolean isStandardUnit() {
       return this == MEGAWATT_H;
    }

    @Override
    public CvtUnit getStandardUnit() {
        return MEGAWATT_H;
    }

    @Override
    public double toStandardValue(double valOfThisUnit) {
        return valOfThisUnit * _factorToStd;
    }

    /**
     * Multiplies by the reciprocal of the factor: 2 MWh in WATT_H is 2 * 1e6 = 2,000,000.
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
