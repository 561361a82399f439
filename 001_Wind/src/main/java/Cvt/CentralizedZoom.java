package Cvt;

/**
 * Zoom of the current page (or of the view in global zoom), 1 for 100%.
 */
public class CentralizedZoom extends CentralisedData {

	public CentralizedZoom() {
		_value = Double.valueOf(1.0);
	}
}
