package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Cost of the component. Its variable is "component_cost".
 */
public class CATargetCompCost extends CATargetComponent {

	public CATargetCompCost(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetCompCost createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("cost", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetCompCost(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "cost";
	}

	@Override
	public CATarget clone() {
		return new CATargetCompCost(_logical, _engineID);
	}
}
