/*
 * Lays out one result across the cases of a batch for a Swing table, with one column per name
 * after a first label column. The first rows give each batch parameter, with the parameter name in
 * column 0 and its value for each case after it. The remaining rows hold one computation time
 * each. In those rows, column 0 shows the time and each case column shows that case's value at the
 * same point index.
 */
package Bool.Computation.Ihm;

import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * One result (a target and a magnitude) over several case analyses of a batch: one column per
 * case; the first rows give the values of the parameters of the batch in each case, then one row
 * per computation time.
 */
public class Analysis3DTableModel extends AbstractTableModel {

	private final List<? extends CAResult<?>> _results;
	private final List<String> _paramNames;
	private final Map<String, List<CvtFloat>> _parameters;
	private final List<String> _names;
	private final int _nbTimes;

	public Analysis3DTableModel(List<? extends CAResult<?>> results, Map<String, List<CvtFloat>> parameters, List<String> names) {
		_results = results;
		_parameters = parameters;
		_paramNames = new ArrayList<>(parameters.keySet());
		_names = names;
		// The time rows follow the longest result. For example, results of sizes 3 and 5 with 2
		// parameters give 2 + 5 = 7 rows, and the shorter result shows null in its last two time
		// rows.
		int nb = 0;
		for (CAResult<?> res : results) {
			nb = Math.max(nb, res.size());
		}
		_nbTimes = nb;
	}

	@Override
	public int getRowCount() {
		return _paramNames.size() + _nbTimes;
	}

	@Override
	public int getColumnCount() {
		return 1 + _names.size();
	}

	@Override
	public String getColumnName(int column) {
		return column == 0 ? ResAralia.getString("DLG_RESULT_TIME") : _names.get(column - 1);
	}

	@Override
	public Object getValueAt(int row, int column) {
		if (row < _paramNames.size()) {
			String name = _paramNames.get(row);
			if (column == 0) {
				return name;
			}
			List<CvtFloat> values = _parameters.get(name);
			// A parameter list shorter than the case count leaves the missing cells null.
			return column - 1 < values.size() ? values.get(column - 1) : null;
		}
		int idx = row - _paramNames.size();
		if (column == 0) {
			// The time shown is taken from the first result whose point at this index carries a
			// time. When no result has such a point, the cell is null.
			for (CAResult<?> res : _results) {
				if (idx < res.size() && res.get(idx) instanceof CAPointTimeValue pt) {
					return pt.getTimeInDouble();
				}
			}
			return null;
		}
		// When there are more names than results, the extra columns stay empty.
		if (column - 1 >= _results.size()) {
			return null;
		}
		CAResult<?> res = _results.get(column - 1);
		if (idx >= res.size()) {
			return null;
		}
		CAPoint pt = res.get(idx);
		return pt.getValue(1);
	}
}
