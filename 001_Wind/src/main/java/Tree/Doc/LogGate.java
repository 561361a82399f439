package Tree.Doc;

import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Logical.LogNodeWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

/**
 * Gate of a fault tree: its inputs (the nodes its links lead to) are combined by its operator.
 */
public class LogGate extends LogNodeWithDefine implements IGate, WithObservable {

	public static final int DATA_TYPE = 11;
	public static final String PROP_TYPE = "Type";

	public LogGate() {
		super(DATA_TYPE, TLogDefineFactory.MNG_TYPE);
	}

	@Override
	public LogGate clone() {
		LogGate clone = new LogGate();
		clone.copy(this);
		return clone;
	}

	@Override
	public GateType getGateType() {
		GateType type = (GateType) getProperty(PROP_TYPE);
		return type == null ? GateType.OR : type;
	}

	/** Flags the gate and, through its inputs, the whole sub tree. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, getNextNodes());
	}

	/** A root of the tree: no gate written in the DAG has it as input. */
	@Override
	public boolean isRootInDag() {
		return getPreviousNodes().stream().noneMatch(p -> p.matchFlag(4L));
	}
}
