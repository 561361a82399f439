package Petri12.Macro;

import Petri12.Res.ResPetri12;

import Util.EnumWithDesc;

/**
 * Type of a parameter of a macro or a function: a number, or a table (TAB_FLOAT_2: rows of two
 * numbers).
 */
public enum ParamType implements EnumWithDesc {
	INT("int"), FLOAT("double"), BOOL("bool"), TAB_FLOAT("tab"), TAB_FLOAT_2("tab");

	private final String _mocaType;

	ParamType(String mocaType) {
		_mocaType = mocaType;
	}

	/** Type word of the parameter in the engine's language. */
	public String getMocaType() {
		return _mocaType;
	}

	@Override
	public String getDesc() {
		return ResPetri12.getString("MACRO_PARAM_TYPE_" + name());
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
