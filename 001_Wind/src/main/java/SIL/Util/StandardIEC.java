package SIL.Util;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * The standards whose architectural constraints a part may be checked against.
 */
public abstract class StandardIEC {

	/** The standards. */
	public enum IEC implements EnumWithDesc {
		/** IEC 61508-2, route 1H (tables 2 and 3). */
		IEC61508("DLG_SIL_NORME_IEC61508"),
		/** IEC 61511-1 (2016), table 6: the fault tolerance only. */
		IEC61511("DLG_SIL_NORME_IEC61511");

		private final String _key;

		IEC(String key) {
			_key = key;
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
}
