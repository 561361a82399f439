package Cvt.Logical.FormatLogicals;

import Cvt.Logical.Logical;

/**
 * Gives the formulas visited their parent logical, and attaches them when asked.
 */
public class FormatLogCompilerFixParent implements FormatLogsCompiler {

	protected Logical _parent;
	protected final boolean _attach;

	public FormatLogCompilerFixParent() {
		this(false);
	}

	public FormatLogCompilerFixParent(boolean attach) {
		_attach = attach;
	}

	public void setParent(Logical parent) {
		_parent = parent;
	}

	@Override
	public boolean action(FormatLogicals fl) {
		if (fl != null) {
			fl.setParent(_parent);
			if (_attach) {
				fl.attachs();
			}
		}
		return true;
	}
}
