package Tree.Doc;

import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Logical.LogNodeWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * Event of a fault tree: a leaf failing by its law ("Law"), of a kind ("Type").
 */
public class LogEvt extends LogNodeWithDefine implements FailureMode, WithFailureMode, WithObservable, WithInitiator {

	public static final int DATA_TYPE = 10;
	public static final String PROP_TYPE = "Type";

	public LogEvt() {
		super(DATA_TYPE, TLogDefineFactory.MNG_TYPE);
	}

	@Override
	public LogEvt clone() {
		LogEvt clone = new LogEvt();
		clone.copy(this);
		return clone;
	}

	public EventType getEventType() {
		EventType type = (EventType) getProperty(PROP_TYPE);
		return type == null ? EventType.BASE : type;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, List.of());
	}

	/** A root of the tree: no gate written in the DAG has it as input. */
	@Override
	public boolean isRootInDag() {
		return getPreviousNodes().stream().noneMatch(p -> p.matchFlag(4L));
	}
}
