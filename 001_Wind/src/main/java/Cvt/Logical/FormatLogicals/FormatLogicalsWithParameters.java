package Cvt.Logical.FormatLogicals;

/**
 * Formula (a function body) that may use the parameters listed by a property of its parent.
 */
public class FormatLogicalsWithParameters extends FormatLogicals {

	protected final String _paramsProp;

	public FormatLogicalsWithParameters(String text, String paramsProp) {
		super(text);
		_paramsProp = paramsProp;
	}

	@Override
	public FormatLogicalsWithParameters clone() {
		FormatLogicalsWithParameters clone = new FormatLogicalsWithParameters(_text, _paramsProp);
		if (_compiled != null) {
			clone.compile(_compiled, _logicals);
		}
		clone._parent = _parent;
		return clone;
	}
}
