package Wind.Log.Resource;

import Cvt.Res.ResCvt;

import Util.EnumWithDesc;

/**
 * Spare part types of the former file versions (a fixed list). Files are now given spare part
 * type logicals (WLogSparePartType); a new document gets one per value, named by its description.
 */
public enum WSpareType implements EnumWithDesc {
	TYPE_1("TYPE1"),
	TYPE_2("TYPE2"),
	TYPE_3("TYPE3"),
	TYPE_4("TYPE4"),
	TYPE_5("TYPE5"),
	TYPE_6("TYPE6");

	private final String key;

	private WSpareType(String key) {
		this.key = key;
	}

	@Override
	public String getDesc() {
		return ResCvt.getString(key);
	}

	/** Name of the spare part type logical created for this value. */
	public String getDefaultName() {
		return getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return values();
	}
}
