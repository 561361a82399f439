package Risk.Doc;

import Risk.Computation.DComputeHelper;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.LogLinkWithDefine;
import Cvt.Logical.LogNode;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Collections;

/**
 * Link of a risk study: the scenarios leaving its source. Leaving a state node, it carries the
 * state (its negation with "Negate"); leaving a barrier node, the failure of the barrier, or its
 * success with "Success". With "Proba" its law gives the probability of the branch. In the current
 * risk (phase 1) the barriers to study are not in place: they always fail.
 */
public class DLogLink extends LogLinkWithDefine implements DagVariable {

	public static final int DATA_TYPE = 302;
	public static final String PROP_NEGATE = "Negate";
	public static final String PROP_SUCCESS = "Success";
	public static final String PROP_PROBA = "Proba";

	public DLogLink() {
		super(DLogDefineFactory.getRiskDefine(DATA_TYPE));
	}

	@Override
	public DLogLink clone() {
		DLogLink clone = new DLogLink();
		clone.copy(this);
		return clone;
	}

	/** The branch has a probability of its own (its law). */
	public boolean hasProba() {
		return isBoolProperty(PROP_PROBA) && getLawProperty("Law") != null;
	}

	@Override
	public String getVariableName() {
		return DComputeHelper.getVariableName(this, getExport());
	}

	/** Variable of the law of the branch (the same in both phases). */
	public String getLawVariableName() {
		return DComputeHelper.getVariableName(DComputeHelper.DAGVAR_PHASE2, getExport() + "_LAW");
	}

	/** Writes the branch, and the law of its probability when it has one. */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		LogNode src = getSrc();
		String branch;
		if (src instanceof DLogBarrierNode bn) {
			ELogBarrierLaw law = bn.getBarrierLaw();
			boolean inPlace = law != null && !(matchFlag(8L) && law.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY);
			if (!inPlace) {
				branch = isBoolProperty(PROP_SUCCESS) ? "0" : bn.getVariableName();
			} else {
				branch = "(" + bn.getVariableName() + " & " + (isBoolProperty(PROP_SUCCESS) ? "-" : "") + law.getVariableName() + ")";
			}
		} else if (src instanceof DLogNode node) {
			branch = (isBoolProperty(PROP_NEGATE) ? "-" : "") + node.getVariableName();
		} else {
			branch = "0";
		}
		formulaWriter.append(getVariableName()).append(" := (").append(branch);
		if (hasProba()) {
			formulaWriter.append(" & ").append(getLawVariableName());
			BooleanManagerUtils.printLaw(lawsWriter, getLawVariableName(), getLawProperty("Law"), evaluator, evaluate, engine, opts);
		}
		formulaWriter.append(");\n");
	}

	/** Flags the link, the data of its law and its source. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, Collections.singletonList(getSrc()));
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
