/*
 * Names the two columns of a power-curve table, wind speed then power, and resolves their header
 * text and tooltip from resource keys.
 */
package Wind.Log;

import Cvt.Res.ResCvt;

import Util.Swing.WithToolTip;

public enum PowerCurve implements WithToolTip{
    WIND_SPEED("POWER_CURVE_WIND_SPEED"),
    POWER("POWER_CURVE_POWER");

    /**
     * Column indexes follow declaration order, so wind speed is column 0 and power is column 1;
     * reordering the constants changes both.
     */
    public static final int COL_WIND_SPEED = WIND_SPEED.ordinal();
    public static final int COL_POWER  = POWER.ordinal();

    private final String resKey;
    private final String tipKey;

    PowerCurve(String resKey, String tipKey)
    {
        this.resKey = resKey;
        this.tipKey = tipKey;
    }

    /**
     * Both constants use this form, so the tooltip key equals the label key.
     */
    PowerCurve(String resKey)
    {
        this.resKey = resKey;
        this.tipKey = resKey;
    }

    public String getColumnName()
    {
        return ResCvt.getString(resKey);
    }

    @Override
    public String getToolTip() {
        return ResCvt.getString(tipKey);
    }

    public static String getColumnName(int index)
    {
        return values()[index].getColumnName();
    }

    public static String getTooltip(int index) {
       return values()[index].getToolTip();
    }
}
