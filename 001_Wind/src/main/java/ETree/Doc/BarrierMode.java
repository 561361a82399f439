package ETree.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * How a barrier acts on the scenarios: as a barrier (a protection that works or fails on demand).
 */
public enum BarrierMode implements EnumWithDesc {
	BARRIER("DLG_BARRIER_MODE_BARRIER");

	private final String _key;

	BarrierMode(String key) {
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
