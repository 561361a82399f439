/*
 * Lists the ways a user can choose to derive a common cause group's rate, each holding a resource
 * key for its label and, for the averages only, a key for its tooltip; ResCvt turns keys into
 * shown text.
 */
package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/**
 * How the failure rate of a common cause group is drawn from the rates of its members.
 */
public enum LambdaComputationMethod implements EnumWithDesc, WithToolTip {
	MAX("DLG_LAMBDA_CCF_MAX", null),
	MIN("DLG_LAMBDA_CCF_MIN", null),
	AVG("DLG_LAMBDA_CCF_AVG", "DLG_LAMBDA_CCF_AVG_TOOLTIP"),
	AVGGEOM("DLG_LAMBDA_CCF_AVGGEOM", "DLG_LAMBDA_CCF_AVGGEOM_TOOLTIP"),
	AVGQUAD("DLG_LAMBDA_CCF_AVGQUAD", "DLG_LAMBDA_CCF_AVGQUAD_TOOLTIP");

	private final String _key;
	private final String _tooltip;

	LambdaComputationMethod(String key, String tooltip) {
		_key = key;
		_tooltip = tooltip;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_key);
	}

	@Override
	public String getToolTip() {
		// MAX and MIN hold no tooltip key, so they return null instead of looking one up.
		return _tooltip == null ? null : ResCvt.getString(_tooltip);
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
