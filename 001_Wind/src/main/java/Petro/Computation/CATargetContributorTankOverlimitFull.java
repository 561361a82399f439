/*
 * Turns a variable ending with "full_contributors_i" into a target on contributor i. Its label
 * names the losses of a full tank.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

/**
 * Contribution to the losses of a full tank: variable "bloc_full_contributors_i".
 */
public class CATargetContributorTankOverlimitFull extends CATargetContributionToLoss {

	public CATargetContributorTankOverlimitFull(Logical contributor, String engineID) {
		super(contributor, engineID);
	}

	public static CATargetContributorTankOverlimitFull createTarget(CaseAnalysis ca, String nameInGRIF) {
		// "full" is used as a literal prefix, so "T_full_contributors_4" looks up "4" under data
		// type -80. Null when there is no match or no contributor.
		Logical log = findContributor(ca, "full", nameInGRIF);
		return log == null ? null : new CATargetContributorTankOverlimitFull(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "losses of a full tank";
	}

	@Override
	public CATarget clone() {
		return new CATargetContributorTankOverlimitFull(_logical, _engineID);
	}
}
