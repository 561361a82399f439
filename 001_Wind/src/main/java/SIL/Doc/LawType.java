package SIL.Doc;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * How the failures of an instrumented component are computed: constant probabilities (simple
 * law), laws given by the user (specific law), exponential law (never tested), or periodic tests
 * with the unit working or stopped during the tests.
 */
public enum LawType implements EnumWithDesc {
	CST("DLG_SIF_LAW_CST"),
	LAW_SPEC("DLG_SIF_LAW_SPEC"),
	EXP("DLG_SIF_LAW_EXP"),
	TESTUNITWORK("DLG_SIF_LAW_TEST_UNIT_WORK"),
	TESTUNITSTOP("DLG_SIF_LAW_TEST_UNIT_STOP");

	private final String _key;

	LawType(String key) {
		_key = key;
	}

	/** True for the periodic test laws. */
	public boolean isTested() {
		return this == TESTUNITWORK || this == TESTUNITSTOP;
	}

	@Override
	public String getDesc() {
		return ResSIL.getString(_key);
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
