package Bool.Computation.Cuts;

import Computation.Case.CAResultLstPoint;
import Computation.Case.CATarget;

import java.util.Collection;
import java.util.TreeSet;

/**
 * The cut sets of a system, shortest first. The number of cuts found may be larger than the
 * number kept when the list is limited.
 */
public class BDDCAResultCuts extends CAResultLstPoint<BDDCAPointCut> {

	private long _nbCuts = -1;
	private double _time = Double.NaN;

	/** Events of all the cuts, sorted. */
	public Collection<CATarget> getAllEvents() {
		Collection<CATarget> all = new TreeSet<>();
		for (BDDCAPointCut cut : this) {
			all.addAll(cut.getEvents());
		}
		return all;
	}

	public void setNbCuts(long nbCuts) {
		_nbCuts = nbCuts;
	}

	/** Time of the probabilities and frequencies of the cuts. */
	public double getTime() {
		return _time;
	}

	public void setTime(double time) {
		_time = time;
	}
}
