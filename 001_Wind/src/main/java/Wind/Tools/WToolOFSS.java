/*
 * A node tool for data type 615 that shares the "station" option key with WToolONSS, so both read
 * the same display options.
 */
package Wind.Tools;

public class WToolOFSS extends WToolNode {

	public static final String OPTION_KEY = "station";

	public WToolOFSS() {
		super(615);
	}

	@Override
	public Object clone() {
		WToolOFSS elt = new WToolOFSS();
		elt.copy(this);
		return elt;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

}
