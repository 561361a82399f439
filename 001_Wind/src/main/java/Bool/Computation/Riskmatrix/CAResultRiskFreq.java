package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDCAResult;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

/**
 * Frequency curve of a consequence (the target) placed in a risk matrix.
 */
public class CAResultRiskFreq extends BDDCAResult<CAPoint> {

	private CATarget _matrixTgt;

	public CATarget getMatrixTgt() {
		return _matrixTgt;
	}

	public void setMatrixTgt(CATarget matrixTgt) {
		_matrixTgt = matrixTgt;
	}
}
