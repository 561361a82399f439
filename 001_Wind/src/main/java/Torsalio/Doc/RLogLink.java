package Torsalio.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.FailureMode;
import Bool.LogNodeUtils;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogTypeDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.Objects;

/**
 * Link of a reliability network, from its source to its destination (both ways when
 * bidirectional); it may fail by its law unless reliable.
 */
public class RLogLink extends LogLink implements HasLogTypeDefine, FailureMode {

	public static final int DATA_TYPE = 31;
	public static final String PROP_BIDIRECT = "bidirect";

	private final LogTypeDefine _define;

	public RLogLink() {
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
		if (matchFlag(flag)) {
			return;
		}
		incFlagBin(flag);
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		if (getSrc() != null) {
			getSrc().flagDAGChildren(flag, incr, opts);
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
