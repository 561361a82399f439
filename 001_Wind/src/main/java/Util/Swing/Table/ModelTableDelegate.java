package Util.Swing.Table;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import javax.swing.table.AbstractTableModel;
import javax.swing.table.TableModel;

/**
 * Columns of a table made of delegates (see TableModelWithDelegates): the rows are those of the
 * base model.
 */
public abstract class ModelTableDelegate extends AbstractTableModel implements ModelTableDelegateInterface {

	private final TableModel _baseModel;

	protected ModelTableDelegate(TableModel baseModel) {
		_baseModel = baseModel;
	}

	public TableModel getBaseModel() {
		return _baseModel;
	}

	@Override
	public int getRowCount() {
		return _baseModel.getRowCount();
	}
}
