package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Members, parts or periods counted by a resource. Its variable is "component_nb".
 */
public class CATargetRessources extends CATargetComponent {

	public CATargetRessources(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The target of the variable nameInGRIF, null when it is not such a result. */
	public static CATargetRessources createTarget(CaseAnalysis ca, String nameInGRIF) {
		Matcher m = match("nb", nameInGRIF);
		Logical log = m == null ? null : findComponent(ca, m.group(1));
		return log == null ? null : new CATargetRessources(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "use";
	}

	@Override
	public CATarget clone() {
		return new CATargetRessources(_logical, _engineID);
	}
}
