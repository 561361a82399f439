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
 * Small stand-in for the outside BDD engine (Albizia): curves of the systems over time:
 * unavailability Q(t), failure frequency w(t) = sum of the Birnbaum importances times the
 * frequencies of the leaves, conditional failure intensity w/(1-Q), reliability
 * R(t) = exp(-integral of w/(1-Q)) and unreliability 1-R.
 */
public class AlbiComputePr extends AlbiComputeQ {

	public enum PrMagnitude {
		PR("Pr"), UFI("UFI"), CFI("CFI"), R("R"), F("F");

		private final String _key;

		PrMagnitude(String key) {
			_key = key;
		}

		@Override
		public String toString() {
			return _key;
		}
	}

	/** When "true", negative Birnbaum importances (non coherent parts) add nothing to the frequency. */
	public static final String PROP_UFI_NORM = "albizia.compute.ufi.norm";

	protected Set<PrMagnitude> _magnitudes = EnumSet.noneOf(PrMagnitude.class);

	AlbiComputePr(AlbiStore store, AlbiBDD bdd) {
		super(store, bdd);
	}

	public void setMagnitudes(Set<PrMagnitude> magnitudes) {
		_magnitudes = magnitudes.isEmpty() ? EnumSet.noneOf(PrMagnitude.class) : EnumSet.copyOf(magnitudes);
	}

	@Override
	public boolean verify() {
		boolean ok = super.verify();
		if (_magnitudes.isEmpty()) {
			_errors.add(new AlbiError(false, "No magnitude to compute"));
			return false;
		}
		return ok;
	}

	/** Leaves whose frequency is left out of the systems' frequencies. */
	private boolean[] withoutFrequency() {
		boolean[] res = new boolean[_store.getSortedLeaves().size()];
		if (Boolean.parseBoolean(_store.getProperty(AlbiStore.PROP_UFI_WITHOUT))) {
			for (Node leaf : _leaves) {
				res[leaf.getIndex()] = Boolean.parseBoolean(leaf.getAttribute(AlbiStore.ATTR_UFI_WITHOUT));
			}
		}
		return res;
	}

	@Override
	protected Map<List<Object>, double[]> computeTry(Expression.Context ctx) throws AlbiStopComputeException {
		int nt = _curveTimes.length;
		boolean withFreq = _magnitudes.size() > 1 || !_magnitudes.contains(PrMagnitude.PR);
		boolean norm = Boolean.parseBoolean(getProperty(PROP_UFI_NORM));
		boolean[] without = withoutFrequency();
		Map<String, double[][]> curves = new LinkedHashMap<>();
		for (String s : _systems) {
			if (_store.getVariable(s) != null) {
				curves.put(s, new double[2][nt]);
			}
		}
		AlbiBDDManager m = _bdd.getBDDManager();
		for (int i = 0; i < nt; i++) {
			checkStop();
			double[][] qw = leafValues(ctx, _curveTimes[i]);
			for (Map.Entry<String, double[][]> e : curves.entrySet()) {
				int root = _bdd.root(e.getKey());
				if (!withFreq) {
					e.getValue()[0][i] = m.probability(root, qw[0]);
					continue;
				}
				double[][] b = m.birnbaum(root, qw[0]);
				double w = 0;
				for (int j = 0; j < b[1].length; j++) {
					if (b[1][j] != 0 && !without[j]) {
						w += (norm ? Math.max(0, b[1][j]) : b[1][j]) * qw[1][j];
					}
				}
				e.getValue()[0][i] = b[0][0];
				e.getValue()[1][i] = w;
			}
		}
		Map<List<Object>, double[]> res = new LinkedHashMap<>();
		for (PrMagnitude mag : _magnitudes) {
			for (Map.Entry<String, double[][]> e : curves.entrySet()) {
				double[] q = e.getValue()[0], w = e.getValue()[1];
				double[] v = new double[nt];
				double[] cfi = new double[nt];
				for (int i = 0; i < nt; i++) {
					cfi[i] = q[i] >= 1 ? 0 : w[i] / (1 - q[i]);
				}
				double[] cumul = integral(_curveTimes, cfi);
				for (int i = 0; i < nt; i++) {
					switch (mag) {
					case PR: v[i] = q[i]; break;
					case UFI: v[i] = w[i]; break;
					case CFI: v[i] = cfi[i]; break;
					case R: v[i] = Math.exp(-cumul[i]); break;
					default: v[i] = 1 - Math.exp(-cumul[i]);
					}
				}
				res.put(Arrays.asList(mag, e.getKey(), null), v);
			}
		}
		return res;
	}
}
