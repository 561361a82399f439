package Petro.Doc;

import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;

import Petro.Doc.LogProp.OConditionSet;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Contribution to the losses of one flow: for each contributing component, the set of conditions
 * under which a loss of the flow is credited to it ("Contributors").
 */
public class OLogContrib extends Logical {

	public static final String PROP_FLOW = "Flow";
	public static final String PROP_CONTRIBUTORS = "Contributors";

	public OLogContrib() {
		setProperty(PROP_FLOW, new Cvt.Logical.FormatLogicals.FormatLogicals(""));
		setProperty(PROP_CONTRIBUTORS, new AssocValues());
	}

	/** Value of a component without its own conditions: an empty condition set. */
	public static CloneableLogProperty getDefaultValue() {
		return new OConditionSet();
	}

	@Override
	public OLogContrib clone() {
		OLogContrib clone = new OLogContrib();
		clone.copy(this);
		return clone;
	}

	@Override
	public int getDataType() {
		return 93;
	}

	@Override
	public String getXMLKey() {
		return "contrib";
	}

	@Override
	public String getBaseName() {
		return "Contrib";
	}

	/** The flow whose losses are shared out. */
	public OLogFlow getFlow() {
		return (OLogFlow) getFLProperty(PROP_FLOW).getFirstLogical();
	}

	/** Units of the losses: those of the contribution's flow. */
	public String formatFlowUnits() {
		OLogFlow flow = getFlow();
		return flow == null ? "" : flow.formatUnits();
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		lfc.action(getFLProperty(PROP_FLOW));
		((AssocValues) getProperty(PROP_CONTRIBUTORS)).compilFormat(lfc);
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		super.writeContentXML(out);
		writeFLRessource(out, PROP_FLOW);
		((AssocValues) getProperty(PROP_CONTRIBUTORS)).writeExternalXML(out, PROP_CONTRIBUTORS);
	}
}
