/*
 * Swing table cell editor that shows a CvtLong holding an epoch-day count as a date string in a
 * text field, then turns the edited text back into a CvtLong. getTableCellEditorComponent keeps
 * the incoming value so that getCellEditorValue can fall back to it when the typed text cannot be
 * parsed.
 */
package Wind.Ui.Tables.Editor;

import Util.Bean.CvtLong;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import java.awt.Component;
import java.time.LocalDate;

import javax.swing.AbstractCellEditor;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.table.TableCellEditor;

public class LocalDateCellEditor extends AbstractCellEditor implements TableCellEditor {

    private final JTextField textField = new JTextField();
    private CvtLong currentValue;

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        if (value instanceof CvtLong cvtLong) {
            currentValue = cvtLong;
            // The long is read as days since 1970-01-01, so 0 shows as 1970-01-01 and 1 shows as
            // 1970-01-02.
            LocalDate localDate = LocalDate.ofEpochDay(cvtLong.Long());
            // Formatage uniforme via DateUtility
            textField.setText(DateUtility.getStrFromDate(DateTimeUtility.toDate(localDate)));
        } else {
            textField.setText("");
            // A cell whose value is not a CvtLong opens empty, so a later parse failure yields
            // null.
            currentValue = null;
        }
        return textField;
    }

    @Override
    public Object getCellEditorValue() {
        String text = textField.getText();
        // Clearing the field removes the value instead of restoring the previous one.
        if (text.isEmpty()) return null;

        try {
            LocalDate localDate = DateUtility.toLocalDate(DateUtility.getDateFromStr(text));
            return new CvtLong(localDate.toEpochDay());
        } catch (Exception e) {
            return currentValue; // Retourne l'ancienne valeur si le parsing échoue
        }
    }
}
