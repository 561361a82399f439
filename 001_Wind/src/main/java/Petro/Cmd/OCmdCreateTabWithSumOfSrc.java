package Petro.Cmd;

import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithProfile;
import Petro.Doc.OLogFlow;
import Petro.Util.OTabProfilsUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

/**
 * Creates the table of flows summing the profile tables of sources: at each time where one of them
 * changes, each concerned flow is the sum of the sources' values at that time; the other flows are
 * 0.
 */
public class OCmdCreateTabWithSumOfSrc extends OCmdCreateTabProfils {

	private final List<LogNode> _sources;
	private List<OLogFlow> _concernedFlows;

	public OCmdCreateTabWithSumOfSrc(Document doc, List<LogNode> sources) {
		super(doc, ProfilsType.FLOWS);
		_sources = sources;
	}

	/** Flows to sum, every flow when not set. */
	public void setConcernedFlows(List<OLogFlow> flows) {
		_concernedFlows = flows;
	}

	@Override
	public void firstdo() {
		int flows = _doc.getLogicalManager().size(89);
		List<double[][]> profiles = new ArrayList<>();
		TreeSet<Double> times = new TreeSet<>();
		for (LogNode src : _sources) {
			OTabProfile profile = src instanceof OComponentWithProfile withProfile ? withProfile.getTabProfils() : null;
			QLogTabProfils tab = profile == null ? null : profile.getTabProfils();
			if (tab != null) {
				double[][] rows = OTabProfilsUtils.normalizeProfile(tab, Double.MAX_VALUE);
				profiles.add(rows);
				for (double[] row : rows) {
					times.add(row[0]);
				}
			}
		}
		List<FormatLogicals> args = new ArrayList<>();
		for (double t : times) {
			args.add(new FormatLogicals(String.valueOf(t)));
			for (int f = 1; f <= flows; f++) {
				double sum = 0;
				if (isConcerned(f)) {
					for (double[][] rows : profiles) {
						sum += valueAt(rows, t, f);
					}
				}
				args.add(new FormatLogicals(String.valueOf(sum)));
			}
		}
		setDefaultArgs(args);
		super.firstdo();
	}

	private boolean isConcerned(int flowIdx) {
		if (_concernedFlows == null) {
			return true;
		}
		Object flow = _doc.getLogicalManager().get(89, flowIdx - 1);
		return _concernedFlows.contains(flow);
	}

	/** Value of column col of the last row at or before t, 0 before the first row. */
	private static double valueAt(double[][] rows, double t, int col) {
		double value = 0;
		for (double[] row : rows) {
			if (row[0] > t) {
				break;
			}
			value = col < row.length && !Double.isNaN(row[col]) ? row[col] : 0;
		}
		return value;
	}
}
