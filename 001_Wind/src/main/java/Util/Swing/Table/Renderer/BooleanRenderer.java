/*
 * Shows a cell's truth value as a check box; one component serves every cell, so each call resets
 * the selection and the colours.
 */
package Util.Swing.Table.Renderer;

import Util.Bean.CvtBool;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer of a truth value (Boolean, CvtBool, number) as a centred check box.
 */
public class BooleanRenderer extends JCheckBox implements TableCellRenderer {

	public BooleanRenderer() {
		setHorizontalAlignment(SwingConstants.CENTER);
		setBorderPainted(false);
		// Opaque, so the background set for each row is actually painted.
		setOpaque(true);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		setSelected(CvtBool.getBooleanValue(value));
		if (isSelected) {
			setForeground(table.getSelectionForeground());
			setBackground(table.getSelectionBackground());
		} else {
			setForeground(table.getForeground());
			// Uses the same alternating stripes as the text renderers.
			setBackground(CvtTableCellRenderer.getBackground(row));
		}
		return this;
	}
}
