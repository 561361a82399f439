package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Whether the component is failed. Its variable is "component_in_failure".
 */
public class CATargetInFailure extends CATargetComponent {

	public CATargetInFailure(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetInFailure createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("in_failure", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetInFailure(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "in failure";
	}

	@Override
	public CATarget clone() {
		return new CATargetInFailure(_logical, _engineID);
	}
}
