package ETree.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.LogLinkWithDefine;
import Cvt.Logical.LogNode;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Collections;

/**
 * Link of an event tree: a branch of the scenarios leaving its source. Leaving a barrier node, it
 * is the success (SuccessType 0) or the failure (1) of the barrier; with a specific law its own law
 * gives the probability of the branch. Leaving an initiating event it only carries the scenario
 * (by-pass link).
 */
public class ELogLink extends LogLinkWithDefine implements DagVariable {

	public static final int DATA_TYPE = 42;
	public static final String PROP_SUCCESS_TYPE = "SuccessType";
	public static final String PROP_SPECIFIC_LAW = "SpecificLaw";

	public ELogLink() {
		super(DATA_TYPE, ELogDefineFactory.MNG_TYPE);
	}

	@Override
	public ELogLink clone() {
		ELogLink clone = new ELogLink();
		clone.copy(this);
		return clone;
	}

	/** A link not leaving a barrier node takes no branch of a barrier. */
	public boolean isByPassLink() {
		return !(getSrc() instanceof ELogNodeBarrier);
	}

	public boolean isSuccess() {
		Long type = getLongProperty(PROP_SUCCESS_TYPE);
		return type != null && type == 0L;
	}

	/** Variable of the specific law of the branch. */
	public String getLawVariableName() {
		return AlbiziaEngineManager.quote(getExport() + "_LAW");
	}

	/** The scenarios arriving at the source: the initiating event, or the links coming into the source. */
	private String getSourceFormula() {
		LogNode src = getSrc();
		if (src instanceof ELogInitEvt init) {
			return init.getVariableName();
		}
		return src instanceof ELogNode node ? node.getInputFormula() : "0";
	}

	/** Writes the branch: "L := (in & branch);", the branch being the barrier's failure, its success (negated) or the specific law. */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter) throws IOException {
		formulaWriter.append(getVariableName()).append(" := (").append(getSourceFormula());
		if (isBoolProperty(PROP_SPECIFIC_LAW)) {
			formulaWriter.append(" & ").append(getLawVariableName());
		} else if (getSrc() instanceof ELogNodeBarrier node) {
			formulaWriter.append(" & ").append(isSuccess() ? "-" : "").append(node.getVariableName());
		}
		formulaWriter.append(");\n");
	}

	/** Writes the specific law of the branch, when it has one. */
	public void printLawEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		Law law = getLawProperty("Law");
		if (!isBoolProperty(PROP_SPECIFIC_LAW) || law == null) {
			return;
		}
		BooleanManagerUtils.printLaw(lawsWriter, getLawVariableName(), law, evaluator, evaluate, engine, opts);
	}

	/** Flags the link, its specific law data and the source of the scenario. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, Collections.singletonList(getSrc()));
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
