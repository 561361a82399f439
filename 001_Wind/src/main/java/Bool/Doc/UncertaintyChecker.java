package Bool.Doc;

import Cvt.Law.Law;
import Cvt.Law.Param;
import Cvt.Law.ParamLaw;

/**
 * Finds the uncertainty laws (parameters given by a random law) in the parameters of a law.
 */
public class UncertaintyChecker {

	public static final UncertaintyChecker CHECKER = new UncertaintyChecker();

	/** True when the parameter, or a parameter of the law it holds, is uncertain. */
	public boolean containdUncert(Param param) {
		if (param instanceof ParamLaw paramLaw) {
			Law law = paramLaw.getLaw();
			if (law == null) {
				return false;
			}
			if (law.getManager().isIncertitudeLaw(law.getID())) {
				return true;
			}
			for (int i = 0; i < law.getNbrParam(); i++) {
				if (containdUncert(law.getParamAt(i))) {
					return true;
				}
			}
		}
		return false;
	}
}
