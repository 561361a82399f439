/*
 * Shows a simulation firing time, held as a Double in a table cell, as a date-time. On every
 * render the start date-time is read from the supplier and the firing time is added to it, and
 * LocalDateTimeRenderer formats the result; the tooltip shows the raw number instead.
 */
package Wind.Ui.Simulation;

import Util.Time.DateTimeUtility;

import Wind.Ui.Tables.Renderer.LocalDateTimeRenderer;

import java.time.LocalDateTime;
import java.util.function.Supplier;

import javax.swing.JTable;

public class WSimulDateRenderer extends LocalDateTimeRenderer {

    private final Supplier<LocalDateTime> startDateTimeProvider;

    public WSimulDateRenderer(Supplier<LocalDateTime> startDateTimeProvider) {
        this.startDateTimeProvider = startDateTimeProvider;
    }

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cell value must be a Double or null; any other type throws a ClassCastException
        // here.
        Double firingTime = (Double)value;
        if (firingTime==null) {
            return "";
        }

        // The supplier is read on each render, so a changed start shows on the next repaint.
        LocalDateTime startDateTime = startDateTimeProvider.get();
        LocalDateTime dt = DateTimeUtility.addDuration(startDateTime, firingTime, false);

        return super.getText(table, dt, isSelected, hasFocus, row, column);
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        Double firingTime = (Double)value;
        if (firingTime==null) {
            return "";
        }

        return String.valueOf(firingTime);
    }
}
