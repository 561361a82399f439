package Petro.Doc;

import Petro.Res.ResPetro;

import Util.EnumWithDesc;

/**
 * How a repair restores an ageing component: as good as new, as bad as old, or in proportion to
 * the repair efficiency (reduction of the virtual age).
 */
public enum EfficiencyModel implements EnumWithDesc {
	AS_GOOD_AS_NEW("DLG_EFFICIENCY_AS_GOOD_AS_NEW"),
	AS_BAD_AS_OLD("DLG_EFFICIENCY_AS_BAD_AS_OLD"),
	ARA1("DLG_EFFICIENCY_ARA1");

	public static final EfficiencyModel DEFAULT_MODEL = AS_GOOD_AS_NEW;

	private final String _descKey;

	EfficiencyModel(String descKey) {
		_descKey = descKey;
	}

	@Override
	public String getDesc() {
		return ResPetro.getString(_descKey);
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
