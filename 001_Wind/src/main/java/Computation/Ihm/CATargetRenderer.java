package Computation.Ihm;

import Computation.Case.CATarget;

import Util.Swing.Table.Renderer.CvtTableCellRenderer;

import javax.swing.JTable;

/**
 * Renders a target by its name for the user; the tooltip gives its engine ID and description.
 */
public class CATargetRenderer extends CvtTableCellRenderer {

    @Override
    protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        return value instanceof CATarget tgt ? tgt.getUserFriendlyExport() : (value == null ? "" : value.toString());
    }

    @Override
    protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        if (!(value instanceof CATarget tgt)) {
            return null;
        }
        String desc = tgt.getDesc();
        return (desc == null || desc.isEmpty()) ? tgt.getEngineID() : tgt.getEngineID() + " : " + desc;
    }
}
