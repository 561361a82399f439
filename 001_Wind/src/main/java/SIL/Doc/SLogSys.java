package SIL.Doc;

import Bool.Doc.BoolLogSysComponent;
import Bool.Doc.DagVariable;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.HasLogTypeDefine;

import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * System of safety functions (data type 505): it fails when one of the functions, parts or
 * components of its list ("Logicals") fails, and trips spuriously when one of them does.
 */
public class SLogSys extends BoolLogSysComponent implements WithReportProp, WithSpuriousTrip {

	public static final int DATA_TYPE = 505;

	public SLogSys() {
		super(DATA_TYPE, SManager.MNG_TYPE);
	}

	@Override
	public String getXMLKey() {
		return _define.getXmlKey();
	}

	@Override
	public SLogSys clone() {
		SLogSys clone = new SLogSys();
		clone.copy(this);
		return clone;
	}

	/** The elements of the system. */
	public List<DagVariable> getElements() {
		return getLogicalsUsed(PROP_LOGICALS, DagVariable.class);
	}

	/** Writes the formula of the system: the union of its elements. */
	public void printDAG(Appendable formulaWriter, Appendable lawsWriter) throws IOException {
		List<String> terms = new ArrayList<>();
		getElements().forEach(e -> terms.add(e.getVariableName()));
		formulaWriter.append(getVariableName()).append(" := ").append(LogSILBDDVariable.vote(1, terms)).append(";\n");
	}

	@Override
	public void printSpuriousDag(Appendable wr, EvaluateHelper eval) throws IOException {
		List<String> terms = new ArrayList<>();
		for (DagVariable e : getElements()) {
			if (e instanceof LogSILBDDVariable var) {
				terms.add(var.getSpuriousTerm());
			} else if (e instanceof WithSpuriousTrip st) {
				terms.add(st.getSpuriousVarName());
			}
		}
		wr.append(getSpuriousVarName()).append(" := ").append(LogSILBDDVariable.vote(1, terms)).append(";\n");
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.writeDefinedContentXML(this, out);
	}
}
