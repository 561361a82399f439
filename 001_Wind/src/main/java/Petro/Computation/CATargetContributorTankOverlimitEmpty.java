/*
 * Turns a variable ending with "empty_contributors_i" into a target on contributor i. Its label
 * names the losses of an empty tank.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

/**
 * Contribution to the losses of an empty tank: variable "bloc_empty_contributors_i".
 */
public class CATargetContributorTankOverlimitEmpty extends CATargetContributionToLoss {

	public CATargetContributorTankOverlimitEmpty(Logical contributor, String engineID) {
		super(contributor, engineID);
	}

	public static CATargetContributorTankOverlimitEmpty createTarget(CaseAnalysis ca, String nameInGRIF) {
		// "empty" is used as a literal prefix, so "T_empty_contributors_2" looks up "2" under data
		// type -80. Null when there is no match or no contributor.
		Logical log = findContributor(ca, "empty", nameInGRIF);
		return log == null ? null : new CATargetContributorTankOverlimitEmpty(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "losses of an empty tank";
	}

	@Override
	public CATarget clone() {
		return new CATargetContributorTankOverlimitEmpty(_logical, _engineID);
	}
}
