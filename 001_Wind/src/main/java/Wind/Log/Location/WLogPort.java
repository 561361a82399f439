/*
 * Port location node on define 601, 15; cloning copies into a fresh port, and its mobilisation
 * start date is always 0.
 */
package Wind.Log.Location;

import Wind.Log.WLogNode;

public class WLogPort extends WLogNode {
	public static final String ID_XML = "port";

	/**
	 * Constructeur
	 */
	public WLogPort() {
		super(601, 15);
	}

	@Override
	public WLogPort clone() {
		WLogPort clone = new WLogPort();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		return 0;
	}
}
