/*
 * Converts between degrees and spherical Mercator units: x is longitude in radians and y is
 * ln(tan(π/4 + lat/2)). Latitude 0 maps to y = 0 and back. The inverse clamps its result to ±90
 * latitude and ±180 longitude.
 */
package Wind.GPS;

import java.awt.geom.Point2D;

/**
 * Java Mercator Projection
 */
public class Mercator {

	public final static double QUARTERPI=  Math.PI / 4;

	public static Point2D.Double toXY(double longitude, double latitude) {
		longitude=  longitude * Math.PI / 180;
		latitude=  latitude * Math.PI / 180;

		java.awt.geom.Point2D.Double xy= new Point2D.Double();
		xy.x= longitude;
		xy.y= Math.log(Math.tan(QUARTERPI + (0.5 * latitude)));
		return(xy);
	}

	public static Point2D.Double toLonLat(double x, double y) {
		double longitude= x * 180 / Math.PI;
		double latitude= (Math.atan(Math.exp(y)) - QUARTERPI) * 360 / Math.PI;

		latitude= Math.min(Math.max(latitude, -90), 90d);	// ne pas aller au-delà des pôles
		longitude= Math.min(Math.max(longitude, -180), 180d);

		return new Point2D.Double(longitude, latitude);
	}

}
