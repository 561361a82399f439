/*
 * A node tool for data type 617 that shares the "station" option key with WToolOFSS, so both read
 * the same display options.
 */
package Wind.Tools;

public class WToolONSS extends WToolNode {

	public static final String OPTION_KEY = "station";

	public WToolONSS() {
		super(617);
	}

	@Override
	public Object clone() {
		WToolONSS elt = new WToolONSS();
		elt.copy(this);
		return elt;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

}
