package Moca.Computation;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPointTimeValue;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Sojourn in a place up to a time, averaged over the histories: the mean number of visits (the
 * value), the mean cumulated time and the mean time of one visit. The point knows its place.
 */
public class MocaCAPointSojournTime extends CAPointTimeValue {
	public static final int CUMULATED_IDX = 2;
	public static final int MEAN_TIME_IDX = 3;

	private final CATarget _target;
	private final double _cumulated;
	private final double _meanTime;

	public MocaCAPointSojournTime(CATarget target, double time, double visits, double cumulated, double meanTime) {
		super(time, visits);
		_target = target;
		_cumulated = cumulated;
		_meanTime = meanTime;
	}

	public CATarget getTarget() {
		return _target;
	}

	/** Mean time of one visit. */
	public double getMeanTime() {
		return _meanTime;
	}

	@Override
	public Object getValue(int idx, OptionsToolsInterface opt) {
		switch (idx) {
		case CUMULATED_IDX:
			return _cumulated;
		case MEAN_TIME_IDX:
			return _meanTime;
		default:
			return super.getValue(idx, opt);
		}
	}

	@Override
	public int size() {
		return 4;
	}

	@Override
	public Class getColumnClass(int idx) {
		return idx >= CUMULATED_IDX ? Double.class : super.getColumnClass(idx);
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch (column) {
		case VALUE_IDX:
			return ResMoca.getString("MOCA_COLUMN_VISITS");
		case CUMULATED_IDX:
			return ResMoca.getString("MOCA_COLUMN_CUMULATED_TIME");
		case MEAN_TIME_IDX:
			return ResMoca.getString("MOCA_COLUMN_MEAN_SOJOURN");
		default:
			return super.getColumnName(column, opt);
		}
	}

	@Override
	public String getScriptName(int column) {
		switch (column) {
		case CUMULATED_IDX:
			return "cumulated";
		case MEAN_TIME_IDX:
			return "sojourn";
		default:
			return super.getScriptName(column);
		}
	}
}
