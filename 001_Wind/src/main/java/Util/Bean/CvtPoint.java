/*
 * A point copied as an independent object and saved as an XML element keyed "ptx" with no content,
 * only its x and y attributes, which the two XML methods write and read back.
 */
package Util.Bean;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.geom.Point2D;
import java.io.IOException;
import java.util.Map;

/**
 * A point (a GPS position: x the longitude, y the latitude) kept in a logical's list property.
 */
public class CvtPoint extends Point2D.Double implements CvtCloneable, XMLExportable {

	public CvtPoint() {
	}

	public CvtPoint(double x, double y) {
		super(x, y);
	}

	public CvtPoint(Point2D pt) {
		super(pt.getX(), pt.getY());
	}

	@Override
	public CvtPoint clone() {
		return new CvtPoint(this);
	}

	@Override
	public String getXMLKey() {
		return "ptx";
	}

	@Override
	public boolean withXMLContent() {
		return false;
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		// Uses the double's text form, such as 1.5 or -2.0, which parseDouble reads back to the
		// same value.
		out.write("x=\"" + x + "\" y=\"" + y + "\"");
	}

	@Override
	public void readAttributsXML(Map attMap, XMLHelperReader helper) {
		// A missing attribute becomes the text "null", so parseDouble throws
		// NumberFormatException; both attributes must be present and numeric.
		x = java.lang.Double.parseDouble(String.valueOf(attMap.get("x")));
		y = java.lang.Double.parseDouble(String.valueOf(attMap.get("y")));
	}
}
