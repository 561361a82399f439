package Util.Swing.Table.GroupableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;

/**
 * A title above several columns (or groups) of a table header.
 */
public class ColumnGroup {

	private final String text;
	private final List<Object> _children = new ArrayList<>();
	private final TableCellRenderer _renderer;
	private String toolTips;

	public ColumnGroup(JTableHeader header, String text) {
		this.text = text;
		_renderer = (table, value, isSelected, hasFocus, row, column) -> {
			TableCellRenderer r = header.getDefaultRenderer();
			Component c = r.getTableCellRendererComponent(table, value, false, false, -1, column);
			if (c instanceof JLabel l)
				l.setHorizontalAlignment(SwingConstants.CENTER);
			return c;
		};
	}

	/** Adds a column (TableColumn) or a group (ColumnGroup). */
	public void add(Object child) {
		if (child instanceof TableColumn || child instanceof ColumnGroup)
			_children.add(child);
	}

	/** The groups leading to column, this one first (empty when the column is not in it). */
	List<ColumnGroup> getGroups(TableColumn column, List<ColumnGroup> path) {
		path.add(this);
		if (_children.contains(column))
			return path;
		for (Object o : _children)
			if (o instanceof ColumnGroup g) {
				List<ColumnGroup> p = g.getGroups(column, new ArrayList<>(path));
				if (!p.isEmpty())
					return p;
			}
		return new ArrayList<>();
	}

	Component getRendererComponent(JTable table, int column) {
		return _renderer.getTableCellRendererComponent(table, text, false, false, -1, column);
	}

	/** Width: the sum of its columns; height: that of its title. */
	Dimension getSize(JTable table) {
		int width = 0;
		for (Object o : _children)
			width += o instanceof TableColumn tc ? tc.getWidth() : ((ColumnGroup) o).getSize(table).width;
		int height = getRendererComponent(table, 0).getPreferredSize().height;
		return new Dimension(width, height);
	}

	public String getText() {
		return text;
	}

	public String getToolTips() {
		return toolTips;
	}

	public void setToolTips(String toolTips) {
		this.toolTips = toolTips;
	}
}
