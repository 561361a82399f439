/*
 * Date column built on the CvtLong delegate: the property holds a millisecond timestamp that is
 * shown as yyyy/MM/dd text and edited in a dialog holding a CvtDatePanel. A new renderer and a new
 * editor are created on every getCellRenderer and getCellEditor call. The editor fills the panel
 * from the current value, or from the current time when the cell is empty, and returns the chosen
 * date as epoch milliseconds.
 */
package Cvt.TableLog.Delegates;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.DefaultBoxDialogExEditor;
import Cvt.TableLog.DialogLogTableCellEditor;
import Cvt.TableLog.ModelTableLogAbstract;
import Cvt.TableLog.TableModelWithDataManager;

import Util.Bean.CvtLong;
import Util.Swing.Date.CvtDatePanel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;
import java.awt.Window;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * 
 * Model delegate pour une colonne contenant une date, modifiable.
 */
public class ModelTableLogPropDate extends ModelTableLogPropCvtLong {

    public ModelTableLogPropDate(ModelTableLogAbstract baseTableModel, String columnKeyName, String logPropKey) {
        super(baseTableModel, columnKeyName, logPropKey);
    }

    public ModelTableLogPropDate(ModelTableLogAbstract baseTableModel, LogPropDefine p) {
        super(baseTableModel, p);
    }

    @Override
    public TableCellEditor getCellEditor(int row, int col) {
        return new DateEditor(this);
    }

    @Override
    public TableCellRenderer getCellRenderer(int row, int col) {
        return new CvtTableCellRenderer() {
            @Override
            public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
                // The base renderer sets colours and default text first; only the text and tooltip
                // are replaced below.
                JLabel lbl = (JLabel) super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
                CvtLong valueLong = (CvtLong) value;
                // An empty cell keeps whatever the base renderer produced for null.
                if (valueLong == null) return lbl;
                long val = valueLong.Long();
                // Formatting uses the default time zone, so a value of 0 shows as 1970/01/01 at
                // UTC or east of it, but as 1969/12/31 west of UTC.
                SimpleDateFormat formatter = new SimpleDateFormat("yyyy/MM/dd");
                Date date = new Date(val);
                lbl.setText(formatter.format(date));
                lbl.setToolTipText(formatter.format(date));
                return lbl;
            }
        };
    }

    /**
     * Un éditeur de cellule qui permet d'afficher une boite de dialogue contenant
     * un CvtDatePanel.
     * 
     */
    private static final class DateEditor extends DialogLogTableCellEditor {

        public DateEditor(TableModelWithDataManager tablemodel) {
            super(tablemodel);
        }

        @Override
        protected void initialiseDialogBox(Object value, Logical logical) {
            // These casts match the dialog and panel types that createBox builds.
            DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
            CvtDatePanel panel = (CvtDatePanel) dlg.getPanel();
            CvtLong valueLong = (CvtLong) value;
            long val = 0L;
            // With no value yet, the panel opens on the current date and time rather than on the
            // epoch.
            if (valueLong == null) val = new Date().getTime();
            else val = valueLong.Long();
            panel.setDate(new Date(val));
        }

        @Override
        protected Object retrieveObjectFromDialogBox() {
            DefaultBoxDialogEx dlg = (DefaultBoxDialogEx) _dlg;
            CvtDatePanel panel = (CvtDatePanel) dlg.getPanel();
            // Returns epoch milliseconds boxed as a Long, the same unit that the renderer reads
            // back through CvtLong.Long().
            return panel.getDate().getTime();
        }

        @Override
        protected JDialog createBox(Window win) {
            // Each dialog gets a new CvtDatePanel and a reference to this editor.
            return new DefaultBoxDialogExEditor(win, new CvtDatePanel(), this);
        }

    }
}
