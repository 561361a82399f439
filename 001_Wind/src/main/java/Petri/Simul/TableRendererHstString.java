/*
 * Renders history table cells, choosing font and colour from the row's HistoIterator. The iterator
 * is either the cell value itself or comes from the supplier using the row converted to its model
 * index. Italic marks instantaneous entries and plain marks the rest. The colour depends on
 * whether the entry is previous and on its transition's properties. The static helpers can be used
 * outside this renderer.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;
import Petri.Simul.Histo.HistoIterator;

import Util.Bean.CvtBool;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.util.function.Function;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * TableCellRenderer specialised for previous transitions
 *
 */
public class TableRendererHstString extends CvtTableCellRenderer {
    /**
     * Static and shared by every instance. Both fonts are derived once, from the font of the first
     * label passed to getFont.
     */
    private static Font _plainFont;
    private static Font _italicFont;
    protected final Function<Integer, HistoIterator> pHistoIteratorSupplier;
    
    /**
     * @param pHistoIteratorSupplier histoiterator supplier
     */
    public TableRendererHstString(Function<Integer, HistoIterator> pHistoIteratorSupplier) {
        super();
        this.pHistoIteratorSupplier = pHistoIteratorSupplier;
    }

    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value, boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
        // convertRowIndexToModel maps the view row to the model row, so a sorted or filtered table
        // still looks up the right entry.
        HistoIterator histo = (value instanceof HistoIterator) ? (HistoIterator) value : pHistoIteratorSupplier.apply(table.convertRowIndexToModel(tableRow));
        setFont(getFont(this, histo));
        setForeground(getColor(histo));
    }

    /**
     * @param label label
     * @param histo histo
     * @return font
     */
    public static Font getFont(JLabel label, HistoIterator histo) {
        if (_italicFont == null) {
            _italicFont = label.getFont().deriveFont(Font.ITALIC);
            // The plain font is derived from the italic one, so both share the same family and
            // size.
            _plainFont = _italicFont.deriveFont(Font.PLAIN);
        }
        boolean isInstantaneous = histo.isInstantaneous();
        return (isInstantaneous) ? _italicFont : _plainFont;
    }

    /**
     * @param histo histo
     * @return color
     */
    public static Color getColor(HistoIterator histo) {
        // This default stays for previous entries whose transition is not a PSimTransition, is
        // null, or has Moca@Determinist false.
        Color color = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
        if (histo.isPrevious()) {
            PSimTrans simTrans = histo.getSimTrans();
            if (simTrans instanceof PSimTransition) {
                PLogTrans trans = ((PSimTransition) simTrans).getTrans();
                if (trans != null && ((CvtBool) trans.getProperty("Moca@Determinist")).Bool()) {
                    color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
                    // Among deterministic transitions, a non-empty Equi property replaces the
                    // deterministic colour.
                    if (!trans.getProperty("Equi").toString().isEmpty()) {
                        color = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
                    }
                }
            }
        } else {
            // Any entry that is not previous is drawn in gray, whatever its transition.
            color = Color.gray;
        }
        return color;
    }
}
