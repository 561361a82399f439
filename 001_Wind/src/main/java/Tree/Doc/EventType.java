package Tree.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Kind of an event of a fault tree: basic event, undeveloped event, elementary event (the default)
 * or house event (a condition, true or false).
 */
public enum EventType implements EnumWithDesc {
	BASE("DLG_EVENT_TYPE_BASE"), DVPT("DLG_EVENT_TYPE_DVPT"), ELEM("DLG_EVENT_TYPE_ELEM"), HOME("DLG_EVENT_TYPE_HOME");

	private final String _key;

	EventType(String key) {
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
