/*
 * Schedule table renderer that colours text by transition. The transition comes from the cell
 * value, or else from the supplier at the model row index; with neither, the stochastic default
 * colour is used. getColor applies its rules in order and each can overwrite the previous result,
 * so the last rule that matches decides the colour.
 */
package Petri.Simul;

import Petri.Doc.PLogTrans;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Color;
import java.awt.Component;
import java.util.function.Function;

import javax.swing.JTable;

/**
 * TableCellRenderer specialised for schedule
 *
 */
public class TableRendererSchdlString extends CvtTableCellRenderer {
    protected final Function<Integer, PLogTrans> pLogTransSupplier;

    /**
     * Constructor TableRendererSchdlString.
     *
     * @param pLogTransSupplier trans supplier
     */
    public TableRendererSchdlString(Function<Integer, PLogTrans> pLogTransSupplier) {
        this.pLogTransSupplier = pLogTransSupplier;
    }

    @Override
    protected void setPersonalisedComponent(JTable table, Component comp, Object value,
            boolean isSelected, boolean hasFocus, int tableRow, int tableColumn) {
        super.setPersonalisedComponent(table, comp, value, isSelected, hasFocus, tableRow, tableColumn);
        PLogTrans trans = (value instanceof PLogTrans) ? (PLogTrans) value : null;
        // The supplier may be null; then any non-transition value keeps the default colour.
        if (trans == null) {
            if (pLogTransSupplier != null) {
                trans = pLogTransSupplier.apply(table.convertRowIndexToModel(tableRow));
            }
        }
        Color color = getColor(trans);
        setForeground(color);
    }
    
    public static Color getColor(PLogTrans trans) {
        Color color = PSimulator.__COLOR_TRANS_VALID_STOCHASTICS;
        if (trans != null) {
            // For a transition with Moca@Determinist true, a non-empty Equi gives the
            // equiprobability colour. If the document's Simul/Determinist option is on and
            // Moca@FirstDeterminist is false, the lock colour replaces both.
            if (((CvtBool) trans.getProperty("Moca@Determinist")).Bool()) {
                color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST;
                if (!trans.getProperty("Equi").toString().isEmpty()) {
                    color = PSimulator.__COLOR_TRANS_VALID_EQUIPROBABILITY;
                }
                if ((Boolean) trans.getDoc().getDocOptions().getProperty("Simul", "Determinist")
                        && !((CvtBool) trans.getProperty("Moca@FirstDeterminist")).Bool()) {
                    color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
                }
            }
            // Checked last, so it overrides every colour above. An infinite Moca@FiringTime with
            // the Determinist option on gives the lock colour even when Moca@Determinist is false.
            if (((CvtFloat) trans.getProperty("Moca@FiringTime")).Float() == Double.POSITIVE_INFINITY
                    && (Boolean) trans.getDoc().getDocOptions().getProperty("Simul", "Determinist")) {
                color = PSimulator.__COLOR_TRANS_VALID_DETERMINIST_LOCK;
            }
        }
        return color;
    }

}
