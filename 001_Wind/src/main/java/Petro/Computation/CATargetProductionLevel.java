package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Time the output spent at a level of its production. Its variable is "component_level_(\d+)".
 */
public class CATargetProductionLevel extends CATargetComponent {

	public CATargetProductionLevel(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetProductionLevel createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("level_(\\d+)", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetProductionLevel(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "production level";
	}

	@Override
	public CATarget clone() {
		return new CATargetProductionLevel(_logical, _engineID);
	}
}
