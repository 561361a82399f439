package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Total time the component spent failed. Its variable is "component_duration_failure".
 */
public class CATargetDurationFailure extends CATargetComponent {

	public CATargetDurationFailure(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetDurationFailure createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("duration_failure", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetDurationFailure(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "duration in failure";
	}

	@Override
	public CATarget clone() {
		return new CATargetDurationFailure(_logical, _engineID);
	}
}
