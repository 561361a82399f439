/*
 * Renders each combo list cell with the default renderer's colours and selection, then replaces
 * its text by getText and sets or clears its tooltip.
 */
package Util.Swing.combo;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

/**
 * Renderer of the program's combo boxes: a list value by its description, with its tooltip.
 */
public class CvtComboBoxRenderer extends DefaultListCellRenderer {

	@Override
	public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
		setText(getText(value));
		// Set to null for other values, because the one renderer component, returned as this, is
		// reused for every cell.
		setToolTipText(value instanceof WithToolTip t ? t.getToolTip() : null);
		return this;
	}

	protected String getText(Object value) {
		if (value instanceof EnumWithDesc e)
			return e.getDesc();
		return value == null ? " " : value.toString();
	}
}
