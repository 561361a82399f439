package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Kind of a failure mode: dangerous or safe, detected or undetected.
 */
public enum FailureModeType implements EnumWithDesc {
	DU("DLG_FM_TYPE_DU"), DD("DLG_FM_TYPE_DD"), SU("DLG_FM_TYPE_SU"), SD("DLG_FM_TYPE_SD");

	private final String _key;

	FailureModeType(String key) {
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
