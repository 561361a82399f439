package TalveVel.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.LogNodeUtils;

import Cvt.Logical.LogNodeWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.List;

/**
 * Bloc of a block diagram: a component failing by its law. The flow leaves the bloc when it comes
 * in (or the bloc is a source) and the bloc has not failed; its output variable tells that the flow
 * does not leave it.
 */
public class BLogBloc extends LogNodeWithDefine implements FailureMode, WithFailureMode, WithOutVarNode, WithObservable {

	public static final int DATA_TYPE = 20;
	public static final String PROP_SRC = "Src";
	public static final String PROP_TGT = "Tgt";
	/** Prefix of the output variables of the blocs in the DAG. */
	public static final String OUT_PREFIX = "Out.";

	public BLogBloc() {
		super(DATA_TYPE, BLogDefineFactory.MNG_TYPE);
	}

	@Override
	public BLogBloc clone() {
		BLogBloc clone = new BLogBloc();
		clone.copy(this);
		return clone;
	}

	public boolean isSource() {
		return isBoolProperty(PROP_SRC);
	}

	public boolean isTarget() {
		return isBoolProperty(PROP_TGT);
	}

	@Override
	public String getOutVariableName() {
		return AlbiziaEngineManager.quote(OUT_PREFIX + getExport());
	}

	/** Flags the bloc, the data of its law and the nodes upstream (they feed its output). */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, isSource() ? List.of() : getPreviousNodes());
	}

	/** The root of a block diagram is written by its helper (BComputeHelper.ROOT). */
	@Override
	public boolean isRootInDag() {
		return false;
	}
}
