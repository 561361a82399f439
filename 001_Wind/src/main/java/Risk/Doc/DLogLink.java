package Risk.Doc;

import Risk.Computation.DComputeHelper;

import Bool.Doc.DagVariable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.Objects;

/**
 * Link of a risk study: the scenarios leaving its source. Leaving a state node, it carries the
 * state (its negation with "Negate"); leaving a barrier node, the failure of the barrier, or its
 * success with "Success". With "Proba" its law gives the probability of the branch. In the current
 * risk (phase 1) the barriers to study are not in place: they always fail.
 */
public class DLogLink extends LogLink implements HasLogTypeDefine, DagVariable {

	public static final int DATA_TYPE = 302;
	public static final String PROP_NEGATE = "Negate";
	public static final String PROP_SUCCESS = "Success";
	public static final String PROP_PROBA = "Proba";

	private final LogTypeDefine _define;

	public DLogLink() {
		_define = Objects.requireNonNull(DLogDefineFactory.getRiskDefine(DATA_TYPE));
		create();
	}

	@Override
	public LogTypeDefine getDefine() {
		return _define;
	}

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return _define.getBaseName();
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
			Law law = getLawProperty("Law");
			StringBuilder sb = new StringBuilder();
			law.getManager().writeForEngine(law, sb, evaluator, evaluate, engine, opts);
			lawsWriter.append("law ").append(getLawVariableName()).append(' ').append(sb).append(";\n");
		}
		formulaWriter.append(");\n");
	}

	/** Flags the link, the data of its law and its source. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		if (getSrc() instanceof DagVariable src) {
			src.flagDAGChildren(flag, incr, opts);
		}
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}

	@Override
	public boolean writeContentXMLIgnoreProperty(String prop) {
		return HasLogTypeDefine.super.writeContentXMLIgnoreProperty(prop);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		super.compilFormat(lfc);
		HasLogTypeDefine.super.compilFormat(lfc);
	}
}
