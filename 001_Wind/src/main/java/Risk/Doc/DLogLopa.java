package Risk.Doc;

import Bool.Doc.DagVariable;

import ETree.Doc.ELogBarrierLaw;

import Cvt.Logical.LogDataWithDefine;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.List;

/**
 * A layer of protection analysis of a risk study, built from the scenarios for the results (see
 * DLopaBuilder): its initiating cause ("CI"), its feared event ("ER") and the barrier nodes on the
 * way ("Barriers").
 */
public abstract class DLogLopa extends LogDataWithDefine implements ILopa, DagVariable {

	public static final String PROP_CI = "CI";
	public static final String PROP_ER = "ER";
	public static final String PROP_BARRIERS = "Barriers";

	protected DLogLopa(int dataType) {
		super(DLogDefineFactory.getRiskDefine(dataType));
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
}
