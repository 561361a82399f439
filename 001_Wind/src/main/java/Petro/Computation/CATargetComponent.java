package Petro.Computation;

import Computation.Case.CATargetLogical;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Result of a variable of the generated net that belongs to a component ("C1_state_5"): the target
 * is the component.
 */
public abstract class CATargetComponent extends CATargetLogical {

	/** Data types under which the components are in the connection map. */
	private static final int[] COMPONENT_TYPES = { 20, 21, 89, 100 };

	protected CATargetComponent(Logical log, String engineID) {
		super(log, engineID);
	}

	/** The component whose export name is name, null when none. */
	protected static Logical findComponent(CaseAnalysis ca, String name) {
		for (int type : COMPONENT_TYPES) {
			Logical log = ca.getLogical(type, name, false);
			if (log != null) {
				return log;
			}
		}
		return null;
	}

	/** Matcher of name against "prefix_suffix", with the component's name as group 1. */
	protected static Matcher match(String regex, String name) {
		Matcher m = Pattern.compile("(.+)_" + regex).matcher(name);
		return m.matches() ? m : null;
	}

	@Override
	public String getUserFriendlyExport() {
		return _logical.getExport() + " - " + getKind();
	}

	/** What the result measures for the component. */
	protected abstract String getKind();
}
