package Bool.Doc;

import Cvt.Logical.CvtDomain;
import Cvt.Logical.LogCst;

/**
 * A parameter of a boolean model, usable in the laws of its failure modes. A macro parameter
 * ("MacroParam") stands for an expression.
 */
public class BoolLogCst extends LogCst {

	public static final String PROP_MACRO = "MacroParam";

	public BoolLogCst() {
		super();
	}

	public BoolLogCst(String name, boolean value) {
		super(name, CvtDomain.BOOL, value ? 1 : 0);
	}

	public BoolLogCst(String name, long value) {
		super(name, CvtDomain.INT, value);
	}

	public BoolLogCst(String name, double value) {
		super(name, CvtDomain.FLOAT, value);
	}

	@Override
	public BoolLogCst clone() {
		BoolLogCst clone = new BoolLogCst();
		clone.copy(this);
		return clone;
	}
}
