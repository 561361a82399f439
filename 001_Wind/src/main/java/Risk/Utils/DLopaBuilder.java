package Risk.Utils;

import Bool.LogProp.Requirement;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogLink;
import Cvt.Logical.Logical;

import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogLink;
import Risk.Doc.DLogLopa;
import Risk.Doc.DLogLopaDetailed;
import Risk.Doc.DLogLopaSimplBarStudy;
import Risk.Doc.DLogLopaSimplER;
import Risk.Doc.DLogLopaWithoutIntermediate;
import Risk.Doc.DLogState;
import Risk.Doc.DLogStateNode;

import ETree.Doc.ELogBarrierLaw;

import Util.Bean.CvtLong;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Builds the layers of protection analyses of a risk study for its results: for each initiating
 * cause and each feared event ending a scenario from it (a state node no link leaves), the
 * scenarios going through the failures of the barriers: one detailed analysis per scenario, one
 * simplified per cause and event, one without intermediate state when no scenario meets another
 * state, and one of the barriers to study when some are met (its requirement is kept).
 */
public abstract class DLopaBuilder {

	private DLopaBuilder() {
	}

	private static final int[] LOPA_TYPES = { DLogLopaDetailed.DATA_TYPE, DLogLopaWithoutIntermediate.DATA_TYPE, DLogLopaSimplER.DATA_TYPE,
			DLogLopaSimplBarStudy.DATA_TYPE };

	/** Replaces the analyses of the manager by the ones of its scenarios. */
	public static void buildModelForResults(DataManager mng) {
		Map<String, Requirement> requirements = new HashMap<>();
		for (DLogLopaSimplBarStudy old : mng.<DLogLopaSimplBarStudy>logicals(DLogLopaSimplBarStudy.DATA_TYPE)) {
			if (old.getProperty(DLogLopaSimplBarStudy.PROP_REQUIREMENT) instanceof Requirement req) {
				requirements.put(old.getExport(), req);
			}
		}
		List<Logical> olds = new ArrayList<>(mng.logicals(LOPA_TYPES));
		mng.removeLogical(olds.toArray(new Logical[0]));

		for (DLogState ci : mng.<DLogState>logicals(DLogState.DATA_TYPE)) {
			if (!ci.isCIOnly()) {
				continue;
			}
			Map<DLogState, List<List<Logical>>> scenarios = new LinkedHashMap<>();
			for (DLogStateNode node : ci.getNodes()) {
				walk(node, new ArrayList<>(), new LinkedHashSet<>(), scenarios);
			}
			for (Map.Entry<DLogState, List<List<Logical>>> e : scenarios.entrySet()) {
				build(mng, ci, e.getKey(), e.getValue(), requirements);
			}
		}
	}

	/** Follows the links leaving the node; a state node no link leaves ends a scenario. */
	private static void walk(Logical node, List<Logical> path, Set<Logical> visited, Map<DLogState, List<List<Logical>>> scenarios) {
		if (!visited.add(node)) {
			return;
		}
		List<DLogLink> outs = new ArrayList<>();
		for (LogLink link : ((Cvt.Logical.LogNode) node).getOutLinks()) {
			if (link instanceof DLogLink dl && !dl.isBoolProperty(DLogLink.PROP_SUCCESS) && !dl.isBoolProperty(DLogLink.PROP_NEGATE)) {
				outs.add(dl);
			}
		}
		if (outs.isEmpty() && node instanceof DLogStateNode end && end.getState() != null && !path.isEmpty()) {
			scenarios.computeIfAbsent(end.getState(), k -> new ArrayList<>()).add(new ArrayList<>(path));
		}
		for (DLogLink link : outs) {
			Logical dest = link.getDest();
			path.add(link);
			path.add(dest);
			walk(dest, path, visited, scenarios);
			path.remove(path.size() - 1);
			path.remove(path.size() - 1);
		}
		visited.remove(node);
	}

	private static void build(DataManager mng, DLogState ci, DLogState er, List<List<Logical>> paths, Map<String, Requirement> requirements) {
		Set<Logical> allBarriers = new LinkedHashSet<>();
		boolean withIntermediate = false;
		boolean withToStudy = false;
		for (List<Logical> path : paths) {
			List<Logical> barriers = new ArrayList<>();
			for (Logical log : path) {
				if (log instanceof DLogBarrierNode bn) {
					barriers.add(bn);
					withToStudy |= bn.getBarrierType() == ELogBarrierLaw.BarrierType.TOSTUDY;
				} else if (log instanceof DLogStateNode sn && sn.getState() != er) {
					withIntermediate = true;
				}
			}
			allBarriers.addAll(barriers);
			DLogLopaDetailed detailed = add(mng, new DLogLopaDetailed(), ci, er, barriers);
			set(detailed, DLogLopaDetailed.PROP_SCENARIO, path);
		}
		add(mng, new DLogLopaSimplER(), ci, er, new ArrayList<>(allBarriers));
		if (!withIntermediate) {
			add(mng, new DLogLopaWithoutIntermediate(), ci, er, new ArrayList<>(allBarriers));
		}
		if (withToStudy) {
			DLogLopaSimplBarStudy study = new DLogLopaSimplBarStudy();
			study.setProperty(Logical.PROP_NAME, er.getExport());
			Requirement req = requirements.get(er.getExport());
			if (req != null) {
				study.setProperty(DLogLopaSimplBarStudy.PROP_REQUIREMENT, req);
			}
			add(mng, study, ci, er, new ArrayList<>(allBarriers));
		}
	}

	private static <T extends DLogLopa> T add(DataManager mng, T lopa, DLogState ci, DLogState er, List<Logical> barriers) {
		lopa.setDoc(mng.getDoc());
		lopa.setProperty(Logical.PROP_ID, new CvtLong(mng.getLastID(lopa.getDataType()) + 1));
		if (lopa.getProperty(Logical.PROP_NAME) == null || lopa.getProperty(Logical.PROP_NAME).toString().isEmpty()) {
			lopa.setProperty(Logical.PROP_NAME, lopa.getExportID());
		}
		set(lopa, DLogLopa.PROP_CI, List.of(ci));
		set(lopa, DLogLopa.PROP_ER, List.of(er));
		set(lopa, DLogLopa.PROP_BARRIERS, barriers);
		mng.addLogical(lopa);
		return lopa;
	}

	private static void set(Logical lopa, String prop, List<? extends Logical> logs) {
		FormatLogicals fl = FormatLogicals.createUnAttachedFormatLogicals(logs, lopa);
		lopa.setProperty(prop, fl);
		fl.attachs();
	}
}
