package Util.Math;

/**
 * An ordered list of named intervals.
 */
public interface WithNamedIntervals {

	int getIntervalSize();

	NamedInterval getInterval(int idx);
}
