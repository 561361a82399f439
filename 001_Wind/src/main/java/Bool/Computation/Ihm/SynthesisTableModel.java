package Bool.Computation.Ihm;

import Bool.Computation.BDDCAResult;
import Bool.Computation.DefaultQuantilisableResult;
import Bool.Computation.QuantilisableResultUtil;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

/**
 * Synthesis over time of the results of the targets: minimum, maximum, mean and sum of their values
 * over the computation times. With tries (uncertainties), the mean also has its standard deviation
 * and confidence interval.
 */
public class SynthesisTableModel extends AbstractTableModel {

	private static final int TARGET_IDX = 0;
	private static final String[] KEYS = { "DLG_RESULT_NODE_NAME", "DLG_COURBE_COURBEDATA_GENE_MIN", "DLG_COURBE_COURBEDATA_GENE_MAX",
			"DLG_COURBE_COURBEDATA_GENE_MEAN", "DLG_RESULT_SYNTHESIS_SUM", "GLOBAL_STD_DEV", "GLOBAL_IC_INF", "GLOBAL_IC_SUP" };

	private final List<BDDCAResult<CAPoint>> _results = new ArrayList<>();
	private boolean _withSum = false;
	private long _nbTries = 0;
	private double _percentIC;
	private long _position;

	public SynthesisTableModel() {
		this(null);
	}

	/** The results with a synthesis (those computed over several times). */
	public SynthesisTableModel(Collection<BDDCAResult<CAPoint>> results) {
		if (results != null) {
			for (BDDCAResult<CAPoint> res : results) {
				if (res.getTimeMean() != null) {
					_results.add(res);
					_withSum |= res.getTimeSum() != null;
				}
			}
		}
	}

	/** Adds the dispersion of the mean from the tries of the uncertainties. */
	public void setTries(long nbTries, double percentIC, long position) {
		_nbTries = nbTries;
		_percentIC = percentIC;
		_position = position;
		fireTableStructureChanged();
	}

	private int toKeyIdx(int column) {
		if (column >= 4 && !_withSum) {
			return column + 1;
		}
		return column;
	}

	@Override
	public int getRowCount() {
		return _results.size();
	}

	@Override
	public int getColumnCount() {
		return 4 + (_withSum ? 1 : 0) + (_nbTries > 0 ? 3 : 0);
	}

	@Override
	public String getColumnName(int column) {
		return ResAralia.getString(KEYS[toKeyIdx(column)]);
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == TARGET_IDX ? CATarget.class : Double.class;
	}

	private static Double value(DefaultQuantilisableResult res) {
		return res == null ? null : res.getValue();
	}

	@Override
	public Object getValueAt(int row, int column) {
		BDDCAResult<CAPoint> res = _results.get(row);
		// the intervals the quantiles were computed with (the step of the observed quantiles, or the confidence)
		int nbItv = res.getTimeMean().getQuantilesSize();
		return switch (toKeyIdx(column)) {
			case 0 -> res.getTarget();
			case 1 -> value(res.getTimeMin());
			case 2 -> value(res.getTimeMax());
			case 3 -> value(res.getTimeMean());
			case 4 -> value(res.getTimeSum());
			case 5 -> res.getTimeMean().getStdDev();
			case 6 -> QuantilisableResultUtil.getICBorneInf(res.getTimeMean(), nbItv, _percentIC, _position);
			default -> QuantilisableResultUtil.getICBorneSup(res.getTimeMean(), nbItv, _percentIC, _position);
		};
	}
}
