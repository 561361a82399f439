package Moca;

import Moca.Res.ResMoca;

import Util.EnumWithDesc;

/**
 * Reduction of the sequences gathered by a sequence generation: none, or only the minimal ones
 * (no sequence kept contains another one).
 */
public enum SeqGenMinAlgo implements EnumWithDesc {
	NONE("DLG_DATABOX_SEQGEN_MINI_ALGO_NONE"), MINIMAL("DLG_DATABOX_SEQGEN_MINI_ALGO_MINIMAL");

	private final String _descKey;

	SeqGenMinAlgo(String descKey) {
		_descKey = descKey;
	}

	@Override
	public String getDesc() {
		return ResMoca.getString(_descKey);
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
