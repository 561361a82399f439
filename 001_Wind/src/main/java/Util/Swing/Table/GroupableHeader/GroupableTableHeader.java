/*
 * Draws a header whose column titles sit below stacked group cells, and answers tooltips for those
 * cells. Groups are registered with addColumnGroup, and getColumnGroups finds the stack above a
 * column. The inner UI uses that stack to paint each group once, with column titles in the
 * remaining height, and to compute the preferred size. updateUI installs the same UI again, so a
 * look-and-feel change keeps the grouped painting.
 */
package Util.Swing.Table.GroupableHeader;

import Cvt.Util.Swing.table.CvtJTableHeader;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.plaf.basic.BasicTableHeaderUI;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header with group titles above the column titles (see ColumnGroup). The columns can not
 * be moved, since a move would break the groups.
 */
public class GroupableTableHeader extends CvtJTableHeader {

	/**
	 * Top-level groups in the order added; a column's stack comes from the first of them that
	 * contains it.
	 */
	private final List<ColumnGroup> _groups = new ArrayList<>();

	public GroupableTableHeader(TableColumnModel model, JTable table) {
		super(model, table);
		setTable(table);
		setReorderingAllowed(false);
		setUI(new GroupableTableHeaderUI());
	}

	public void addColumnGroup(ColumnGroup group) {
		_groups.add(group);
	}

	/** The groups above column, the outermost first. */
	public List<ColumnGroup> getColumnGroups(TableColumn column) {
		for (ColumnGroup g : _groups) {
			List<ColumnGroup> path = g.getGroups(column, new ArrayList<>());
			if (!path.isEmpty())
				return path;
		}
		return List.of();
	}

	@Override
	public String getToolTipText(MouseEvent event) {
		int col = columnAtPoint(event.getPoint());
		if (col >= 0) {
			Rectangle cell = getHeaderRect(col);
			int y = 0;
			// Walks down the column's group stack, with y the top of each group band; the first
			// band under the mouse that has a non-null tooltip wins, otherwise the default header
			// tooltip is used.
			for (ColumnGroup g : getColumnGroups(getColumnModel().getColumn(col))) {
				int h = g.getSize(getTable()).height;
				if (event.getY() >= cell.y + y && event.getY() < cell.y + y + h && g.getToolTips() != null)
					return g.getToolTips();
				y += h;
			}
		}
		return super.getToolTipText(event);
	}

	@Override
	public void updateUI() {
		setUI(new GroupableTableHeaderUI());
	}

	private class GroupableTableHeaderUI extends BasicTableHeaderUI {

		@Override
		public void paint(Graphics g, JComponent c) {
			Rectangle clip = g.getClipBounds();
			if (getColumnModel().getColumnCount() == 0)
				return;
			int x = 0;
			Dimension size = header.getSize();
			// A group that spans several columns is met once per column; this map paints it only
			// the first time, at that column's x, and passes its height on to the later columns.
			Map<ColumnGroup, Rectangle> painted = new HashMap<>();
			for (int col = 0; col < getColumnModel().getColumnCount(); col++) {
				TableColumn tc = getColumnModel().getColumn(col);
				Rectangle cell = new Rectangle(x, 0, tc.getWidth(), size.height);
				int y = 0;
				for (ColumnGroup group : getColumnGroups(tc)) {
					Rectangle r = painted.get(group);
					if (r == null) {
						Dimension d = group.getSize(getTable());
						r = new Rectangle(x, y, d.width, d.height);
						painted.put(group, r);
						if (clip == null || r.intersects(clip))
							paintCell(g, r, group.getRendererComponent(getTable(), col));
					}
					y += r.height;
				}
				// The title fills the height left below the groups: with a 40-pixel header and two
				// 12-pixel groups, it starts at y 24 and is 16 high.
				Rectangle r = new Rectangle(x, y, cell.width, size.height - y);
				if (clip == null || r.intersects(clip)) {
					TableCellRenderer renderer = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : header.getDefaultRenderer();
					paintCell(g, r, renderer.getTableCellRendererComponent(getTable(), tc.getHeaderValue(), false, false, -1, col));
				}
				x += tc.getWidth();
			}
		}

		private void paintCell(Graphics g, Rectangle r, Component comp) {
			rendererPane.paintComponent(g, comp, header, r.x, r.y, r.width, r.height, true);
		}

		@Override
		public Dimension getPreferredSize(JComponent c) {
			int height = 0;
			// Summed in a long and capped at Integer.MAX_VALUE, so many wide columns cannot
			// overflow the int width; the height is the tallest title plus its groups, over all
			// columns.
			long width = 0;
			for (int col = 0; col < getColumnModel().getColumnCount(); col++) {
				TableColumn tc = getColumnModel().getColumn(col);
				TableCellRenderer renderer = tc.getHeaderRenderer() != null ? tc.getHeaderRenderer() : header.getDefaultRenderer();
				int h = renderer.getTableCellRendererComponent(getTable(), tc.getHeaderValue(), false, false, -1, col).getPreferredSize().height;
				for (ColumnGroup group : getColumnGroups(tc))
					h += group.getSize(getTable()).height;
				height = Math.max(height, h);
				width += tc.getPreferredWidth();
			}
			return new Dimension((int) Math.min(Integer.MAX_VALUE, width), height);
		}
	}
}
