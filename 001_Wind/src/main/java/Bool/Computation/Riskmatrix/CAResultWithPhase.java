package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;

import Computation.Case.Point.CAPoint;

/**
 * A result of one phase of a study (current risk or revised risk).
 */
public class CAResultWithPhase<E extends CAPoint> extends BDDCAResult<E> {

	private int _phase;

	public int getPhase() {
		return _phase;
	}

	public void setPhase(int phase) {
		_phase = phase;
	}
}
