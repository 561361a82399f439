package Cvt.Util;

/**
 * Builds texts of formulas of the model (as written in the variables of the engines).
 */
public final class ExprUtils {

    private ExprUtils() {
    }

    /** "ite(cond, valTrue, valFalse)": valTrue if cond holds, valFalse otherwise. */
    public static String ite(String cond, String valTrue, String valFalse) {
        return "ite(" + cond + ", " + valTrue + ", " + valFalse + ")";
    }

    /** "(x == 0)" */
    public static String eqZero(String x) {
        return "(" + x + " == 0)";
    }

    /** "tab(table, row, col)": value of the table at this row and column (1-based). */
    public static String tab(String table, String row, String col) {
        return "tab(" + table + ", " + row + ", " + col + ")";
    }
}
