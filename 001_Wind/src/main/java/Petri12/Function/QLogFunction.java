package Petri12.Function;

import Cvt.Logical.Logical;

import Petri12.Macro.LogMacro;

/**
 * Function of a Petri12 net (data type 34): code of its parameters ("params") returning a value,
 * given to the engine as it is.
 */
public class QLogFunction extends LogMacro {

	@Override
	public int getDataType() {
		return 34;
	}

	@Override
	public String getBaseName() {
		return "Function";
	}

	@Override
	public String getXMLKey() {
		return "function";
	}

	@Override
	public Logical clone() {
		QLogFunction clone = new QLogFunction();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getMocaBody() {
		return getCode();
	}
}
