package Bool.Doc;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * How the binomial failure rate common cause groups are expanded, with the value given to the
 * engine.
 */
public enum BFRCCFType implements EnumWithDesc {
	DEFINITION("DLG_BFR_ALGO_DEFINITION", "definition"),
	NUCLEAR_CONCAT("DLG_BFR_ALGO_NUCLEAR_CONCAT", "concat"),
	NUCLEAR_NO_CONCAT("DLG_BFR_ALGO_NUCLEAR_NO_CONCAT", "no-concat");

	private final String _key;
	private final String _albiziaType;

	BFRCCFType(String key, String albiziaType) {
		_key = key;
		_albiziaType = albiziaType;
	}

	public String getAlbiziaType() {
		return _albiziaType;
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
