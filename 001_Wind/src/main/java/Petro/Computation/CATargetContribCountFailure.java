package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Number of failures of the component. Its variable is "component_count_failure".
 */
public class CATargetContribCountFailure extends CATargetComponent {

	public CATargetContribCountFailure(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetContribCountFailure createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("count_failure", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetContribCountFailure(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "failures";
	}

	@Override
	public CATarget clone() {
		return new CATargetContribCountFailure(_logical, _engineID);
	}
}
