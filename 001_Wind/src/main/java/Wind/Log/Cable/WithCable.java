package Wind.Log.Cable;

public interface WithCable {

	/**
	 * Datatypes with cable.
	 */
	public static final int[] DATATYPES_WITH_CABLE = { 604, 615, 617 };

}
