package Cvt.Logical.FormatLogicals;

import java.util.List;

/**
 * Collects the formulas visited into the given list.
 */
public class RecupFL implements FormatLogsCompiler {

	protected final List<FormatLogicals> _fls;

	public RecupFL(List<FormatLogicals> fls) {
		_fls = fls;
	}

	@Override
	public boolean action(FormatLogicals fl) {
		if (fl != null) {
			_fls.add(fl);
		}
		return true;
	}
}
