/*
 * Right-aligned schedule cell renderer for numeric values; it keeps the parent's transition
 * colouring. Non-numbers and negative numbers show as empty text. Other numbers are formatted by
 * the given FormatterTime, or by the default NumberFormat when that is null. The tooltip shows the
 * raw value through String.valueOf.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;

import java.text.NumberFormat;
import java.util.function.Function;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * TableCellRenderer specialised for schedule
 *
 */
public class TableRendererSchdlNumber extends TableRendererSchdlString {
    /**
     * Created once with the default locale when the class loads, and shared by every instance.
     */
    static NumberFormat __defaultFormat = NumberFormat.getInstance();
    private final FormatterTime _formatter;

    /**
     * Constructor TableRendererSchdlNumber.
     *
     * @param pLogTransSupplier trans supplier
     * @param formatter my formatter
     */
    public TableRendererSchdlNumber(Function<Integer, PLogTrans> pLogTransSupplier, FormatterTime formatter) {
        super(pLogTransSupplier);
        setHorizontalAlignment(SwingConstants.RIGHT);
        _formatter = formatter;
    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        if (!(value instanceof Number)) {
            return "";
        } else if (((Number) value).doubleValue() < 0.) {
            return "";
        } else {
            if (_formatter != null) {
                return _formatter.format(value);
            }
            return __defaultFormat.format(value);
        }
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        // Only Number values get a tooltip; any other value returns null.
        if (!(value instanceof Number)) {
            return null;
        }
        return String.valueOf(value);
    }

}
