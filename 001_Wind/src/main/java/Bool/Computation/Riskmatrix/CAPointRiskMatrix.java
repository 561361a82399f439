/*
 * Holds one consequence's place in a risk matrix: the consequence target, then the risk level, the
 * frequency and its lower and upper bounds as doubles. The same column indices drive `getValue`,
 * `getColumnName` and `getScriptName`. The matrix target is set after construction, by the engine
 * manager before the point is added to the matrix result.
 */
package Bool.Computation.Riskmatrix;

import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;

import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * The risk of a consequence in a risk matrix: its level (shown through the matrix), its frequency
 * and the bounds of the confidence interval of the frequency.
 */
public class CAPointRiskMatrix implements CAPoint {

	/**
	 * Columns 3 and 4 are reported to callers as the interval bounds through `getBorneInfIdx` and
	 * `getBorneSupIdx`.
	 */
	public static final int CONSEQUENCE_IDX = 0;
	public static final int RISK_IDX = 1;
	public static final int FREQ_IDX = 2;
	public static final int INF_IDX = 3;
	public static final int SUP_IDX = 4;

	private final CATarget _consequenceTgt;
	/**
	 * The engine manager passes an int risk level, which is stored widened to double.
	 */
	private final double _risk;
	private final double _freq;
	private final double _inf;
	private final double _sup;
	/**
	 * This stays null until `setMatrixTgt` is called.
	 */
	private CATarget _matrixTgt;

	public CAPointRiskMatrix(CATarget consequenceTgt, double risk, double freq, double inf, double sup) {
		_consequenceTgt = consequenceTgt;
		_risk = risk;
		_freq = freq;
		_inf = inf;
		_sup = sup;
	}

	public CATarget getConsequenceTgt() {
		return _consequenceTgt;
	}

	public CATarget getMatrixTgt() {
		return _matrixTgt;
	}

	public void setMatrixTgt(CATarget matrixTgt) {
		_matrixTgt = matrixTgt;
	}

	@Override
	public Object getValue(int column, OptionsToolsInterface opt) {
		switch (column) {
		case CONSEQUENCE_IDX:
			return _consequenceTgt;
		case RISK_IDX:
			return _risk;
		case FREQ_IDX:
			return _freq;
		case INF_IDX:
			return _inf;
		// Any column other than 0 to 3 returns the upper bound.
		default:
			return _sup;
		}
	}

	@Override
	public int size() {
		return 5;
	}

	@Override
	public Class<?> getColumnClass(int column) {
		// Every column but the consequence is a Double, which matches the boxed values `getValue`
		// returns.
		return column == CONSEQUENCE_IDX ? CATarget.class : Double.class;
	}

	@Override
	public String getColumnName(int column, OptionsToolsInterface opt) {
		switch (column) {
		case CONSEQUENCE_IDX:
			return ResCvt.getString("MENU_NET_CONSEQUENCE");
		case RISK_IDX:
			return ResCvt.getString("DLG_DATABOX_RISK");
		case FREQ_IDX:
			return ResCvt.getString("DLG_DATABOX_PROBAW");
		case INF_IDX:
			return ResCvt.getString("GLOBAL_IC_INF");
		default:
			return ResCvt.getString("GLOBAL_IC_SUP");
		}
	}

	@Override
	public String getScriptName(int column) {
		switch (column) {
		case CONSEQUENCE_IDX:
			return "consequence";
		case RISK_IDX:
			return "risk";
		case FREQ_IDX:
			return "freq";
		case INF_IDX:
			return "inf";
		default:
			return "sup";
		}
	}

	@Override
	public int getBorneInfIdx() {
		return INF_IDX;
	}

	@Override
	public int getBorneSupIdx() {
		return SUP_IDX;
	}
}
