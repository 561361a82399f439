/*
 * Builds the target for one failure statistic of a component from a variable name in the engine's
 * results. createTarget returns null when the name matches none of the failure kinds, or names no
 * component of the case. The target's kind is the text of its FailureStatCode.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Util.FailureStatCode;

import java.util.regex.Matcher;

/**
 * Statistics of one failure of a component, read on the place of its sub-net where the failure
 * is: "component_FTS", "component_C_2"...
 */
public class CATargetFailureStat extends CATargetComponent {

	private final FailureStatCode _failure;

	public CATargetFailureStat(Logical log, FailureStatCode failure, String engineID) {
		super(log, engineID);
		_failure = failure;
	}

	public FailureStatCode getFailure() {
		return _failure;
	}

	public static CATargetFailureStat createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("(FTS|D|CCF|PM|H|C_\\d+|A_\\d+)", nameInGRIF);
		if (m == null) {
			return null;
		}
		Logical log = findComponent(ca, m.group(1));
		if (log == null) {
			return null;
		}
		String varName = m.group(2);
		// The type is the part before the first underscore, so "C_2" gives C and "FTS" gives FTS.
		FailureStatCode.FailureType type = FailureStatCode.FailureType.valueOf(varName.split("_")[0]);
		return new CATargetFailureStat(log, new FailureStatCode(type, varName, null, null), nameInGRIF);
	}

	@Override
	protected String getKind() {
		return _failure.toString();
	}

	@Override
	public CATarget clone() {
		return new CATargetFailureStat(_logical, _failure, _engineID);
	}
}
