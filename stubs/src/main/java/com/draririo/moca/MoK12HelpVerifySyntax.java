// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

/**
 * Small stand-in for the outside Monte Carlo engine: what to verify with
 * {@link MoKSimulator#verifyCode(MoK12HelpVerifySyntax)}. Targets: 1 one expression, 2 a list of
 * expressions, 3 a guard, 4 statements (assertions), 5 a law ("exp 1e-3").
 */
public class MoK12HelpVerifySyntax {
	private int _target = 1;
	private String _code = "";

	public void setTarget(int target) {
		_target = target;
	}

	public int getTarget() {
		return _target;
	}

	public void setCode(String code) {
		_code = code == null ? "" : code;
	}

	public String getCode() {
		return _code;
	}
}
