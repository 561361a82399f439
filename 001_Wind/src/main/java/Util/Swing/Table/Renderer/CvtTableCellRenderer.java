package Util.Swing.Table.Renderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer of the program's tables: the text and tooltip of a cell come from getText and
 * getToolTipText, unselected rows alternate two backgrounds, and setPersonalisedComponent may
 * change the component last. The export of a cell writes its text.
 */
public class CvtTableCellRenderer extends DefaultTableCellRenderer implements CvtTableCellRendererExportable {

	public static final Color GRAYLINE = new Color(242, 242, 242);
	public static final Color WHITELINE = Color.WHITE;

	/** Background of the unselected row. */
	public static Color getBackground(int row) {
		return row % 2 == 0 ? GRAYLINE : WHITELINE;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
			int column) {
		String text = getText(table, value, isSelected, hasFocus, row, column);
		Component c = super.getTableCellRendererComponent(table, text, isSelected, hasFocus, row, column);
		if (!isSelected)
			c.setBackground(getBackground(row));
		setToolTipText(getToolTipText(table, value, isSelected, hasFocus, row, column));
		setPersonalisedComponent(table, c, value, isSelected, hasFocus, row, column);
		return c;
	}

	protected String getText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		return value == null ? "" : value.toString();
	}

	/** The text of the cell when it is not empty. */
	protected String getToolTipText(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		String text = getText(table, value, isSelected, hasFocus, row, column);
		return text == null || text.isEmpty() ? null : text;
	}

	/** Last changes of the component (alignment, font...): none by default. */
	protected void setPersonalisedComponent(JTable table, Component component, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
	}

	@Override
	public String getTextExportTxt(JTable table, Object value, int tableRow, int tableColumn) {
		return getText(table, value, false, false, tableRow, tableColumn);
	}
}
