/*
 * A sortable table with digit formatting, for failure blocks, which subclasses bind to a data
 * manager and an options key. Building it with a model turns on alphanumeric string sorting and
 * saves column widths under the subclass key. Sorting, string conversion, value writes and the
 * column 1 editor are then adjusted per column.
 */
package Petro.Box.Failures;

import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogComparator.LogComparatorName;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.CvtJXTableDigits;
import Cvt.Util.Swing.table.CvtJXTableWithOptionsTools;
import Cvt.Util.Swing.table.editor.CvtStringCellEditorWithSelection;

import Moca.MoK12Manager;

import Petro.Util.FailureStatCode;

import Util.DigitsFormater;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.awt.Component;
import java.util.Comparator;

import javax.swing.JTable;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableModel;
import javax.swing.table.TableRowSorter;

public abstract class OTableBlocFailures extends CvtJXTableDigits implements CvtJXTableWithOptionsTools {
	protected OTableBlocFailures() {
		super();
	}

	/**
	 * getKeyOptFailures is called here, before any subclass constructor body runs, so an
	 * implementation must not depend on subclass instance fields. The options supplier yields null
	 * while getDataManager returns null.
	 */
	protected OTableBlocFailures(OModelBlocFailures model) {
		super(model);
		setStringAlphaNumeric(true);
		activateColumnWidthSaved(() -> getDataManager() != null ? getDataManager().getDoc().getDocOptions() : null,
				getKeyOptFailures());
	}

	protected OTableBlocFailures(OModelBlocFailures model, DigitsFormater df) {
		super(model, df);
		setStringAlphaNumeric(true);
		activateColumnWidthSaved(() -> getDataManager() != null ? getDataManager().getDoc().getDocOptions() : null,
				getKeyOptFailures());
	}

	protected abstract String getKeyOptFailures();

	@Override
	public TableRowSorter<? extends TableModel> createDefaultRowSorter(final TableModel model) {
		return new BlocFailuresRowSorter(model);
	}

	protected class BlocFailuresRowSorter extends CvtJXTable.CvtJXTableRowSorter<TableModel> {

		public BlocFailuresRowSorter(TableModel model) {
			super(model);
		}

		/**
		 * Column 0 sorts by name, and every other column uses the inherited comparator.
		 */
		@Override
		public Comparator<?> getComparator(final int column) {
			switch (column) {
			case 0:
				return new LogComparatorName();
			default:
				return super.getComparator(column);
			}
		}
	}

	/**
	 * Neither exception reaches the caller. A GrifRuntimeException is shown in an error dialog and
	 * any other exception is only logged.
	 */
	@Override
	public void setValueAt(Object aValue, int row, int column) {
		try {
			super.setValueAt(aValue, row, column);
		} catch (GrifRuntimeException e) {
			CvtOptionPane.showMessageDialog(this, e.getMessage(), ResCvt.getString("GLOBAL_ERROR"), 0);
		} catch (Exception e) {
			Loggeur.log(e);
		}
	}

	@Override
	public Object convertFromString(String value, int tableRowIdx, int tableColIdx) throws GrifException {
		Class<?> expectedClass = getColumnClass(tableColIdx);
		if (expectedClass == Law.class) {
			return MoK12Manager.convertString(value);
		}
		return super.convertFromString(value, tableRowIdx, tableColIdx);
	}

	@Override
	public TableCellEditor getColumnCellEditor(int col) {
		// Column 1 gets a new editor on each call, which edits a clone of the cell's
		// FailureStatCode. The model's object stays unchanged until the clone, carrying the typed
		// description, is written back. The cell value must be a FailureStatCode, and
		// getCellEditorValue needs getTableCellEditorComponent to have run first.
		if (col == 1) {
			return new CvtStringCellEditorWithSelection() {
				FailureStatCode _value = null;

				@Override
				public Object getCellEditorValue() {
					String name = (String) super.getCellEditorValue();
					_value.setDesc(name);
					return _value;
				}

				@Override
				public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
						int column) {
					_value = ((FailureStatCode) value).clone();
					return super.getTableCellEditorComponent(table, value, isSelected, row, column);
				}
			};
		}
		return super.getColumnCellEditor(col);
	}
	
	protected abstract DataManager getDataManager();
}
