package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Cuts.BDDCAPointCut;
import Bool.Computation.Cuts.BDDCAResultCuts;
import Bool.Computation.Ihm.Model.CaPointTableModelDelegate;
import Bool.Res.ResAralia;

import Computation.Case.CAResultLstPoint;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.TargetTypePointTableModel;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.TreeMap;

/**
 * Synthesis of the cut sets of systems by order: for each system and each order, the number of
 * cuts, the sum of their probabilities and frequencies, and the sum over the cuts up to this order
 * (rare event approximation of the probability of their union).
 */
public class CutsUnionsTableModel extends TargetTypePointTableModel {

	/** One order of the cuts of a system. */
	public static class CAPointCutsOrder implements CAPoint {
		public static final int ORDER_IDX = 0;
		public static final int NB_IDX = 1;
		public static final int PROBA_IDX = 2;
		public static final int CUMUL_IDX = 3;
		public static final int FREQ_IDX = 4;
		private static final String[] KEYS = { "DLG_RESULT_CUTS_ORDER", "DLG_RESULT_CUTS_NUMBER", "DLG_RESULT_CUTS_PROBA",
				"DLG_RESULT_CUTS_PROBA_CUMUL", "DLG_RESULT_CUTS_FREQ" };
		private static final String[] SCRIPTS = { "order", "number", "proba", "cumul", "freq" };

		private final int _order;
		private long _nb;
		private double _proba;
		private double _cumul;
		private double _freq;

		public CAPointCutsOrder(int order) {
			_order = order;
		}

		@Override
		public Object getValue(int column, OptionsToolsInterface opt) {
			return switch (column) {
				case ORDER_IDX -> _order;
				case NB_IDX -> _nb;
				case PROBA_IDX -> _proba;
				case CUMUL_IDX -> _cumul;
				default -> _freq;
			};
		}

		@Override
		public int size() {
			return KEYS.length;
		}

		@Override
		public Class<?> getColumnClass(int column) {
			return column == ORDER_IDX ? Integer.class : column == NB_IDX ? Long.class : Double.class;
		}

		@Override
		public String getColumnName(int column, OptionsToolsInterface opt) {
			return ResAralia.getString(KEYS[column]);
		}

		@Override
		public String getScriptName(int column) {
			return SCRIPTS[column];
		}
	}

	/** As in the result box, the probabilities and frequencies of the failure-mode cuts, when asked. */
	private final CAPoint _pointModel = new CAPointCutsOrder(0) {
		@Override
		public boolean isVisible(int column) {
			return column < PROBA_IDX || _failureModes && getCA().getParams().isProperty("Aralia", column == FREQ_IDX ? "CutsW" : "CutsProba");
		}
	};
	private final boolean _failureModes;

	public CutsUnionsTableModel(CaseAnalysis ca, Collection<BDDCAResultCuts> cuts) {
		super(ca, null);
		_failureModes = cuts.stream().allMatch(res -> res.getComputeType() == BDDComputeTypes.PRODUCTS);
		List<CAResultLstPoint<CAPointCutsOrder>> results = new ArrayList<>();
		for (BDDCAResultCuts res : cuts) {
			results.add(synthesis(res));
		}
		setResult(results);
	}

	/** The cuts of a system grouped by order. */
	static CAResultLstPoint<CAPointCutsOrder> synthesis(BDDCAResultCuts cuts) {
		TreeMap<Integer, CAPointCutsOrder> byOrder = new TreeMap<>();
		for (BDDCAPointCut cut : cuts) {
			CAPointCutsOrder pt = byOrder.computeIfAbsent(cut.getOrder(), CAPointCutsOrder::new);
			pt._nb++;
			pt._proba += cut.getProba();
			pt._freq += cut.getFreq();
		}
		CAResultLstPoint<CAPointCutsOrder> res = new CAResultLstPoint<>();
		res.setTarget(cuts.getTarget());
		res.setComputeType(cuts.getComputeType());
		double cumul = 0;
		for (CAPointCutsOrder pt : byOrder.values()) {
			cumul += pt._proba;
			pt._cumul = cumul;
			res.add(pt);
		}
		return res;
	}

	@Override
	protected void addDelegates() {
		addDelegate("Target", new TargetDescModel(this));
		addDelegate("Type", new ResultTypeModel(this));
		addDelegate("Point", new CaPointTableModelDelegate(this, _pointModel, () -> getCA().getParams()));
	}
}
