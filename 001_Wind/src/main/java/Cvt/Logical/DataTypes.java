package Cvt.Logical;

/**
 * Data types of the logicals of the framework.
 */
public final class DataTypes {

	public static final int VAR = 100;
	public static final int CST = 101;
	public static final int COMMENT = 102;
	public static final int DYNAFIELD = 103;
	public static final int CURVE = 104;
	public static final int ATTRIBUT = 108;
	public static final int FILE = 109;
	public static final int PAGE_INFO = 111;

	private DataTypes() {
	}

	/** Data types of the data the user may pick in the tables: variables, constants, attributes, files. */
	public static int[] getMainTypes() {
		return new int[] { VAR, CST, ATTRIBUT, FILE };
	}
}
