package Util.Swing.Table.GroupableHeader;

import Cvt.Util.Swing.table.CvtJTableHeader;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JOptionPane;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

/**
 * Table header whose column titles are edited by a double click; the new title is given to the
 * model when it is a DefaultTableModel (Cvt default model: setColumnIdentifier).
 */
public class EditableTableHeader extends CvtJTableHeader {

	public EditableTableHeader(TableColumnModel model, JTable table) {
		super(model, table);
		setTable(table);
		addMouseListener(new MouseAdapter() {
			@Override
			public void mouseClicked(MouseEvent e) {
				if (e.getClickCount() == 2)
					editColumnAt(columnAtPoint(e.getPoint()));
			}
		});
	}

	public void editColumnAt(int column) {
		if (column < 0 || !getTable().isEnabled())
			return;
		int modelCol = getTable().convertColumnIndexToModel(column);
		if (!isModifiableColumn(modelCol))
			return;
		TableColumn tc = getColumnModel().getColumn(column);
		Object title = JOptionPane.showInputDialog(this, null, "", JOptionPane.PLAIN_MESSAGE, null, null, tc.getHeaderValue());
		if (title == null)
			return;
		tc.setHeaderValue(title);
		if (getTable().getModel() instanceof Util.Swing.Table.CvtDefaultTableModel m)
			m.setColumnIdentifier(modelCol, title);
		repaint();
	}

	/** Whether the title of the column (model index) may be edited. */
	protected boolean isModifiableColumn(int modelCol) {
		return true;
	}
}
