/*
 * Histogram point with two columns: column 0 is the value interval and every other column is the
 * history count. Value, class, name and script name all branch on the same column == 0 test.
 */
package Moca.Computation;

import Computation.Case.Point.CAPoint;

import Moca.Res.ResMoca;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.Interval;

/**
 * Class of a histogram of a Monte Carlo computation: the interval of values and the number of
 * histories whose value falls in it.
 */
public class MocaCAPointInterval implements CAPoint {
	/**
	 * Until the setters run, a point reads as [0, 0] with a count of 0.
	 */
	private Interval _interval = new Interval(0, 0);
	private Long _nbStories = 0L;

	public void setInterval(Interval interval) {
		_interval = interval;
	}

	public void setNbStories(Long nbStories) {
		_nbStories = nbStories;
	}

	@Override
	public Object getValue(int column, OptionsToolsInterface opt) {
		// Any column other than 0, even one past size(), returns the count.
		return column == 0 ? _interval : _nbStories;
	}

	@Override
	public int size() {
		return 2;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		return column == 0 ? Interval.class : Long.class;
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		return ResMoca.getString(column == 0 ? "MOCA_COLUMN_INTERVAL" : "MOCA_COLUMN_NB_STORIES");
	}

	@Override
	public String getScriptName(int column) {
		return column == 0 ? "interval" : "stories";
	}

	@Override
	public String toString() {
		return "[" + _interval.getMin() + ", " + _interval.getMax() + "] : " + _nbStories;
	}
}
