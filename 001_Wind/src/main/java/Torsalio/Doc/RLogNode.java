package Torsalio.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Logical.LogLink;
import Cvt.Logical.LogNodeWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * Node of a reliability network: it works when it has not failed (unless reliable) and its inputs
 * (the links coming in) are combined by its type. Its variables: the node's own failure, F (it
 * works, in the induction encoding), NF (it does not work) and C (its constraint).
 */
public class RLogNode extends LogNodeWithDefine implements IGate, FailureMode, WithObservable {

	public static final int DATA_TYPE = 30;
	public static final String PROP_TYPE = "Type";
	public static final String PROP_RELIABLE = "Reliable";
	public static final String PROP_SRC = "Src";
	public static final String PROP_TGT = "Tgt";

	public RLogNode() {
		super(DATA_TYPE, RLogDefineFactory.MNG_TYPE);
	}

	@Override
	public RLogNode clone() {
		RLogNode clone = new RLogNode();
		clone.copy(this);
		return clone;
	}

	@Override
	public GateType getGateType() {
		NodeType type = (NodeType) getProperty(PROP_TYPE);
		return type == null ? GateType.OR : type.getGateType();
	}

	/** The links coming into the node. */
	public List<LogLink> getChildren() {
		return new ArrayList<>(getInLinks());
	}

	/** Formula of an input of the node: the loss of the link, or of its source when the link is reliable. */
	public String getGateChildFormula(LogLink child, OptionsToolsInterface opts) {
		RLogLink link = (RLogLink) child;
		return link.isBoolProperty(PROP_RELIABLE) ? link.getSrc().getNFVariableName() : link.getNFVariableName();
	}

	public String getFVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.F_NODE_PREFIX + "." + getExport());
	}

	public String getNFVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.NF_NODE_PREFIX + "." + getExport());
	}

	public String getConstraintVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.C_NODE + "." + getExport());
	}

	/** Flags the node, the data of its law, and upstream the links coming in. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, getInLinks());
	}

	/** The roots of a network are written by its helper. */
	@Override
	public boolean isRootInDag() {
		return false;
	}
}
