package Risk.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Behaviour of a state node: the state occurs as the scenarios reaching it say (NORMAL), or is
 * taken as occurring (FORCED), for instance at the head of a sub-system studied alone.
 */
public enum StateBehavior implements EnumWithDesc {
	NORMAL("DLG_STATE_BEHAVIOR_NORMAL"), FORCED("DLG_STATE_BEHAVIOR_FORCED");

	private final String _key;

	StateBehavior(String key) {
		_key = key;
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
