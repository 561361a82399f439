package TalveVel.Doc;

import Bool.Doc.GateType;
import Bool.Doc.IGate;
import Bool.Doc.WithObservable;
import Bool.LogNodeUtils;

import Cvt.Bloc.LogConnect;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.Objects;

/**
 * Connector of a block diagram: joins the flows of its inputs. Its variable tells that the flow does
 * not leave it, from the failures of the flows coming in by its operator: AND (parallel branches,
 * the flow is lost when every branch is lost), OR (every branch needed), KOFN (lost when K branches
 * are lost) or NEG (negation of its input).
 */
public class BLogConnect extends LogConnect implements HasLogTypeDefine, IGate, WithObservable {

	public static final int DATA_TYPE = 21;
	public static final String PROP_TYPE = "Type";
	public static final String PROP_K = IGate.PROP_K;

	private final LogTypeDefine _define;

	public BLogConnect() {
		_define = Objects.requireNonNull(HasLogTypeDefine.getDefine(DATA_TYPE, BLogDefineFactory.MNG_TYPE));
		create();
	}

	public BLogConnect(GateType type) {
		this();
		setProperty(PROP_TYPE, type);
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
	public BLogConnect clone() {
		BLogConnect clone = new BLogConnect();
		clone.copy(this);
		return clone;
	}

	@Override
	public GateType getGateType() {
		GateType type = (GateType) getProperty(PROP_TYPE);
		return type == null ? GateType.AND : type;
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		LogNodeUtils.flagDagVariable(this, flag, incr, opts, getPreviousNodes());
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
