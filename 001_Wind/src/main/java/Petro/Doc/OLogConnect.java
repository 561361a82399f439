package Petro.Doc;

import Cvt.Bloc.LogConnect;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Util.ConditionUser.LineModelData;
import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarConnect;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Connector of a production flow model: it joins several upstream and downstream components. Its
 * branches are numbered from 1 in the order of its "AmontOrder" and "AvalOrder" lists when it has
 * them, in the order of its links otherwise.
 */
public abstract class OLogConnect extends LogConnect implements OComponentWithFlow, LineModelData.OModelData {

	public static final String PROP_IS_UTILITY = "IsUtility";

	public OLogConnect() {
		setProperty(PROP_IS_UTILITY, new CvtBool(false));
	}

	public abstract Class getToolClass();

	@Override
	public boolean isUtility() {
		return getBoolProperty(PROP_IS_UTILITY);
	}

	public void setIsUtility(boolean utility) {
		setProperty(PROP_IS_UTILITY, new CvtBool(utility));
	}

	@Override
	public boolean changeToUtilityAllowed() {
		return true;
	}

	@Override
	public boolean changeToProcessAllowed() {
		return true;
	}

	/** Neighbours of the side, in branch order. */
	public List<? extends Logical> getBranchNodes(FlowDir dir) {
		FormatLogicals order = getFLProperty(dir == FlowDir.AMONT ? "AmontOrder" : "AvalOrder");
		if (order != null && order.getLogicals() != null && !order.getLogicals().isEmpty()) {
			return order.getLogicals();
		}
		return dir == FlowDir.AMONT ? getPreviousNodes() : getNextNodes();
	}

	/** Branches are always numbered: 1 for the first neighbour of the side. */
	@Override
	public int getBranchIndex(FlowDir dir, OComponentWithFlow neighbour) {
		return getBranchNodes(dir).indexOf(neighbour) + 1;
	}

	/** Flow quantities of every branch, for every flow. */
	@Override
	public List<OModelVar> getModelVar() {
		List<OModelVar> vars = new ArrayList<>();
		int flows = _doc == null ? 0 : _doc.getLogicalManager().size(89);
		for (int f = 0; f < flows; f++) {
			for (LogNode next : getNextNodes()) {
				for (OutputFlow key : new OutputFlow[] { OutputFlow.K, OutputFlow.P, OutputFlow.N }) {
					vars.add(new OModelVarConnect(key.name(), f, next));
				}
			}
			for (LogNode prev : getPreviousNodes()) {
				vars.add(new OModelVarConnect(OutputFlow.Dr.name(), f, prev));
			}
		}
		return vars;
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readBoolPropertyXML(attMap, helper, PROP_IS_UTILITY, false);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writePropertyXML(out, PROP_IS_UTILITY, CvtBool.False);
	}
}
