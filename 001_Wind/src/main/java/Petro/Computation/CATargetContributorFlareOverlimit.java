/*
 * Turns a variable ending with "flare_contributors_i" into a target on contributor i. Its label
 * names the losses of a flare over its limit.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

/**
 * Contribution to the losses of a flare over its limit: variable "bloc_flare_contributors_i".
 */
public class CATargetContributorFlareOverlimit extends CATargetContributionToLoss {

	public CATargetContributorFlareOverlimit(Logical contributor, String engineID) {
		super(contributor, engineID);
	}

	public static CATargetContributorFlareOverlimit createTarget(CaseAnalysis ca, String nameInGRIF) {
		// "flare" is used as a literal prefix, so "B_flare_contributors_3" looks up "3" under data
		// type -80. Null when there is no match or no contributor.
		Logical log = findContributor(ca, "flare", nameInGRIF);
		return log == null ? null : new CATargetContributorFlareOverlimit(log, nameInGRIF);
	}

	@Override
	protected String getKind() {
		return "losses of a flare over its limit";
	}

	@Override
	public CATarget clone() {
		return new CATargetContributorFlareOverlimit(_logical, _engineID);
	}
}
