package Petro.Computation.ContribGroups;

import Petro.Computation.CATargetContributionToLoss;
import Petro.Computation.Ihm.Contrib.OModelContribGlobal;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A contributor in a group of contributions, known by the engine ID of its target; once loaded
 * from a table of contributions it holds its row's loss, contribution and evolution.
 */
public class OGroupTarget {

	public static final String ID_XML = "target";

	private String _engineID;
	private int _modelIdx = -1;
	private double _loss;
	private double _contribToLoss;
	private List<Double> _years = new ArrayList<>();

	public OGroupTarget() {
	}

	/** Same contributor, not loaded. */
	public OGroupTarget(OGroupTarget src) {
		_engineID = src._engineID;
	}

	/**
	 * Finds the contributor's row in model and reads its values; returns the row, -1 when the
	 * model has no such contributor.
	 */
	public int load(OModelContribGlobal model) {
		_modelIdx = -1;
		_years = new ArrayList<>();
		for (int row = 0; row < model.getRowCount(); row++) {
			Object tgt = model.getValueAt(row, model.MODEL_CONTRIB_COL_CONTRIBUTOR_IDX());
			if (tgt instanceof CATargetContributionToLoss c && c.getEngineID().equals(_engineID)) {
				_modelIdx = row;
				_loss = toDouble(model.getValueAt(row, model.MODEL_CONTRIB_COL_LOSS_IDX()));
				_contribToLoss = toDouble(model.getValueAt(row, model.MODEL_CONTRIB_COL_CONTRIB_IDX()));
				if (model.isWithEvolution()) {
					for (int i = 0; i < model.getNumberOfYears(); i++) {
						_years.add(toDouble(model.getValueAt(row, model.MODEL_CONTRIB_COL_YEARS_IDX() + i)));
					}
				}
				break;
			}
		}
		return _modelIdx;
	}

	private static double toDouble(Object value) {
		return value instanceof Number n ? n.doubleValue() : 0.;
	}

	public void readAttributsXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
		_engineID = XMLUtils.readStringPropertyXML(attMap, helper, "engineID", true);
	}

	public void writeExternalXML(IndentWriter out) throws IOException {
		out.append("<").append(ID_XML).append(" engineID=\"").append(_engineID).append("\"/>\n");
	}

	public int getModelIdx() {
		return _modelIdx;
	}

	public double getLoss() {
		return _loss;
	}

	public double getContribToLoss() {
		return _contribToLoss;
	}

	public Double getContribYear(int i) {
		return i < _years.size() ? _years.get(i) : 0.;
	}
}
