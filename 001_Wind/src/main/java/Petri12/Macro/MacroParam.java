package Petri12.Macro;

import Cvt.Logical.CvtProperties;

/**
 * Parameter of a macro or a function: its "name" and its "domain" (a {@link ParamType}).
 */
public class MacroParam extends CvtProperties {

	public MacroParam() {
		setProperty("name", "");
		setProperty("domain", ParamType.FLOAT);
	}

	public String getName() {
		return String.valueOf(getProperty("name"));
	}

	public ParamType getType() {
		Object type = getProperty("domain");
		return type instanceof ParamType ? (ParamType) type : ParamType.FLOAT;
	}

	@Override
	public MacroParam clone() {
		MacroParam clone = new MacroParam();
		clone.copy(this);
		return clone;
	}

	@Override
	public String toString() {
		return getName();
	}
}
