package Cvt.Courbe;

import Cvt.Res.ResCvt;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;

/**
 * Table of curves: a fixed set of columns first, then the columns of the style's own table model,
 * shifted by the number of fixed columns.
 */
public class CourbeControleurTableModel extends AbstractTableModel {

	// //////////////////Fields////////////////////////
	/** Special Manager for that object. */
	protected CourbeControleur _controleur;

	protected CourbesStyleTableModel _courbesStyleTableModel;

	// //////////////////Constructors////////////////////////
	/**
	 * Constructor of modele in function of a CourbeControleur.
	 */
	public CourbeControleurTableModel(CourbeControleur controleur) {
		super();
		_controleur = controleur;
		updateModel();
	}

	// //////////////JTable//////////////
	/**
	 * Override fireTableDataChanged. Rebuilt the structure of columns.
	 * 
	 * @see javax.swing.event.TableModelListener#tableDataChanged(javax.swing.event.TableModelEvent)
	 */
	@Override
	public void fireTableDataChanged() {
		// The style model is rebuilt before listeners are notified, because the style or its
		// curves may have changed the columns.
		updateModel();
		super.fireTableDataChanged();
	}

	protected void updateModel() {
		// The style builds its columns from the controller's current curves and its own curve
		// options.
		_courbesStyleTableModel = _controleur.getStyle()
				.getTableModel(_controleur.getDatas(), _controleur.getStyle().getCourbeOptions());
	}

	/**
	 * Methode to obtain the number of lines.
	 * 
	 * @return Number of lines for this JTable.
	 */
	public int getRowCount() {
		// One row per curve, in controller order, which matches the style model's rows.
		return _controleur.dataSize();
	}

	/**
	 * True to hide the resume column
	 */
	private boolean _hideResume = false;

	public void hideResume() {
		_hideResume = true;
	}

	private int getTrueColCount() {
		// Three fixed columns are empty name, legend and resume. Hiding the resume drops the count
		// to two.
		return _hideResume ? 2 : 3;
	}

	/**
	 * Methode to obtain the number of column.
	 * 
	 * @return Number of columns for this JTable.
	 */
	public int getColumnCount() {
		// With three fixed columns and four style columns, there are seven columns; table column 5
		// maps to style column 2.
		return getTrueColCount() + _courbesStyleTableModel.getColumnCount();
	}

	/**
	 * Methode to obtain the value of cell specified.
	 * 
	 * @param rowIndex
	 *            Index of line to extract.
	 * @param columnIndex
	 *            Index of column to extract.
	 * @return The Object in the cell specified.
	 */
	public Object getValueAt(int rowIndex, int columnIndex) {

		// Data of this line
		CourbeData data = _controleur.getDataByIndex(rowIndex);

		// Fixed columns are read-only strings; only the style columns can be edited or written.
		if (columnIndex < getTrueColCount()) {
			switch (columnIndex) {
			// Name of star
			case 0:
				return ""; //$NON-NLS-1$

			// Legend of star
			case 1:
				return data.getLegende().toString();

			// Resume of star
			case 2:
				return data.getResume();
			}

		} else {
			return _courbesStyleTableModel.getValueAt(rowIndex, columnIndex - getTrueColCount());
		}

		return null;
	}

	/**
	 * Methode to know if a cell is editable.
	 * 
	 * @param rowIndex
	 *            Index of line to test.
	 * @param columnIndex
	 *            Index of column to test.
	 * @return Return true if the cell is modifiable.
	 */
	public boolean isCellEditable(int rowIndex, int columnIndex) {

		if (columnIndex < getTrueColCount()) {
			switch (columnIndex) {
			case 0:
				return false;
			case 1:
				return false;
			case 2:
				return false;
			}
		} else {
			return _courbesStyleTableModel.isCellEditable(rowIndex, columnIndex - getTrueColCount());
		}
		return false;
	}

	/**
	 * Set value at the cell specified.
	 * 
	 * @param aValue
	 *            New value to put in cell.
	 * @param rowIndex
	 *            Index of line to set.
	 * @param columnIndex
	 *            Index of column to set.
	 */
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {

		if (columnIndex < getTrueColCount()) {
			switch (columnIndex) {
			// Name of star
			case 0:
				return;
			// Legend of star
			case 1:
				return;

			// Resume of star
			case 2:
				return;
			}
			return;
		} else {
			_courbesStyleTableModel.setValueAt(aValue, rowIndex, columnIndex - getTrueColCount());
		}
	}

	public Class<?> getColumnClass(int columnIndex) {

		if (columnIndex < getTrueColCount()) {
			switch (columnIndex) {
			// Name of star
			case 0:
				return String.class;
			// Legend of star
			case 1:
				return String.class;

			// Resume of star
			case 2:
				return String.class;
			}
			return String.class;
		}else {
			return _courbesStyleTableModel.getColumnClass(columnIndex - getTrueColCount());
		}
	}

	/**
	 * Get the name of a column specify.
	 * 
	 * @param column
	 *            Index of column.
	 * @return Name of column.
	 */
	public String getColumnName(int column) {

		if (column < getTrueColCount()) {
			switch (column) {
			case 0:
				return ""; //$NON-NLS-1$
			case 1:
				return ResCvt.getString("DLG_COURBE_LEGENDE");
			case 2:
				return ResCvt.getString("DLG_COURBE_RESUME");
			}
			return null;
		} else {
			return _courbesStyleTableModel.getColumnName(column - getTrueColCount());
		}
	}

	public TableCellEditor getColumnCellEditor(int i) {
		// A null editor or renderer for fixed columns leaves the table to its defaults.
		if (i < getTrueColCount()) {
			return null;

		} else {
			return _courbesStyleTableModel.getColumnCellEditor(i - getTrueColCount());
		}
	}

	public TableCellRenderer getHeaderRenderer(int i) {
		if (i < getTrueColCount()) {
			return null;

		} else {
			return _courbesStyleTableModel.getHeaderRenderer(i - getTrueColCount());
		}
	}

	public TableCellRenderer getColumnCellRenderer(int i) {
		if (i < getTrueColCount()) {
			return null;

		} else {
			return _courbesStyleTableModel.getColumnCellRenderer(i - getTrueColCount());
		}
	}

	/**
	 * Get the prefered column width for the column modele index.
	 * 
	 * @param col
	 *            Column model index.
	 * @return Prefered column width.
	 */
	public int getPreferedColumnWidth(int col) {

		if (col < getTrueColCount()) {
			switch (col) {
			case 0:
				return 20;
			case 1:
				return 160;
			case 2:
				return 150;
			}
			// A value of -1 is returned for fixed columns that have no set width.
			return -1;
		} else {
			return _courbesStyleTableModel.getPreferedColumnWidth(col - getTrueColCount());
		}
	}

	/**
	 * Get the max column for the column modele index.
	 * 
	 * @param col
	 *            Column model index.
	 * @return Max column width.
	 */
	public int getMaxColumnWidth(int col) {

		if (col < getTrueColCount()) {
			switch (col) {
			case 0:
				return 20;
			case 1:
				return -1;
			case 2:
				return -1;
			}
			return -1;
		} else {
			return _courbesStyleTableModel.getMaxColumnWidth(col - getTrueColCount());
		}

	}
}
