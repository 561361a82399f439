package Petri12.Doc;

import Petri12.Res.ResPetri12;

import Util.EnumWithDesc;
import Util.Swing.WithToolTip;

/**
 * Kinds of profile tables. TIME_VALUE: a time then the values taken from it; TIME_VALUE_LOOP: the
 * phases of a cycle (their duration, their values and the phase following them); FLOWS: a time
 * then the values of each flow.
 */
public enum ProfilsType implements EnumWithDesc, WithToolTip {
	TIME_VALUE("DLG_TAB_PROFILE_TIME_VALUE"), TIME_VALUE_LOOP("DLG_TAB_PROFILE_TIME_VALUE_LOOP"), FLOWS("DLG_TAB_PROFILE_FLOWS");

	private final String _descKey;

	ProfilsType(String descKey) {
		_descKey = descKey;
	}

	@Override
	public String getDesc() {
		return ResPetri12.getString(_descKey);
	}

	@Override
	public String getToolTip() {
		return ResPetri12.getString(_descKey + "_TOOLTIP");
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}

	public boolean isTimeValueProfile() {
		return this == TIME_VALUE;
	}

	public boolean isLoopProfile() {
		return this == TIME_VALUE_LOOP;
	}

	public boolean isFlowProfile() {
		return this == FLOWS;
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
