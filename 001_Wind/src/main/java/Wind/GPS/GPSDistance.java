package Wind.GPS;

import Wind.Math.RangeUnit;

/**
 * Great-circle distances between GPS positions (degrees).
 */
public final class GPSDistance {

	/** Mean radius of the Earth, in metres. */
	public static final double EARTH_RADIUS = 6371008.8;

	private GPSDistance() {
	}

	/**
	 * Haversine distance between two positions given by latitude and longitude in degrees,
	 * expressed in unit.
	 */
	public static double haversineDistance(double lat1, double lon1, double lat2, double lon2, RangeUnit unit) {
		double phi1 = Math.toRadians(lat1);
		double phi2 = Math.toRadians(lat2);
		double dPhi = Math.toRadians(lat2 - lat1);
		double dLambda = Math.toRadians(lon2 - lon1);
		double a = Math.sin(dPhi / 2) * Math.sin(dPhi / 2)
				+ Math.cos(phi1) * Math.cos(phi2) * Math.sin(dLambda / 2) * Math.sin(dLambda / 2);
		double meters = 2 * EARTH_RADIUS * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		return unit.fromStandardValue(meters);
	}
}
