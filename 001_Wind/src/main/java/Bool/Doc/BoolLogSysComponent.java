package Bool.Doc;

import Cvt.Logical.LogDataWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * A component or a system of a boolean model: it fails when the failure modes (or components) of
 * its "Logicals" property fail. The DAG is written on failure modes (mode 0), components (1) or
 * systems (2). Its properties are described by the definition of its data type.
 */
public abstract class BoolLogSysComponent extends LogDataWithDefine implements DagVariable, WithFailureMode {

	public static final String PROP_LOGICALS = "Logicals";

	/** The first definition of the data type among the data manager types, in this order. */
	protected BoolLogSysComponent(int dataType, int... dataManagerTypes) {
		super(dataType, dataManagerTypes);
	}

	/** Mode of the variables of the DAG (option Bool/SysCompMode): 0 failure modes, 1 components, 2 systems. */
	public static long getVariableMode(OptionsToolsInterface opts) {
		return opts.getLongProperty("Bool", "SysCompMode");
	}

	/** The failure modes of the component. */
	@Override
	public List<FailureMode> getFailureModes() {
		return getLogicalsUsed(PROP_LOGICALS, FailureMode.class);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		for (DagVariable child : getLogicalsUsed(PROP_LOGICALS, DagVariable.class)) {
			child.flagDAGChildren(flag, incr, opts);
		}
	}
}
