/*
 * Carries one row of quantile-level statistics as six columns indexed 0 to 5: the level, a value
 * at a given time, the mean, the lower and upper bounds, and the sum. Fields are filled through
 * the Lombok-generated setters and read only through getValue, getColumnName and getScriptName.
 * Each of those three switches on the same index constants and throws IllegalStateException for
 * any other index.
 */
package Computation.Case.Point;

import Bool.Res.ResAralia;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import lombok.Setter;

/**
 * Cette classe définit un Point pour la statistique des niveaux des quantiles
 */
@Setter
public class CAPointQuantile implements CAPoint {

    public static final int LEVEL = 0;
    public static final int VALUE_AT_T = 1;
    public static final int MEAN = 2;
    public static final int INF = 3;
    public static final int SUP = 4;
    public static final int SUM = 5;

    /**
     * Boxed types let each statistic stay null until it is set; getValue then returns null for
     * that column.
     */
    private Integer level;
    private Double valueAt;
    private Double mean;
    private Double inf;
    private Double sup;
    private Double sum;

    @Override
    public Object getValue(int idx, OptionsToolsInterface opt) {
        Number result;
        switch (idx) {
            case LEVEL:
                result = this.level;
                break;
            case VALUE_AT_T:
                result = valueAt;
                break;
            case MEAN:
                result = mean;
                break;
            case INF:
                result = inf;
                break;
            case SUP:
                result = sup;
                break;
            case SUM:
                result = sum;
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + idx);
        }
        return result;
    }

    @Override
    public int size() { return 6; }

    @Override
    public Class<?> getColumnClass(int idx) {
        // Every index other than LEVEL reports Double without throwing, including out-of-range
        // ones, unlike the other lookups.
        if (idx == LEVEL) return Integer.class;
        else return Double.class;
    }

    @Override
    public String getColumnName(int idx, OptionsToolsInterface opt) {
        String columnName;
        switch (idx) {
            case LEVEL:
                columnName = ResAralia.getString("DLG_RESULT_QUANTILE_LEVEL");
                break;
            case VALUE_AT_T:
                // The header embeds valueAt itself. With no options the raw Double is passed to
                // the message; otherwise it is formatted through opt.get().formatValue, so the
                // title follows the value set on this point.
                columnName = ResCvt.msgFormat("DLG_RESULT_QUANTILE_VALUE", opt == null ? valueAt : opt.get().formatValue(valueAt));
                break;
            case MEAN:
                columnName = ResAralia.getString("DLG_RESULT_QUANTILE_MEAN");
                break;
            case INF:
                columnName = ResAralia.getString("DLG_RESULT_QUANTILE_INF");
                break;
            case SUP:
                columnName = ResAralia.getString("DLG_RESULT_QUANTILE_SUP");
                break;
            case SUM:
                columnName = ResAralia.getString("DLG_RESULT_QUANTILE_SUM");
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + idx);
        }
        return columnName;
    }

    @Override
    public String getScriptName(int idx) {
        String scriptName;
        // Script names carry a quantile_ prefix, so they stay distinct from the plain value name
        // used by the other points.
        switch (idx) {
            case LEVEL:
                scriptName = "quantile_level";
                break;
            case VALUE_AT_T:
                scriptName = "quantile_value";
                break;
            case MEAN:
                scriptName = "quantile_mean";
                break;
            case INF:
                scriptName = "quantile_inf";
                break;
            case SUP:
                scriptName = "quantile_sup";
                break;
            case SUM:
                scriptName = "quantile_sum";
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + idx);
        }
        return scriptName;
    }
}
