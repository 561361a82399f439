package Risk.Doc;

import Risk.Computation.DComputeHelper;

import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.FailureMode;
import Bool.Doc.LogConsequence;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogDataWithDefine;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * State of a risk study (cause, central event, feared event...), shown by its state nodes. A
 * state no scenario reaches is an initiating cause (CI): its law gives its frequency. A state
 * reached by scenarios (ER) occurs when one of them reaches one of its nodes; its variables differ
 * between the current and the revised risk.
 */
public class DLogState extends LogDataWithDefine implements FailureMode, WithObservable {

	public static final int DATA_TYPE = 300;
	public static final String PROP_CHARACTER = "Character";
	public static final String PROP_CONSEQUENCE = "Consequence";

	public DLogState() {
		super(DLogDefineFactory.getRiskDefine(DATA_TYPE));
	}

	@Override
	public DLogState clone() {
		DLogState clone = new DLogState();
		clone.copy(this);
		return clone;
	}

	/** The nodes showing the state. */
	public List<DLogStateNode> getNodes() {
		return new ArrayList<>(getParentUsers(DLogStateNode.class, DLogStateNode.PROP_STATE));
	}

	/** The first node showing the state, def when none does. */
	public Logical getFirstLogWithDelegateOrDefault(Logical def) {
		List<DLogStateNode> nodes = getNodes();
		return nodes.isEmpty() ? def : nodes.get(0);
	}

	/** Reached by scenarios: one of its nodes has links coming in. */
	public boolean isER() {
		return getNodes().stream().anyMatch(n -> !n.getInDLinks().isEmpty());
	}

	/** An initiating cause only: no scenario reaches it. */
	public boolean isCIOnly() {
		return !isER();
	}

	/** Variable of the state in the phase being written (only a state reached by scenarios differs by phase). */
	public String getPhaseVariableName() {
		return DComputeHelper.getVariableName(matchFlag(8L) ? DComputeHelper.DAGVAR_PHASE1 : DComputeHelper.DAGVAR_PHASE2, this);
	}

	/** Forced by one of its nodes. */
	public boolean isForcedByNode() {
		return getNodes().stream().anyMatch(n -> n.getProperty(DLogStateNode.PROP_BEHAVIOR) == StateBehavior.FORCED);
	}

	/** The consequence of the state, null when none. */
	public LogConsequence getConsequence() {
		return getLogicalUsed(PROP_CONSEQUENCE, LogConsequence.class);
	}

	/**
	 * Writes the state: its law for a cause, or the union of the scenarios reaching its nodes. A
	 * state forced by a node is written by that node.
	 */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		if (isForcedByNode()) {
			return;
		}
		if (isCIOnly()) {
			BooleanManagerUtils.printEquation(this, formulaWriter, lawsWriter, evaluator, evaluate, engine, opts, false);
			return;
		}
		List<String> ins = new ArrayList<>();
		for (DLogStateNode node : getNodes()) {
			if (!node.getInDLinks().isEmpty()) {
				ins.add(node.getInputFormula());
			}
		}
		formulaWriter.append(getPhaseVariableName()).append(" := (").append(String.join(" | ", ins)).append(");\n");
	}

	/** Flags the state, the data of its law and the scenarios reaching its nodes. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, getNodes().stream().flatMap(n -> n.getInDLinks().stream()).toList());
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
