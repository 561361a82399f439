package SIL.Util;

import SIL.Res.ResSIL;

import Util.EnumWithDesc;

/**
 * Architectural constraints of the standards: the highest safety integrity level a part may claim
 * by its hardware fault tolerance (HFT) and the safe failure fraction (SFF) of its components.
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

	/** IEC 61508 route 1H, by SFF range (below 60%, 60-90%, 90-99%, 99% and more) and HFT (0, 1, 2). */
	private static final int[][] TYPE_A = { { 1, 2, 3 }, { 2, 3, 4 }, { 3, 4, 4 }, { 3, 4, 4 } };
	private static final int[][] TYPE_B = { { 0, 1, 2 }, { 1, 2, 3 }, { 2, 3, 4 }, { 3, 4, 4 } };

	/**
	 * Highest level allowed by the standard (0 when the architecture is not allowed).
	 * @param hft hardware fault tolerance
	 * @param sff safe failure fraction, between 0 and 1
	 * @param typeB complex components (type B of IEC 61508)
	 */
	public static int getMaxSIL(IEC iec, int hft, double sff, boolean typeB) {
		if (hft < 0) {
			return 0;
		}
		int h = Math.min(hft, 2);
		if (iec == IEC.IEC61511) {
			return h + 2;
		}
		int range = sff < 0.6 ? 0 : sff < 0.9 ? 1 : sff < 0.99 ? 2 : 3;
		return (typeB ? TYPE_B : TYPE_A)[range][h];
	}
}
