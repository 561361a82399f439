package Bool.Computation.Ihm.Model;

import Computation.Ihm.ResultsUnionsTableModel;
import Computation.Case.Point.CAPoint;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Swing.Table.ModelTableDelegate;

import java.util.function.Supplier;

/**
 * Columns of the points of the rows of a table of results: those of a model point, read with the
 * options of the case analysis (units, formats); a column the model point hides is not shown.
 */
public class CaPointTableModelDelegate extends ModelTableDelegate {

	private final CAPoint _pointModel;
	private final Supplier<? extends OptionsToolsInterface> _options;

	public CaPointTableModelDelegate(ResultsUnionsTableModel baseTableModel, CAPoint pointModel, Supplier<? extends OptionsToolsInterface> options) {
		super(baseTableModel);
		_pointModel = pointModel;
		_options = options;
	}

	private OptionsToolsInterface getOptions() {
		return _options == null ? null : _options.get();
	}

	@Override
	public int getColumnCount() {
		return _pointModel.size();
	}

	@Override
	public Object getValueAt(int rowIndex, int columnIndex) {
		CAPoint pt = ((ResultsUnionsTableModel) getBaseModel()).getRow(rowIndex).getE2();
		return columnIndex < pt.size() ? pt.getValue(columnIndex, getOptions()) : null;
	}

	@Override
	public Class<?> getColumnClass(int columnIndex) {
		return _pointModel.getColumnClass(columnIndex);
	}

	@Override
	public String getColumnName(int column) {
		return _pointModel.getColumnName(column, getOptions());
	}

	@Override
	public boolean isVisible(int column) {
		return _pointModel.isVisible(column);
	}
}
