// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.store.Node;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): the sums of products (minimal cut sets or
 * prime implicants) of variables, drawn from their decision diagrams. A product is kept as the
 * sorted array of its literals: 2i for leaf i, 2i+1 for its negation.
 */
public class AlbiZBDD {
	private final AlbiBDDManager _manager;
	private final AlbiStore _store;
	private final Map<String, List<int[]>> _products = new LinkedHashMap<>();
	private AlbiControlCompute _control;

	AlbiZBDD(AlbiBDDManager manager, AlbiStore store) {
		_manager = manager;
		_store = store;
	}

	public void setControlCompute(AlbiControlCompute control) {
		_control = control;
	}

	private void checkStop() throws AlbiStopComputeException {
		if (_control != null && _control.requestStop()) {
			throw new AlbiStopComputeException();
		}
	}

	/** Minimal cut sets of the node, of at most order leaves (no limit if order <= 0). */
	public void computeMCS(AlbiBDD bdd, AlbiNode node, int order) throws AlbiStopComputeException {
		checkStop();
		int limit = order <= 0 ? Integer.MAX_VALUE : order;
		try {
			int f = _manager.monotone(bdd.root(node.getName()), new HashMap<>());
			_products.put(node.getName(), minimalSolutions(f, limit, new HashMap<>()));
		} catch (AlbiBDDManager.StopRequest e) {
			throw new AlbiStopComputeException();
		}
	}

	/** Prime implicants of the node, of at most order literals (no limit if order <= 0). */
	public void computePI(AlbiBDD bdd, AlbiNode node, int order) throws AlbiStopComputeException {
		checkStop();
		int limit = order <= 0 ? Integer.MAX_VALUE : order;
		try {
			List<int[]> pis = primeImplicants(bdd.root(node.getName()), limit, new HashMap<>());
			pis.sort(AlbiZBDD::compareProducts);
			_products.put(node.getName(), pis);
		} catch (AlbiBDDManager.StopRequest e) {
			throw new AlbiStopComputeException();
		}
	}

	private static int compareProducts(int[] a, int[] b) {
		if (a.length != b.length) {
			return Integer.compare(a.length, b.length);
		}
		return Arrays.compare(a, b);
	}

	private List<int[]> minimalSolutions(int f, int limit, Map<Integer, List<int[]>> memo) {
		if (f == AlbiBDDManager.FALSE) {
			return new ArrayList<>();
		}
		if (f == AlbiBDDManager.TRUE) {
			List<int[]> one = new ArrayList<>();
			one.add(new int[0]);
			return one;
		}
		List<int[]> m = memo.get(f);
		if (m != null) {
			return m;
		}
		List<int[]> k0 = minimalSolutions(_manager.low(f), limit, memo);
		List<int[]> k1 = minimalSolutions(_manager.high(f), limit, memo);
		List<int[]> res = new ArrayList<>(k0);
		int lit = 2 * _manager.var(f);
		for (int[] c : k1) {
			if (c.length + 1 > limit || subsumed(c, k0)) {
				continue;
			}
			res.add(prefix(lit, c));
		}
		res.sort(AlbiZBDD::compareProducts);
		memo.put(f, res);
		return res;
	}

	private static boolean subsumed(int[] c, List<int[]> smaller) {
		for (int[] s : smaller) {
			if (s.length <= c.length && contains(c, s)) {
				return true;
			}
		}
		return false;
	}

	/** True if the sorted array big holds every literal of the sorted array small. */
	private static boolean contains(int[] big, int[] small) {
		int i = 0;
		for (int x : small) {
			while (i < big.length && big[i] < x) {
				i++;
			}
			if (i == big.length || big[i] != x) {
				return false;
			}
			i++;
		}
		return true;
	}

	private static int[] prefix(int lit, int[] c) {
		int[] r = new int[c.length + 1];
		r[0] = lit;
		System.arraycopy(c, 0, r, 1, c.length);
		return r;
	}

	/** PI(f) = PI(f0.f1) + -x.(PI(f0) - PI(f0.f1)) + x.(PI(f1) - PI(f0.f1)). */
	private List<int[]> primeImplicants(int f, int limit, Map<Integer, List<int[]>> memo) {
		if (f == AlbiBDDManager.FALSE) {
			return new ArrayList<>();
		}
		if (f == AlbiBDDManager.TRUE) {
			List<int[]> one = new ArrayList<>();
			one.add(new int[0]);
			return one;
		}
		List<int[]> m = memo.get(f);
		if (m != null) {
			return m;
		}
		int lo = _manager.low(f), hi = _manager.high(f);
		List<int[]> both = primeImplicants(_manager.apply(AlbiBDDManager.AND, lo, hi), limit, memo);
		Set<String> bothKeys = new HashSet<>();
		for (int[] c : both) {
			bothKeys.add(Arrays.toString(c));
		}
		List<int[]> res = new ArrayList<>(both);
		int v = _manager.var(f);
		for (int[] c : primeImplicants(lo, limit, memo)) {
			if (c.length + 1 <= limit && !bothKeys.contains(Arrays.toString(c))) {
				res.add(prefix(2 * v + 1, c));
			}
		}
		for (int[] c : primeImplicants(hi, limit, memo)) {
			if (c.length + 1 <= limit && !bothKeys.contains(Arrays.toString(c))) {
				res.add(prefix(2 * v, c));
			}
		}
		memo.put(f, res);
		return res;
	}

	/** Number of products computed for the node, 0 if none. */
	public long countProducts(AlbiNode node) {
		List<int[]> p = _products.get(node.getName());
		return p == null ? 0 : p.size();
	}

	/** Builds in bdd the diagram of the sum of the products of the node. */
	public void generateSumOfProducts(AlbiNode node, AlbiBDD bdd) throws AlbiStopComputeException {
		checkStop();
		List<int[]> products = _products.get(node.getName());
		int sum = AlbiBDDManager.FALSE;
		if (products != null) {
			AlbiBDDManager m = bdd.getBDDManager();
			for (int[] c : products) {
				int prod = AlbiBDDManager.TRUE;
				for (int i = c.length - 1; i >= 0; i--) {
					int lit = c[i];
					prod = (lit & 1) == 0 ? m.mk(lit >> 1, AlbiBDDManager.FALSE, prod) : m.mk(lit >> 1, prod, AlbiBDDManager.FALSE);
				}
				sum = m.apply(AlbiBDDManager.OR, sum, prod);
			}
		}
		bdd.setRoot(node.getName(), sum);
	}

	/**
	 * Products of the node as lists of leaf names, a negated leaf written with a leading "-";
	 * shortest first. Empty if none were computed.
	 */
	public List<List<String>> getProducts(AlbiNode node) {
		List<List<String>> res = new ArrayList<>();
		List<int[]> products = _products.get(node.getName());
		if (products == null) {
			return res;
		}
		List<Node> leaves = _store.getSortedLeaves();
		for (int[] c : products) {
			List<String> names = new ArrayList<>(c.length);
			for (int lit : c) {
				String name = leaves.get(lit >> 1).getName();
				names.add((lit & 1) == 0 ? name : "-" + name);
			}
			res.add(names);
		}
		return res;
	}
}
