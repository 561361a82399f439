package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * How a failure mode takes part in the boolean computation: by its law, or forced to true or false.
 */
public enum ComputeBehavior implements EnumWithDesc {
	DEFAULT("DLG_BEHAVIOR_DEFAULT"), TRUE("DLG_BEHAVIOR_TRUE"), FALSE("DLG_BEHAVIOR_FALSE");

	private final String _key;

	ComputeBehavior(String key) {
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
