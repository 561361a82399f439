/*
 * Models a cable as a link between an upstream and a downstream node, with its property set taken
 * from the define registered under 607, 15. Setting the upstream or downstream property rewires
 * the link's endpoints, and after an XML read both endpoints are wrapped again as format-logical
 * properties. Farm and mobilisation date come from the upstream end only. The GPS position is the
 * midpoint of the two ends, and the calculated length follows the point list when it has two or
 * more points, otherwise the straight line between the ends.
 */
package Wind.Log.Cable;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtPoint;
import Util.IO.IndentWriter;

import Wind.GPS.GPSComputer;
import Wind.GPS.GPSDistance;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.ProtoComponent;
import Wind.Log.WLogical;
import Wind.Log.WithTemplate;
import Wind.Math.RangeUnit;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Map;
import java.util.Objects;

import org.xml.sax.SAXParseException;

public class WLogCable extends LogLink implements WLogical, HasLogTypeDefine, WithTemplate, HasFarm, WithGPSPos, ProtoComponent {
	public static final String ID_XML = "link";

	public static final String PROP_SPECIFIC_FAILURE_LAW = "Law";

	public static final String PROP_WTG_UPSTREAM = "upstream";
	public static final String PROP_WTG_DOWNSTREAM = "downstream";
	public static final String PROP_LENGTH = "length";
	public static final String PROP_LENGTH_UNIT = "length_unit";
	public static final String PROP_LENGTH_CALCULATED = "length_calculated";
	public static final String PROP_POINTS = "points";

	/** Defines */
	protected final LogTypeDefine define;

	/**
	 * Constructeur
	 */
	public WLogCable() {
		// The lookup must find a define: requireNonNull makes construction fail with a
		// NullPointerException otherwise. The final field is assigned before create() runs.
		this.define = Objects.requireNonNull(HasLogTypeDefine.getDefine(607, 15));

		// Create with properties
		create();
	}

	@Override
	public WLogCable clone() {
		// The clone comes from the no-arg constructor, so it gets its own define and created
		// properties before copy overwrites them from this cable.
		WLogCable clone = new WLogCable();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getUserUnderstandableName() {
		return getProperty("Name").toString();
	}

	@Override
	public boolean verifyName() {
		return true;
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogLink#getExport()
	 */
	@Override
	public String getExport() {
		return getProperty("Name").toString();
	}

	/* (non-Javadoc)
	 * @see Wind.Log.HasFarm#getFarm()
	 */
	@Override
	public WLogFarm getFarm() {
		// The farm is read from the upstream end only. A null or non-HasFarm upstream gives null,
		// since instanceof is false for null.
		if (_src instanceof HasFarm l) {
			return l.getFarm();
		}
		return null;
	}

	@Override
	public long getMobilisationStartDate() {
		// Like getFarm, this uses the upstream end only, and falls back to 0 when that end is not
		// a WLogical.
		if (_src instanceof WLogical l) {
			return l.getMobilisationStartDate();
		}
		return 0;
	}

	@Override
	public final void compilFormat(FormatLogsCompiler lfc) {
		// Runs LogLink's compilation and then the define-based default, so both are applied; final
		// keeps subclasses from dropping either one.
		super.compilFormat(lfc);
		HasLogTypeDefine.super.compilFormat(lfc);
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.HasLogTypeDefine#getDefine()
	 */
	@Override
	public LogTypeDefine getDefine() {
		return define;
	}

	@Override
	public int getDataType() {
		return getDefine().getDataType();
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.Logical#getBaseName()
	 */
	@Override
	public String getBaseName() {
		return getDefine().getBaseName();
	}

	@Override
	public Object setProperty(String key, Object value) {
		// For an endpoint key, detach() runs while the old endpoint is still set and attach() runs
		// once the new one is in place. getLogNode turns the value into a node, and any other kind
		// of value clears the endpoint to null. Every key, endpoint or not, is still stored
		// through super.setProperty.
		if (PROP_WTG_UPSTREAM.equals(key)) {
			detach();
			_src = getLogNode(value);
			attach();
		}
		if (PROP_WTG_DOWNSTREAM.equals(key)) {
			detach();
			_dest = getLogNode(value);
			attach();
		}
		return super.setProperty(key, value);
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogLink#getXMLKey()
	 */
	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		// Uses the define-based writer instead of LogLink's own.
		HasLogTypeDefine.super.writeExternalXML(out);
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogLink#writeContentXMLIgnoreProperty(java.lang.String)
	 */
	@Override
	public boolean writeContentXMLIgnoreProperty(String prop) {
		// Returning true keeps a property out of the generic property output. Points are written
		// separately in writeContentXML, and upstream and downstream are rebuilt from _src and
		// _dest in readExternalXML.
		if (HasLogTypeDefine.super.writeContentXMLIgnoreProperty(prop)) {
			return true;
		}
		if (PROP_WTG_UPSTREAM.equals(prop)) {
			return true;
		}
		if (PROP_WTG_DOWNSTREAM.equals(prop)) {
			return true;
		}
		if (PROP_POINTS.equals(prop)) {
			return true;
		}
		return false;
	}

	/**
	 * Writes the defined properties, then the list of points.
	 */
	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.super.writeContentXML(out);

		// Each CvtPoint in the points list is written by its own writeExternalXML.
		writeLstRessource(out, PROP_POINTS, CvtPoint.class, e -> e.writeExternalXML(out));
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogLink#readExternalXML(java.util.Map, Cvt.Import.XMLHelperReader)
	 */
	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		// Whatever _src and _dest hold after the LogLink read is wrapped in an unattached
		// FormatLogicals. It is then stored through setProperty, which resets the endpoint to the
		// wrapper's first logical, and only after that is attachs() called.
		super.readExternalXML(attMap, helper);

		FormatLogicals up = FormatLogicals.createUnAttachedFormatLogicals(_src, this);
		setProperty(WLogCable.PROP_WTG_UPSTREAM, up);
		up.attachs();

		FormatLogicals down = FormatLogicals.createUnAttachedFormatLogicals(_dest, this);
		setProperty(WLogCable.PROP_WTG_DOWNSTREAM, down);
		down.attachs();
	}

	/**
	 * A FormatLogicals yields its first logical, which must be a LogNode or the cast throws
	 * ClassCastException. Null and any other type give null.
	 */
	private LogNode getLogNode(Object value) {
		if (value == null) {
			return null;
		}
		if (value instanceof LogNode l) {
			return l;
		}
		if (value instanceof FormatLogicals l) {
			return (LogNode) l.getFirstLogical();
		}
		return null;
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogLink#updateData(Cvt.Logical.Logical)
	 */
	@Override
	public boolean updateData(Logical logChg) {
		return super.updateData(logChg);
	}

	/** Calculated properties not saved */
	private double[] gpsCoord = { 0, 0 };

	/**
	 * The midpoint is recomputed on every call into the shared gpsCoord array. When either end
	 * lacks a GPS position, the result is (0, 0), not NaN.
	 */
	private void updateGPSPos() {
		LogNode src = getSrc();
		if (!(src instanceof WithGPSPos)) {
			gpsCoord[0] = 0;
			gpsCoord[1] = 0;
			return;
		}
		LogNode dst = getDest();
		if (!(dst instanceof WithGPSPos)) {
			gpsCoord[0] = 0;
			gpsCoord[1] = 0;
			return;
		}
		double lat1 = ((WithGPSPos) src).getLatitude();
		double lat2 = ((WithGPSPos) dst).getLatitude();
		double lon1 = ((WithGPSPos) src).getLongitude();
		double lon2 = ((WithGPSPos) dst).getLongitude();
		// calculateMidpoint fills gpsCoord in place; index 0 is read back as latitude and index 1
		// as longitude.
		GPSComputer.calculateMidpoint(gpsCoord, lat1, lon1, lat2, lon2);
	}

	/* (non-Javadoc)
	 * @see Wind.Log.Location.WithGPSPos#getLatitude()
	 */
	@Override
	public double getLatitude() {
		updateGPSPos();
		return gpsCoord[0];
	}

	/* (non-Javadoc)
	 * @see Wind.Log.Location.WithGPSPos#getLongitude()
	 */
	@Override
	public double getLongitude() {
		updateGPSPos();
		return gpsCoord[1];
	}

	/**
	 * Length in meters, summed along the points if any, otherwise straight between the two ends.
	 * @return calculated length, 0 if it cannot be computed
	 */
	public double getCalculatedLength() {
		// Each segment uses y as latitude and x as longitude and is rounded before it is added.
		// For example, segments of 1234.4 m and 56.6 m give 1234 + 57 = 1291. A list with fewer
		// than two points falls through to the straight-line case.
		Object object = getProperty(WLogCable.PROP_POINTS);
		if (object instanceof ArrayList<?> points && points.size() > 1) {
			double calculatedLength = 0;
			CvtPoint p1 = (CvtPoint) points.get(0);
			for (int i = 1; i < points.size(); i++) {
				CvtPoint p2 = (CvtPoint) points.get(i);
				calculatedLength += Math.round(GPSDistance.haversineDistance(p1.y, p1.x, p2.y, p2.x, RangeUnit.METER));
				p1 = p2;
			}
			return calculatedLength;
		}

		else {
			// Math.round turns a NaN distance, for example from an unset end coordinate, into 0.
			// Ends without a GPS position also give 0.
			Logical log1 = getFLProperty(WLogCable.PROP_WTG_DOWNSTREAM).getFirstLogical();
			Logical log2 = getFLProperty(WLogCable.PROP_WTG_UPSTREAM).getFirstLogical();
			if ((log1 instanceof WithGPSPos m1) && (log2 instanceof WithGPSPos m2)) {
				return Math.round(GPSDistance.haversineDistance(m1.getLatitude(), m1.getLongitude(), m2.getLatitude(), m2.getLongitude(), RangeUnit.METER));
			}
			else {
				return 0;
			}
		}
	}
}
