/*
 * Gathers the logicals used by each compiled formula it visits, keeping each one once, in the
 * order first met.
 */
package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Collects the logicals used by the formulas visited.
 */
public class RecupLogicals implements FormatLogsCompiler {

	protected final Set<Logical> _logicals = new LinkedHashSet<>();

	@Override
	public boolean action(FormatLogicals fl) {
		// Uncompiled formulas have no list of logicals, only text, so they add nothing.
		if (fl != null && fl.getLogicals() != null) {
			_logicals.addAll(fl.getLogicals());
		}
		return true;
	}

	/**
	 * Returns the set itself, not a copy, so it keeps growing with later visits.
	 */
	public Set<Logical> getLogicals() {
		return _logicals;
	}
}
