package Torsalio.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureMode;
import Bool.LogNodeUtils;

import Cvt.Logical.LogLinkWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Collections;

/**
 * Link of a reliability network, from its source to its destination (both ways when
 * bidirectional); it may fail by its law unless reliable.
 */
public class RLogLink extends LogLinkWithDefine implements FailureMode {

	public static final int DATA_TYPE = 31;
	public static final String PROP_BIDIRECT = "bidirect";

	public RLogLink() {
		super(DATA_TYPE, RLogDefineFactory.MNG_TYPE);
	}

	@Override
	public RLogLink clone() {
		RLogLink clone = new RLogLink();
		clone.copy(this);
		return clone;
	}

	@Override
	public RLogNode getSrc() {
		return (RLogNode) super.getSrc();
	}

	@Override
	public RLogNode getDest() {
		return (RLogNode) super.getDest();
	}

	public String getFVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.F_LINK_PREFIX + "." + getExport());
	}

	public String getNFVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.NF_LINK_PREFIX + "." + getExport());
	}

	public String getConstraintVariableName() {
		return AlbiziaEngineManager.quote(RComputeHelper.C_LINK + "." + getExport());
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
