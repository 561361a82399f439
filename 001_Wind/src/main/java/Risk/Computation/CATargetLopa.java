package Risk.Computation;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

/**
 * Result target of a variable of a layer of protection analysis (its barriers, its scenario, of one
 * phase or the other): the variable is the name of the analysis with a prefix and a suffix telling
 * the part, which the target keeps when the analysis is renamed.
 */
public class CATargetLopa extends BDDNodeWithDescTarget {

	private final String _prefix;
	private final String _suffix;

	public CATargetLopa(Logical log, String engineID) {
		super(log, engineID);
		String name = AlbiziaEngineManager.unQuote(engineID);
		int idx = name.indexOf(log.getExport());
		_prefix = idx < 0 ? "" : name.substring(0, idx);
		_suffix = idx < 0 ? "" : name.substring(idx + log.getExport().length());
	}

	@Override
	public void updateEngineID() {
		_engineID = AlbiziaEngineManager.quote(_prefix + _logical.getExport() + _suffix);
	}

	@Override
	public CATarget clone() {
		return new CATargetLopa(_logical, _engineID);
	}

	/** The name of the analysis with the part named by the variable. */
	@Override
	protected String getUserName(String descOrName) {
		return _prefix + descOrName + _suffix;
	}
}
