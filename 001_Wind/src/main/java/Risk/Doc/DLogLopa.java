package Risk.Doc;

import Bool.Doc.DagVariable;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;

import Util.Appl.Option.OptionsToolsInterface;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

/**
 * A layer of protection analysis of a risk study, built from the scenarios for the results (see
 * DLopaBuilder): its initiating cause ("CI"), its feared event ("ER") and the barrier nodes on the
 * way ("Barriers").
 */
public abstract class DLogLopa extends Logical implements HasLogTypeDefine, ILopa, DagVariable {

	public static final String PROP_CI = "CI";
	public static final String PROP_ER = "ER";
	public static final String PROP_BARRIERS = "Barriers";

	private final LogTypeDefine _define;

	protected DLogLopa(int dataType) {
		_define = Objects.requireNonNull(DLogDefineFactory.getRiskDefine(dataType));
		create();
	}

	@Override
	public LogTypeDefine getDefine() {
		return _define;
	}

	@Override
	public int getDataType() {
		return _define.getDataType();
	}

	@Override
	public String getBaseName() {
		return _define.getBaseName();
	}

	@Override
	public DLogState getCIState() {
		return getLogicalUsed(PROP_CI, DLogState.class);
	}

	@Override
	public DLogState getERState() {
		return getLogicalUsed(PROP_ER, DLogState.class);
	}

	@Override
	public List<IBarrier> getBarriers(ELogBarrierLaw.BarrierType type) {
		List<IBarrier> res = new ArrayList<>();
		for (DLogBarrierNode node : getLogicalsUsed(PROP_BARRIERS, DLogBarrierNode.class)) {
			if (type == null || node.getBarrierType() == type) {
				res.add(node);
			}
		}
		return res;
	}

	@Override
	public boolean withDagBarsExisting() {
		return !getBarriers(ELogBarrierLaw.BarrierType.EXISTING).isEmpty();
	}

	@Override
	public boolean withDagBarsToStudy() {
		return !getBarriers(ELogBarrierLaw.BarrierType.TOSTUDY).isEmpty();
	}

	@Override
	public boolean withDagScenarioP1() {
		return true;
	}

	/** Flags the analysis, its cause, its feared event and its barriers. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, OptionsToolsInterface opts) {
		if (!incFlagBin(flag)) {
			return;
		}
		for (String prop : new String[] { PROP_CI, PROP_ER, PROP_BARRIERS }) {
			for (DagVariable dv : getLogicalsUsed(prop, DagVariable.class)) {
				dv.flagDAGChildren(flag, incr, opts);
			}
		}
	}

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
