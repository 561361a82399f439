package Tree.Doc;

import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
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
 * Gate of a fault tree: its inputs (the nodes its links lead to) are combined by its operator.
 */
public class LogGate extends LogNode implements HasLogTypeDefine, IGate, WithObservable {

	public static final int DATA_TYPE = 11;
	public static final String PROP_TYPE = "Type";

	private final LogTypeDefine _define;

	public LogGate() {
		_define = Objects.requireNonNull(HasLogTypeDefine.getDefine(DATA_TYPE, TLogDefineFactory.MNG_TYPE));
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
		if (matchFlag(flag)) {
			return;
		}
		incFlagBin(flag);
		LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
		for (LogNode child : getNextNodes()) {
			if (child instanceof DagVariable dv) {
				dv.flagDAGChildren(flag, incr, opts);
			}
		}
	}

	/** A root of the tree: no gate written in the DAG has it as input. */
	@Override
	public boolean isRootInDag() {
		return getPreviousNodes().stream().noneMatch(p -> p.matchFlag(4L));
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
