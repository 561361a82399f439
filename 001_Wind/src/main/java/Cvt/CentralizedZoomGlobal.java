package Cvt;

/**
 * True when one zoom applies to every page (zoom of the view), false for one zoom per page.
 */
public class CentralizedZoomGlobal extends CentralisedData {

	public CentralizedZoomGlobal() {
		_value = Boolean.FALSE;
	}
}
