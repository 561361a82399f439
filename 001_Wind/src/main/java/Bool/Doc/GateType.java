package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Logical operator of a gate.
 */
public enum GateType implements EnumWithDesc {
	AND("DLG_GATE_TYPE_AND", false), OR("DLG_GATE_TYPE_OR", false), KOFN("DLG_GATE_TYPE_KOFN", false),
	NEG("DLG_GATE_TYPE_NEG", true), XOR("DLG_GATE_TYPE_XOR", true);

	private final String _key;
	private final boolean _nonCoherent;

	GateType(String key, boolean nonCoherent) {
		_key = key;
		_nonCoherent = nonCoherent;
	}

	/** True for the operators that make a formula non coherent (a failure may repair the system). */
	public boolean isNonCoherent() {
		return _nonCoherent;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(_key);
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
