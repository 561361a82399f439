package Petri12.Computation;

import Computation.Case.CAResult;
import Computation.Case.CAResultLstPoint;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Moca.Computation.MocaCAPointInterval;
import Moca.Computation.MocaCAPointSojournTime;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;
import Moca.Computation.MocaEngineManager;
import Moca.MocaOptions;

import Util.Math.Interval;

import java.io.File;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Reads the statistics written by the Monte Carlo engine into a case analysis: one result by
 * observed item and statistic type, histograms of the histories' values at the last time, and the
 * sojourn times in the places; the number of histories done goes into the case's options.
 */
public class QMocaXMLReader extends DefaultHandler {

	private final QMocaCaseAnalysis _ca;
	private final EngineComputeHelper _helper;
	private final int _nbClasses;

	/** Sojourn of each place at the last time, by engine name. */
	private final Map<String, MocaCAPointSojournTime> _sojourns = new LinkedHashMap<>();
	private int _dataType;
	private String _engineID;
	private CATarget _target;
	private int _statType;
	private CAResult<MocaCAPointTime> _result;
	private double[] _lastSamples;
	private MocaCAPointTime _point;
	private final StringBuilder _text = new StringBuilder();

	public QMocaXMLReader(QMocaCaseAnalysis ca, EngineComputeHelper helper) {
		_ca = ca;
		_helper = helper;
		long classes = 10;
		try {
			classes = Long.parseLong(String.valueOf(ca.getParams().getProperty(MocaOptions.MOCA, MocaOptions.HISTO_CLASS_ST)).trim());
		} catch (NumberFormatException e) {
			// the default number of classes is kept
		}
		_nbClasses = (int) Math.max(1, classes);
	}

	/** Reads the results file of the case. */
	public void read() throws WrongResultsComputationException {
		read(_ca.getFile(MocaEngineManager.FILE_RESULTS));
	}

	public void read(File file) throws WrongResultsComputationException {
		if (!file.exists())
			throw new WrongResultsComputationException(_ca, "No results: " + file.getPath());
		try {
			SAXParserFactory.newInstance().newSAXParser().parse(file, this);
		} catch (SAXException e) {
			if (e.getException() instanceof WrongResultsComputationException)
				throw (WrongResultsComputationException) e.getException();
			throw new WrongResultsComputationException(_ca, e.getMessage());
		} catch (Exception e) {
			throw new WrongResultsComputationException(_ca, e.getMessage());
		}
		if (!_sojourns.isEmpty()) {
			CAResult<MocaCAPointSojournTime> sojourns = new CAResultLstPoint<>();
			sojourns.setComputeType(MocaComputeType.PLACE_SOUJOURN);
			_sojourns.values().forEach(sojourns::add);
			_ca.addResult(sojourns);
		}
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes atts) throws SAXException {
		_text.setLength(0);
		switch (qName) {
		case "moca-results":
			_ca.getParams().setProperty(MocaOptions.MOCA, MocaOptions.NBHISTORY_DONE, Long.valueOf(atts.getValue("histories")));
			break;
		case "item":
			_dataType = dataType(atts.getValue("kind"));
			_engineID = atts.getValue("name");
			try {
				_target = _ca.getTarget(_helper, _dataType, _engineID);
			} catch (WrongResultsComputationException e) {
				throw new SAXException(e);
			}
			break;
		case "stat":
			_statType = Integer.parseInt(atts.getValue("type"));
			_result = new CAResultLstPoint<>();
			_result.setTarget(_target);
			_result.setComputeType(MocaComputeType.getEScomputeType(_statType));
			_lastSamples = null;
			break;
		case "point":
			_point = new MocaCAPointTime(Double.parseDouble(atts.getValue("time")), Double.parseDouble(atts.getValue("mean")),
					Double.parseDouble(atts.getValue("sd")), Double.parseDouble(atts.getValue("min")), Double.parseDouble(atts.getValue("max")));
			break;
		case "sojourn":
			// one point by place: the last observation time is kept
			_sojourns.put(_engineID, new MocaCAPointSojournTime(new CATargetNotConnected(_engineID, _engineID), Double.parseDouble(atts.getValue("time")),
					Double.parseDouble(atts.getValue("visits")), Double.parseDouble(atts.getValue("cumulated")),
					Double.parseDouble(atts.getValue("mean-sojourn"))));
			break;
		default:
			break;
		}
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		_text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		switch (qName) {
		case "point":
			if (_point != null) {
				_result.add(_point);
				String samples = _text.toString().trim();
				_lastSamples = samples.isEmpty() ? new double[0]
						: Arrays.stream(samples.split("\\s+")).mapToDouble(Double::parseDouble).toArray();
			}
			_point = null;
			break;
		case "stat":
			if (_result.getComputeType() != null && !_result.isEmpty()) {
				_ca.addResult(_result);
				addHistograms();
			}
			break;
		default:
			break;
		}
	}

	/** Histograms of the histories' values at the last time, in classes of equal probability and of equal width. */
	private void addHistograms() {
		if (_lastSamples == null || _lastSamples.length == 0)
			return;
		double[] values = _lastSamples.clone();
		Arrays.sort(values);
		CAResult<MocaCAPointInterval> eq = new CAResultLstPoint<>();
		eq.setTarget(_target);
		eq.setComputeType(MocaComputeType.get(MocaComputeType.MocaComputeSubType.HSTEQ, _statType));
		int n = values.length;
		int from = 0;
		for (int c = 1; c <= _nbClasses && from < n; c++) {
			int to = c == _nbClasses ? n : Math.max(from + 1, (int) Math.round((double) c * n / _nbClasses));
			// values equal to the upper bound stay in the same class
			while (to < n && values[to] == values[to - 1])
				to++;
			MocaCAPointInterval pt = new MocaCAPointInterval();
			pt.setInterval(new Interval(values[from], values[to - 1]));
			pt.setNbStories((long) (to - from));
			eq.add(pt);
			from = to;
		}
		_ca.addResult(eq);

		CAResult<MocaCAPointInterval> fix = new CAResultLstPoint<>();
		fix.setTarget(_target);
		fix.setComputeType(MocaComputeType.get(MocaComputeType.MocaComputeSubType.HSTFIX, _statType));
		double min = values[0], max = values[n - 1];
		double width = (max - min) / _nbClasses;
		long[] counts = new long[_nbClasses];
		for (double v : values) {
			int c = width <= 0 ? 0 : (int) Math.min(_nbClasses - 1, Math.floor((v - min) / width));
			counts[c]++;
		}
		for (int c = 0; c < (width <= 0 ? 1 : _nbClasses); c++) {
			MocaCAPointInterval pt = new MocaCAPointInterval();
			pt.setInterval(new Interval(min + c * width, width <= 0 ? max : min + (c + 1) * width));
			pt.setNbStories(counts[c]);
			fix.add(pt);
		}
		_ca.addResult(fix);
	}

	/** Data type of the targets of an item kind written by the engine: cells of tables are values as variables are. */
	private static int dataType(String kind) {
		switch (kind) {
		case "place":
			return 3;
		case "trans":
			return 4;
		default:
			return 100;
		}
	}
}
