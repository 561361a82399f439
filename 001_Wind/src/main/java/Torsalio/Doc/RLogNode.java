package Torsalio.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureMode;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * Node of a reliability network: it works when it has not failed (unless reliable) and its inputs
 * (the links coming in) are combined by its type. Its variables: the node's own failure, F (it
 * works, in the induction encoding), NF (it does not work) and C (its constraint).
 */
public class RLogNode extends LogNode implements HasLogTypeDefine, IGate, FailureMode, WithObservable {

	public static final int DATA_TYPE = 30;
	public static final String PROP_TYPE = "Type";
	public static final String PROP_RELIABLE = "Reliable";
	public static final String PROP_SRC = "Src";
	public static final String PROP_TGT = "Tgt";

	private final LogTypeDefine _define;

	public RLogNode() {
		_define = Objects.requireNonNull(HasLogTypeDefine.getDefine(DATA_TYPE, RLogDefineFactory.MNG_TYPE));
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
		if (matchFlag(flag)) {
			return;
		}
		incFlagBin(flag);
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		for (LogLink link : getInLinks()) {
			((RLogLink) link).flagDAGChildren(flag, incr, opts);
		}
	}

	/** The roots of a network are written by its helper. */
	@Override
	public boolean isRootInDag() {
		return false;
	}

	@Override
	public void writeExternalXML(IndentWriter out) throws IOException {
		HasLogTypeDefine.super.writeExternalXML(out);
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
