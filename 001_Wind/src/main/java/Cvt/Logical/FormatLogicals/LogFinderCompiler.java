package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Filter.LogFinderFilterProps;
import Cvt.Logical.Logical;

import java.util.Set;

/**
 * Collects, from a logical, every logical reached through its formulas and, recursively, through
 * the formulas of the logicals found. A filter keeps only some properties.
 */
public class LogFinderCompiler implements FormatLogsCompiler {

	protected final Set<Logical> _found;
	protected final Logical _root;
	protected LogFinderFilterProps _filter;

	public LogFinderCompiler(Set<Logical> found, Logical root) {
		_found = found;
		_root = root;
	}

	public void setFilter(LogFinderFilterProps filter) {
		_filter = filter;
	}

	@Override
	public boolean action(FormatLogicals fl) {
		if (fl == null || fl.getLogicals() == null || (_filter != null && !_filter.accept(fl))) {
			return true;
		}
		for (Logical log : fl.getLogicals()) {
			if (log != null && log != _root && _found.add(log)) {
				log.compilFormat(this);
			}
		}
		return true;
	}
}
