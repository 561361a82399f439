// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.store.Node;

import java.util.Arrays;
import java.util.EnumSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): importance factors of the leaves of the
 * systems over time: Birnbaum (MIF), critical (CIF), diagnostic (DIF), risk achievement and
 * reduction worths (RAW, RRW) and Barlow-Proschan (BP, share of the failures of the system
 * caused by the leaf since time 0).
 */
public class AlbiComputeIF extends AlbiComputeQ {

	public enum IFMagnitude {
		MIF, CIF, DIF, RAW, RRW, BP
	}

	/** Algorithm of the Birnbaum factor; this engine always derives it from the diagram. */
	public static final String PROP_MIF_ALGO = "albizia.compute.mif.algo";

	private Set<IFMagnitude> _magnitudes = EnumSet.noneOf(IFMagnitude.class);

	AlbiComputeIF(AlbiStore store, AlbiBDD bdd) {
		super(store, bdd);
	}

	public void setMagnitudes(Set<IFMagnitude> magnitudes) {
		_magnitudes = magnitudes.isEmpty() ? EnumSet.noneOf(IFMagnitude.class) : EnumSet.copyOf(magnitudes);
	}

	@Override
	public boolean verify() {
		boolean ok = super.verify();
		if (_magnitudes.isEmpty()) {
			_errors.add(new AlbiError(false, "No importance factor to compute"));
			return false;
		}
		return ok;
	}

	@Override
	protected Map<List<Object>, double[]> computeTry(Expression.Context ctx) throws AlbiStopComputeException {
		int nt = _curveTimes.length;
		AlbiBDDManager m = _bdd.getBDDManager();
		Map<List<Object>, double[]> res = new LinkedHashMap<>();
		Map<String, List<Integer>> supports = new LinkedHashMap<>();
		for (String s : _systems) {
			if (_store.getVariable(s) != null) {
				supports.put(s, m.support(_bdd.root(s)));
			}
		}
		// cumulated failures of the systems and of the leaves, for BP
		Map<String, double[]> cumulSys = new LinkedHashMap<>();
		Map<List<Object>, double[]> cumulLeaf = new LinkedHashMap<>();
		double[] prevT = { Double.NaN };
		Map<String, double[]> prevW = new LinkedHashMap<>();
		for (int i = 0; i < nt; i++) {
			checkStop();
			double t = _curveTimes[i];
			double[][] qw = leafValues(ctx, t);
			for (Map.Entry<String, List<Integer>> e : supports.entrySet()) {
				String sys = e.getKey();
				double[][] b = m.birnbaum(_bdd.root(sys), qw[0]);
				double q = b[0][0];
				double wSys = 0;
				for (int j : e.getValue()) {
					wSys += b[1][j] * qw[1][j];
				}
				double[] csys = cumulSys.computeIfAbsent(sys, k -> new double[1]);
				double[] pw = prevW.computeIfAbsent(sys, k -> new double[qw[1].length + 1]);
				if (i > 0) {
					csys[0] += (t - prevT[0]) * (wSys + pw[0]) / 2;
				}
				pw[0] = wSys;
				for (int j : e.getValue()) {
					Node leaf = _store.getSortedLeaves().get(j);
					double mif = b[1][j], qj = qw[0][j];
					double[] q0 = qw[0].clone();
					q0[j] = 0;
					double p1 = q + (1 - qj) * mif, p0 = m.probability(_bdd.root(sys), q0);
					double[] cl = cumulLeaf.computeIfAbsent(Arrays.asList(sys, j), k -> new double[1]);
					double contrib = mif * qw[1][j];
					if (i > 0) {
						cl[0] += (t - prevT[0]) * (contrib + pw[j + 1]) / 2;
					}
					pw[j + 1] = contrib;
					for (IFMagnitude mag : _magnitudes) {
						double v;
						switch (mag) {
						case MIF: v = mif; break;
						case CIF: v = mif * qj / q; break;
						case DIF: v = qj * p1 / q; break;
						case RAW: v = p1 / q; break;
						case RRW: v = q / p0; break;
						default: v = csys[0] > 0 ? cl[0] / csys[0] : (wSys != 0 ? contrib / wSys : 0);
						}
						res.computeIfAbsent(Arrays.asList(mag, sys, leaf.getName()), k -> new double[nt])[i] = v;
					}
				}
			}
			prevT[0] = t;
		}
		return res;
	}
}
