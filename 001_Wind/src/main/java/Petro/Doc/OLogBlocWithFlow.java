package Petro.Doc;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.IO.IndentWriter;

import Petro.Util.ConditionUser.OModelVar;
import Petro.Util.ConditionUser.OModelVarBloc;

import java.io.IOException;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Bloc crossed by the flows of the model, on a process page or, with "IsUtility", on a utility
 * page.
 */
public abstract class OLogBlocWithFlow extends OLogBloc implements OComponentWithFlow {

	public static final String PROP_IS_UTILITY = "IsUtility";

	public OLogBlocWithFlow() {
		setProperty(PROP_IS_UTILITY, new CvtBool(false));
	}

	@Override
	public boolean isUtility() {
		return getBoolProperty(PROP_IS_UTILITY);
	}

	public void setIsUtility(boolean utility) {
		setProperty(PROP_IS_UTILITY, new CvtBool(utility));
	}

	/** Number of flows (data type 89) of the model. */
	public int getFlowSize() {
		return _doc == null ? 0 : _doc.getLogicalManager().size(89);
	}

	/** Export name of flow i (0-based), in the manager's order. */
	public String getFlowName(int i) {
		Iterator<? extends Logical> it = _doc.getLogicalManager().iterator(89);
		for (int k = 0; it.hasNext(); k++) {
			Logical flow = it.next();
			if (k == i) {
				return flow.getExport();
			}
		}
		return null;
	}

	/** Its flow quantities (K, P, N, Dr), for every flow. */
	@Override
	public List<OModelVar> getModelVar() {
		List<OModelVar> vars = super.getModelVar();
		for (int f = 0; f < getFlowSize(); f++) {
			for (OutputFlow key : new OutputFlow[] { OutputFlow.K, OutputFlow.P, OutputFlow.N, OutputFlow.Dr }) {
				vars.add(new OModelVarBloc(key.name(), f));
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
