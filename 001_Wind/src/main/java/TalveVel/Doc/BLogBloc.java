package TalveVel.Doc;

import Bool.Computation.AlbiziaEngineManager;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithObservable;
import Bool.Doc.WithOutVarNode;
import Bool.LogNodeUtils;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefine;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * Bloc of a block diagram: a component failing by its law. The flow leaves the bloc when it comes
 * in (or the bloc is a source) and the bloc has not failed; its output variable tells that the flow
 * does not leave it.
 */
public class BLogBloc extends LogNode implements HasLogTypeDefine, FailureMode, WithFailureMode, WithOutVarNode, WithObservable {

	public static final int DATA_TYPE = 20;
	public static final String PROP_SRC = "Src";
	public static final String PROP_TGT = "Tgt";
	/** Prefix of the output variables of the blocs in the DAG. */
	public static final String OUT_PREFIX = "Out.";

	private final LogTypeDefine _define;

	public BLogBloc() {
		_define = Objects.requireNonNull(HasLogTypeDefine.getDefine(DATA_TYPE, BLogDefineFactory.MNG_TYPE));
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
		if (matchFlag(flag)) {
			return;
		}
		incFlagBin(flag);
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		if (!isSource()) {
			for (LogNode prev : getPreviousNodes()) {
				if (prev instanceof DagVariable dv) {
					dv.flagDAGChildren(flag, incr, opts);
				}
			}
		}
	}

	/** The root of a block diagram is written by its helper (BComputeHelper.ROOT). */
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
