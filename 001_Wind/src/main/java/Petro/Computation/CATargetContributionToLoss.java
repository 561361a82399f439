package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import java.util.regex.Matcher;

/**
 * Number of losses credited to a contributor: variable "bloc_pref_contributors_i", i the
 * contributor's rank (see OExportLastStoppedComponentAffectation.indexOf).
 */
public class CATargetContributionToLoss extends CATargetComponent {

	public CATargetContributionToLoss(Logical contributor, String engineID) {
		super(contributor, engineID);
	}

	/** Contributor of a variable ending with "pref_contributors_i", null when none. */
	protected static Logical findContributor(CaseAnalysis ca, String pref, String nameInGRIF) {
		Matcher m = match(pref + "_contributors_(\\d+)", nameInGRIF);
		return m == null ? null : ca.getLogical(-80, m.group(2), false);
	}

	/** Contributions to flare and tank losses have their own targets. */
	public static CATargetContributionToLoss createTarget(CaseAnalysis ca, String nameInGRIF) {
		if (nameInGRIF.matches(".*_(flare|full|empty)_contributors_\\d+")) {
			return null;
		}
		Logical log = findContributor(ca, "[A-Za-z]*", nameInGRIF);
		return log == null ? null : new CATargetContributionToLoss(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "contribution to loss";
	}

	@Override
	public CATarget clone() {
		return new CATargetContributionToLoss(_logical, _engineID);
	}
}
