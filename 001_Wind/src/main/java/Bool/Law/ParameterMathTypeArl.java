package Bool.Law;

import Bool.Res.ResAralia;
import Cvt.Law.ParameterMathType;

/**
 * Meaning of the parameters of the boolean laws, so that a parameter can be found in a law
 * whatever its position. Each meaning has the resource keys of its name, symbol and description.
 */
public enum ParameterMathTypeArl implements ParameterMathType {
	PROBA("SYMBOL_Q_MAJ"), W("SYMBOL_W_MIN"), LAMBDA("SYMBOL_LAMBDA_MIN"), LAMBDA_STAR("SYMBOL_LAMBDA_STAR"),
	MU("SYMBOL_MU_MIN"), GAMMA("SYMBOL_GAMMA_MIN"), ALPHA("SYMBOL_ALPHA_MIN"), BETA("SYMBOL_BETA_MIN"), LOC(null),
	PERIOD("SYMBOL_TAU_MIN"), T0("SYMBOL_THETA_MIN"), PI("SYMBOL_PI_MIN"), X("X_MAJ"), SIGMA("SYMBOL_SIGMA_MIN"),
	OMEGA1_TEST("SYMBOL_OMEGA1_MIN"), OMEGA2_REP("SYMBOL_OMEGA2_MIN"), TIME_OF_TESTS("T_MAJ"), MTTR(null),
	M("M_MIN"), N("N_MIN"), ALPHA_FACTOR("SYMBOL_ALPHA_MIN"), TRECONF(null), MDT(null), COUNT("N_MAJ"),
	PERIOD_STO(null), PERIOD_FCT(null), AGET0(null), EFF(null), ARA(null), COEFF(null), EFF_C(null),
	EFF_P(null), ARA_C(null), ARA_P(null);

	private final String _symbolKey;

	ParameterMathTypeArl(String symbolKey) {
		_symbolKey = symbolKey;
	}

	/** Resource key of the name of the parameter. */
	public String getKeyName() {
		return "DLG_LAW_PARAM_" + name();
	}

	@Override
	public String getName() {
		return ResAralia.getString(getKeyName());
	}

	/** Resource key of the symbol of the parameter, null when it has none. */
	public String getSymbolKey() {
		return _symbolKey;
	}

	/** Resource key of the description of the parameter. */
	public String getKeyDesc() {
		return "DLG_LAW_PARAM_" + name() + "_DESC";
	}
}
