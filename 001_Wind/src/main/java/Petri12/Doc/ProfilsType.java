package Petri12.Doc;

import Petri12.Res.ResPetri12;

import Util.EnumWithDesc;

/**
 * Kinds of profile tables. TIME_VALUE: a time then the values taken from it; TIME_VALUE_LOOP: the
 * same, with a last column telling the profile starts again; FLOWS: a time then the values of
 * each flow.
 */
public enum ProfilsType implements EnumWithDesc {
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
	public EnumWithDesc[] getValues() {
		return values();
	}

	@Override
	public String toString() {
		return getDesc();
	}
}
