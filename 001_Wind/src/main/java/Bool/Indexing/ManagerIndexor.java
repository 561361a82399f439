package Bool.Indexing;

import Bool.BoolCCFUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.FailureMode;
import Bool.Doc.LogCCF;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Order of the leaves in the decision diagrams for the ATTRIBUTE_INDEXING heuristic: each failure
 * mode gets an index (property PROP_INDEX, written as the engine attribute Index), given in depth
 * first order from the roots of the model so that the leaves used together are close.
 */
public abstract class ManagerIndexor {

	/** Property of a failure mode holding its index. */
	public static final String PROP_INDEX = "$AlbiziaIndex";

	private ManagerIndexor() {
	}

	/** Removes the indexes of the model. */
	public static void clearIndexing(DataManager mng) {
		for (Iterator<? extends Logical> it = mng.iterator(); it.hasNext();) {
			it.next().setProperty(PROP_INDEX, null);
		}
	}

	/**
	 * Gives indexes from startIdx to the failure modes reached from the roots; returns the next free
	 * index. Unless keepOthers, the previous indexes are removed first.
	 */
	private static double computeIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		if (!keepOthers) {
			clearIndexing(mng);
		}
		List<Logical> roots = new ArrayList<>();
		for (Iterator<? extends Logical> it = mng.iterator(); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof DagVariable && log.getParentUsers().stream().noneMatch(u -> u instanceof DagVariable)) {
				roots.add(log);
			}
		}
		double[] idx = { startIdx };
		Set<Logical> visited = new HashSet<>();
		for (Logical root : roots) {
			visit(root, visited, idx);
		}
		return idx[0];
	}

	private static void visit(Logical log, Set<Logical> visited, double[] idx) {
		if (!visited.add(log)) {
			return;
		}
		if (log instanceof FailureMode && log.getProperty(PROP_INDEX) == null) {
			log.setProperty(PROP_INDEX, new CvtFloat(idx[0]++));
		}
		List<Logical> used = new ArrayList<>();
		log.compilFormat(fl -> {
			if (fl != null && fl.getLogicals() != null) {
				used.addAll(fl.getLogicals());
			}
			return true;
		});
		for (Logical child : used) {
			if (child instanceof DagVariable) {
				visit(child, visited, idx);
			}
		}
	}

	public static double computeSILIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	public static double computeTorsalioIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	public static double computeRiskIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	public static double computeTalveVelIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	public static double computeTreeIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	public static double computeETreeIndex(DataManager mng, OptionsToolsInterface opts, boolean keepOthers, double startIdx) {
		return computeIndex(mng, opts, keepOthers, startIdx);
	}

	/**
	 * Renumbers the members of each common cause group consecutively after the indexes already
	 * given, so that the events of a group stay close in the diagrams.
	 */
	public static void computeCCFIndex(DataManager mng) {
		double max = 0;
		for (Iterator<? extends Logical> it = mng.iterator(); it.hasNext();) {
			if (it.next().getProperty(PROP_INDEX) instanceof CvtFloat f) {
				max = Math.max(max, f.Float());
			}
		}
		for (Iterator<? extends Logical> it = mng.iterator(LogCCF.DATA_TYPE); it.hasNext();) {
			for (FailureMode fm : ((LogCCF) it.next()).getMembers()) {
				if (BoolCCFUtils.hasCCF((Logical) fm, null)) {
					((Logical) fm).setProperty(PROP_INDEX, new CvtFloat(++max));
				}
			}
		}
	}
}
