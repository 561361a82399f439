package Cvt.Util.Swing.table.renderer;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;

/**
 * Renderer showing texts on several lines: the line breaks of the text are kept and the row grows
 * to show them all.
 */
public class MultiLineRowTableRenderer extends CvtTableCellRenderer {

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
        if (comp instanceof JLabel lbl && lbl.getText() != null && lbl.getText().indexOf('\n') >= 0 && !lbl.getText().startsWith("<html>")) {
            String txt = lbl.getText().replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\n", "<br>");
            lbl.setText("<html>" + txt + "</html>");
        }
        int height = comp.getPreferredSize().height;
        if (height > table.getRowHeight(row)) {
            table.setRowHeight(row, height);
        }
        return comp;
    }
}
