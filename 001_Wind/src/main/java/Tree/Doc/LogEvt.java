package Tree.Doc;

import Bool.Doc.FailureMode;
import Bool.Doc.WithFailureMode;
import Bool.Doc.WithInitiator;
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
 * Event of a fault tree: a leaf failing by its law ("Law"), of a kind ("Type").
 */
public class LogEvt extends LogNode implements HasLogTypeDefine, FailureMode, WithFailureMode, WithObservable, WithInitiator {

	public static final int DATA_TYPE = 10;
	public static final String PROP_TYPE = "Type";

	private final LogTypeDefine _define;

	public LogEvt() {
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
		if (incFlagBin(flag)) {
			LogNodeUtils.flagDataUsedByDagVariable(this, flag, true, opts);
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
