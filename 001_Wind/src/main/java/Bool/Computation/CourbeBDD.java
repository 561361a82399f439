/*
 * Plots a result of a case over time, found through two strings: an optional path of the case in
 * the document's result bank and a slash-separated result path inside that case. getResult
 * resolves both on each call through getCA and the case's fromXMLResultPath, so the curve shows
 * whatever the bank holds at that moment. getXYSeries turns the case's time-value points into a
 * series, and the interval, category and first or last range methods are all built from that
 * series. refresh and parseResult do nothing, and the XML holds only the id, the legend and the
 * two paths.
 */
package Bool.Computation;

import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Cvt.Courbe.CourbeCA;
import Cvt.Import.XMLHelperReader;

import Util.Action.ActionStoppable;
import Util.IO.IndentWriter;
import Util.Math.CvtUnit;
import Util.Math.NoUnit;
import Util.Math.TimeUnit;
import Util.Xml.XMLEscape;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.TreeSet;

import javax.swing.JDialog;
import javax.swing.JOptionPane;

import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYSeries;
import org.xml.sax.SAXParseException;

/**
 * Curve of a result of a boolean model over time (probability, frequency... of a node) in a case of
 * the result bank: the displayed case, or the case of the given path of the bank.
 */
public class CourbeBDD extends CourbeCA {

	public static final String TYPE_KEY = "bdd";

	/** Path of the case in the result bank, null for the displayed case. */
	private String _caPath;
	/** Path of the result in its case (see BDDDefaultCaseAnalysis.toXMLResultPath). */
	private String _xmlResultPath = "/";

	public CourbeBDD() {
	}

	/** Curve of the magnitude of the node known by the engine as engineID. */
	public CourbeBDD(BDDComputeTypes type, String engineID) {
		// Builds "/100/<type>/<node>", so after the leading slash the tokens are 100, the type
		// name and the escaped node name; getResume and edit read the type at index 1 and the node
		// at index 2.
		_xmlResultPath = "/100/" + type.name() + "/" + XMLEscape.toXML(AlbiziaEngineManager.unQuote(engineID));
	}

	@Override
	public void setResultPath(Object[] path) {
		super.setResultPath(path);
		CaseAnalysis ca = getCA();
		// With no document or case the current path is kept, so a curve built with a path before
		// being attached does not lose it.
		_xmlResultPath = ca == null ? _xmlResultPath : ca.toXMLResultPath(path);
	}

	private CaseAnalysis getCA() {
		// _doc is unset until the curve belongs to a document, and the case is then null.
		if (_doc == null) {
			return null;
		}
		return _caPath == null ? _doc.getResultBank().getDisplayedCase() : _doc.getResultBank().fromXMLPath(_caPath);
	}

	private String[] getPathTokens() {
		// The leading slash is dropped before splitting, and the -1 limit keeps trailing empty
		// tokens, so edit rejoins them into the same path; "/100/PR/TOP" gives [100, PR, TOP].
		return _xmlResultPath.substring(1).split("/", -1);
	}

	/** The result shown, null when the case has none. */
	public CAResult<?> getResult() {
		CaseAnalysis ca = getCA();
		if (ca == null) {
			return null;
		}
		// Null params mean the path no longer resolves in this case, and the result is then null
		// too.
		Object[] params = ca.fromXMLResultPath(_xmlResultPath, _doc.getLogicalManager().getComputeHelper());
		return params == null ? null : ca.getCAResult(params);
	}

	@Override
	public String getTypeKey() {
		return TYPE_KEY;
	}

	@Override
	public String getTypeName() {
		return "DLG_COURBE_BDD";
	}

	/** The magnitude then the node, e.g. "Q(t) TOP". */
	@Override
	public String getResume() {
		String[] tokens = getPathTokens();
		// A path with fewer than three tokens is not in the node form and is shown as is.
		if (tokens.length < 3) {
			return _xmlResultPath;
		}
		String function;
		try {
			function = BDDComputeTypes.valueOf(tokens[1]).getFunctionName();
		} catch (IllegalArgumentException e) {
			// A type token that is not a BDDComputeTypes name is shown raw.
			function = tokens[1];
		}
		return function + " " + XMLEscape.fromXML(tokens[2]);
	}

	/** Chooses the magnitude shown among those computed over time. */
	@Override
	public boolean edit(JDialog frame) {
		String[] tokens = getPathTokens();
		if (tokens.length < 3) {
			return false;
		}
		BDDComputeTypes[] types = { BDDComputeTypes.PR, BDDComputeTypes.UFI, BDDComputeTypes.LBDEQ, BDDComputeTypes.R, BDDComputeTypes.F,
				BDDComputeTypes.AVAIL };
		BDDComputeTypes current;
		try {
			current = BDDComputeTypes.valueOf(tokens[1]);
		} catch (IllegalArgumentException e) {
			// A path whose type token is not a BDDComputeTypes name cannot be edited.
			return false;
		}
		Object choice = JOptionPane.showInputDialog(frame, ResAralia.getString("DLG_COURBE_BDD_MAGNITUDE"), ResAralia.getString("DLG_COURBE_BDD"),
				JOptionPane.QUESTION_MESSAGE, null, types, current);
		if (choice == null) {
			return false;
		}
		// Only the type token changes, so "/100/PR/TOP" with R chosen becomes "/100/R/TOP".
		tokens[1] = ((BDDComputeTypes) choice).name();
		_xmlResultPath = "/" + String.join("/", tokens);
		return true;
	}

	@Override
	public boolean verify() {
		CAResult<?> res = getResult();
		// An empty result fails the check just as a missing one does.
		return res != null && !res.isEmpty();
	}

	/** The values are read in the case: nothing to compute. */
	@Override
	public ActionStoppable refresh(StringBuffer errorMessage) {
		return null;
	}

	/** The values are read in the case, not in an output of a process. */
	@Override
	public void parseResult(StringBuffer processOutputResult) {
	}

	@Override
	public void writeExternalXML(IndentWriter out, Boolean paramOnly, File sourceFile) throws IOException {
		// The ca attribute is written only for a case other than the displayed one;
		// processXMLParam reads its absence back as null.
		out.write("<courbe type=\"" + TYPE_KEY + "\" id=\"" + _id + "\" legend=\"" + XMLEscape.toXML(_legend) + "\" path=\""
				+ XMLEscape.toXML(_xmlResultPath) + "\"" + (_caPath == null ? "" : " ca=\"" + XMLEscape.toXML(_caPath) + "\"") + "/>");
	}

	@Override
	public void readExternalXML(Map map, XMLHelperReader xmlReader) throws SAXParseException {
		Long id = xmlReader.getLongAttribut(map, "id");
		// A missing id reads as 0.
		_id = id == null ? 0 : id;
		setLegend(XMLEscape.fromXML((String) map.get("legend")));
		processXMLParam(map, xmlReader);
	}

	@Override
	public void processXMLParam(Map map, XMLHelperReader xmlReader) throws SAXParseException {
		Object path = map.get("path");
		// A missing path keeps the current one, while a missing ca resets the curve to the
		// displayed case.
		if (path != null) {
			_xmlResultPath = XMLEscape.fromXML(path.toString());
		}
		Object ca = map.get("ca");
		_caPath = ca == null ? null : XMLEscape.fromXML(ca.toString());
	}

	/** No output file: the values are in the case. */
	@Override
	public File getMemorizedOutput() {
		return null;
	}

	@Override
	public XYSeries getXYSeries(CvtUnit logicalUnitX, CvtUnit logicalUnitY, boolean logPlotX, boolean logPlotY, TreeSet<Double> allXCathegories) {
		// No sorting and duplicate x values allowed, so points keep the order of the case even
		// when two share a time.
		XYSeries serie = new XYSeries(getSeriesKey(), false, true);
		CAResult<?> res = getResult();
		if (res == null) {
			return serie;
		}
		for (CAPoint pt : res) {
			// Points of the result that carry no time and value are skipped.
			if (!(pt instanceof CAPointTimeValue tv)) {
				continue;
			}
			// Only the time is converted from the standard unit, and y is taken as the case stores
			// it.
			double x = logicalUnitX == null ? tv.getTimeInDouble() : logicalUnitX.fromStandardValue(tv.getTimeInDouble());
			double y = tv.getValue();
			// Points that a log axis cannot show (x or y at or below 0) and NaN values are dropped
			// before being added to allXCathegories.
			if ((logPlotX && x <= 0) || (logPlotY && y <= 0) || Double.isNaN(y)) {
				continue;
			}
			serie.add(x, y);
			allXCathegories.add(x);
		}
		return serie;
	}

	@Override
	public XYIntervalSeries getIntervalSeries(CvtUnit logicalUnitX, CvtUnit logicalUnitY, boolean logPlotX, boolean logPlotY,
			TreeSet<Double> allXCathegories) {
		XYSeries serie = getXYSeries(logicalUnitX, logicalUnitY, logPlotX, logPlotY, allXCathegories);
		XYIntervalSeries res = new XYIntervalSeries(getSeriesKey());
		for (int i = 0; i < serie.getItemCount(); i++) {
			double x = serie.getX(i).doubleValue(), y = serie.getY(i).doubleValue();
			// Each interval has no width: low and high equal the value, as the curve has no
			// standard deviation.
			res.add(x, x, x, y, y, y);
		}
		return res;
	}

	@Override
	public void fillCathegoryDataSet(DefaultCategoryDataset dataSet, CvtUnit logicalUnitX, boolean logPlotX, boolean logPlotY,
			TreeSet<Double> allXCathegories, int nbReversedTrue) {
		XYSeries serie = getXYSeries(logicalUnitX, NoUnit.NO_UNIT, logPlotX, logPlotY, allXCathegories);
		for (int i = 0; i < serie.getItemCount(); i++) {
			dataSet.addValue(serie.getY(i), getSeriesKey(), serie.getX(i).doubleValue());
		}
	}

	@Override
	public CvtUnit getDomainUnit() {
		return TimeUnit.HOUR;
	}

	@Override
	public CvtUnit getRangeUnit() {
		return NoUnit.NO_UNIT;
	}

	@Override
	public boolean isWithStdDev() {
		return false;
	}

	@Override
	public Double getFisrtRange(CvtUnit convertUnit) {
		// Reads the series in hours, with no log filtering, into a set that is then discarded;
		// null when there is no point.
		XYSeries serie = getXYSeries(getDomainUnit(), convertUnit, false, false, new TreeSet<>());
		return serie.getItemCount() == 0 ? null : serie.getY(0).doubleValue();
	}

	@Override
	public Double getLastRange(CvtUnit convertUnit) {
		XYSeries serie = getXYSeries(getDomainUnit(), convertUnit, false, false, new TreeSet<>());
		return serie.getItemCount() == 0 ? null : serie.getY(serie.getItemCount() - 1).doubleValue();
	}
}
