package Risk.Doc;

import Bool.Doc.DagVariable;

import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Node showing a state of a risk study on a page ("State"); a state may be shown by several
 * nodes. "CCE" marks the node of a central event (ERC).
 */
public class DLogStateNode extends DLogNode implements DagVariable, WithLogDelegate {

	public static final int DATA_TYPE = 304;
	public static final String PROP_STATE = "State";
	public static final String PROP_CCE = "CCE";
	public static final String PROP_BEHAVIOR = "BehaviorState";

	public DLogStateNode() {
		super(DATA_TYPE);
	}

	@Override
	public DLogStateNode clone() {
		DLogStateNode clone = new DLogStateNode();
		clone.copy(this);
		return clone;
	}

	public DLogState getState() {
		return getLogicalUsed(PROP_STATE, DLogState.class);
	}

	@Override
	public Logical getLogDelegate() {
		return getState();
	}

	/** Node of a central event. */
	public boolean isERC() {
		return isBoolProperty(PROP_CCE);
	}

	/**
	 * Writes the node: it occurs with its state. A forced node makes its state occur; the first
	 * forced node of the state (printState) writes it.
	 */
	public void printEquation(Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts, boolean printState) throws IOException {
		DLogState state = getState();
		if (state == null) {
			formulaWriter.append(getVariableName()).append(" := 0;\n");
			return;
		}
		String stateVar = state.getPhaseVariableName();
		if (getProperty(PROP_BEHAVIOR) == StateBehavior.FORCED && printState) {
			formulaWriter.append(stateVar).append(" := 1;\n");
		}
		formulaWriter.append(getVariableName()).append(" := (").append(stateVar).append(");\n");
	}

	/** Flags the node and its state (with the scenarios reaching it). */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (incFlagBin(flag) && getState() != null) {
			getState().flagDAGChildren(flag, incr, opts);
		}
	}

	@Override
	public boolean isRootInDag() {
		return false;
	}
}
