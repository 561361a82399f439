/*
 * Paints a table cell that holds a ProgressingActionDisplayer as one of two progress bars, chosen
 * by whether the displayer is indeterminate, and hands any other value to a default cell renderer.
 * The same two bar instances serve every cell, so each call writes the value, text and tool tip
 * onto the chosen bar before returning it.
 */
package Computation.Ihm;

import Util.Action.Action;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;

import javax.swing.JProgressBar;
import javax.swing.JTable;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

public class ProgressingActionRenderer implements TableCellRenderer {
    private JProgressBar _progress_indeterminate;
    private JProgressBar _progress_determinate;
    private CvtTableCellRenderer _delegateForNullValue = new CvtTableCellRenderer();

    public ProgressingActionRenderer () {
        // A renderer component is painted without being added to a shown container, so it would
        // otherwise report itself as not displayable; this bar always answers true.
        _progress_indeterminate = new JProgressBar(JProgressBar.HORIZONTAL,0,100) {
            // Do not disable this tabular display (if not visible)
            @Override
            public boolean isDisplayable() {
                return true;
            }
        };
        _progress_indeterminate.setOpaque(true);
        // Both bars paint the text from the displayer's getString over the bar.
        _progress_indeterminate.setStringPainted(true);
        _progress_indeterminate.setIndeterminate(true);

        _progress_determinate = new JProgressBar(JProgressBar.HORIZONTAL,0,100);
        _progress_determinate.setOpaque(true);
        _progress_determinate.setStringPainted(true);
        _progress_determinate.setIndeterminate(false);
    }

    /**
     * Selects the shared bar that matches the displayer's mode.
     */
    private JProgressBar getProgressBar (boolean inderminate) {
        return inderminate ? _progress_indeterminate : _progress_determinate;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // The instanceof test already rejects null, so null values fall through to the delegate.
        if(value != null && value instanceof ProgressingActionDisplayer) {
            ProgressingActionDisplayer displayer = (ProgressingActionDisplayer) value;
            table.convertRowIndexToModel(row);
            boolean indeterminate = displayer.isIndeterminate();
            JProgressBar progress = getProgressBar(indeterminate);

            // Colours are reset only for unselected cells; selected cells keep the colours the bar
            // already has.
            if (!isSelected) {
                progress.setForeground(UIManager.getColor("ProgressBar.foreground"));
                progress.setBackground(UIManager.getColor("ProgressBar.background"));
            }

            // getValue is current divided by maximum times 100, truncated to int; for example 37.5
            // of 50 gives 75, inside the bar's 0 to 100 range.
            progress.setValue(displayer.getValue());
            // Indeterminate displayers give just their display string; others give it followed by
            // the percentage, such as "Run 75%".
            progress.setString(displayer.getString());
            Action action = displayer.getAction();
            if (action != null) {
                progress.setToolTipText(action.getActionName());
            }

            return progress;
        }

        // Null and every non-displayer value use the default cell renderer.
        return _delegateForNullValue.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
    }
}
