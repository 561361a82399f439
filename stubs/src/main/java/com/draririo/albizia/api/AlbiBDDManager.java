// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Small stand-in for the outside BDD engine (Albizia): the table of decision diagram nodes shared
 * by the diagrams it creates, with the boolean operations and the probability computations on
 * them. Variable i of a diagram is the leaf of index i of the store.
 */
public class AlbiBDDManager {
	public static final int FALSE = 0;
	public static final int TRUE = 1;
	public static final int AND = 0;
	public static final int OR = 1;
	public static final int XOR = 2;

	private static final int TERMINAL_VAR = Integer.MAX_VALUE;

	/** Thrown out of the recursions when the controller asks to stop. */
	static final class StopRequest extends RuntimeException {
		private static final long serialVersionUID = 1L;

		StopRequest() {
			super(null, null, false, false);
		}
	}

	private int[] _var = new int[1024];
	private int[] _lo = new int[1024];
	private int[] _hi = new int[1024];
	private int _size;
	private int[] _unique = new int[2048];
	private final int _maxNodes;
	private final Map<Long, Integer> _cache = new HashMap<>();
	private AlbiControlCompute _control;
	private long _ops;

	/** A manager without limit on its number of nodes. */
	public AlbiBDDManager() {
		this(Integer.MAX_VALUE);
	}

	/** A manager that fails once it holds more than maxNodes nodes. */
	public AlbiBDDManager(int maxNodes) {
		_maxNodes = maxNodes;
		Arrays.fill(_unique, -1);
		_var[FALSE] = _var[TRUE] = TERMINAL_VAR;
		_size = 2;
	}

	public AlbiBDD createBDD(AlbiStore store) {
		return new AlbiBDD(this, store);
	}

	public AlbiZBDD createZBDD(AlbiStore store) {
		return new AlbiZBDD(this, store);
	}

	void setControl(AlbiControlCompute control) {
		_control = control;
	}

	/** Number of nodes of the table. */
	public int size() {
		return _size;
	}

	public int var(int f) {
		return _var[f];
	}

	public int low(int f) {
		return _lo[f];
	}

	public int high(int f) {
		return _hi[f];
	}

	private void tick() {
		if ((++_ops & 0xFFFF) == 0 && _control != null && _control.requestStop()) {
			throw new StopRequest();
		}
	}

	/** The node (v, lo, hi), shared. */
	public int mk(int v, int lo, int hi) {
		if (lo == hi) {
			return lo;
		}
		int mask = _unique.length - 1;
		int h = hash(v, lo, hi) & mask;
		while (_unique[h] >= 0) {
			int n = _unique[h];
			if (_var[n] == v && _lo[n] == lo && _hi[n] == hi) {
				return n;
			}
			h = (h + 1) & mask;
		}
		if (_size >= _maxNodes) {
			throw new IllegalStateException("Too many BDD nodes (" + _maxNodes + ")");
		}
		if (_size == _var.length) {
			int cap = _var.length * 2;
			_var = Arrays.copyOf(_var, cap);
			_lo = Arrays.copyOf(_lo, cap);
			_hi = Arrays.copyOf(_hi, cap);
		}
		int n = _size++;
		_var[n] = v;
		_lo[n] = lo;
		_hi[n] = hi;
		_unique[h] = n;
		if (_size * 2 > _unique.length) {
			rehash();
		}
		return n;
	}

	private static int hash(int v, int lo, int hi) {
		int h = v * 0x9E3779B1 + lo * 0x85EBCA6B + hi * 0xC2B2AE35;
		return h ^ (h >>> 15);
	}

	private void rehash() {
		_unique = new int[_unique.length * 2];
		Arrays.fill(_unique, -1);
		int mask = _unique.length - 1;
		for (int n = 2; n < _size; n++) {
			int h = hash(_var[n], _lo[n], _hi[n]) & mask;
			while (_unique[h] >= 0) {
				h = (h + 1) & mask;
			}
			_unique[h] = n;
		}
	}

	/** The diagram of the leaf of index v. */
	public int variable(int v) {
		return mk(v, FALSE, TRUE);
	}

	public int not(int f) {
		return apply(XOR, f, TRUE);
	}

	public int apply(int op, int f, int g) {
		switch (op) {
		case AND:
			if (f == FALSE || g == FALSE) {
				return FALSE;
			}
			if (f == TRUE || f == g) {
				return g;
			}
			if (g == TRUE) {
				return f;
			}
			break;
		case OR:
			if (f == TRUE || g == TRUE) {
				return TRUE;
			}
			if (f == FALSE || f == g) {
				return g;
			}
			if (g == FALSE) {
				return f;
			}
			break;
		default:
			if (f == g) {
				return FALSE;
			}
			if (f == FALSE) {
				return g;
			}
			if (g == FALSE) {
				return f;
			}
			if (f == TRUE && g == TRUE) {
				return FALSE;
			}
		}
		if (f > g) {
			int tmp = f;
			f = g;
			g = tmp;
		}
		long key = ((long) op << 60) | ((long) f << 30) | g;
		Integer cached = _cache.get(key);
		if (cached != null) {
			return cached;
		}
		tick();
		int vf = _var[f], vg = _var[g], v = Math.min(vf, vg);
		int lo = apply(op, vf == v ? _lo[f] : f, vg == v ? _lo[g] : g);
		int hi = apply(op, vf == v ? _hi[f] : f, vg == v ? _hi[g] : g);
		int r = mk(v, lo, hi);
		_cache.put(key, r);
		return r;
	}

	public int ite(int c, int a, int b) {
		return apply(OR, apply(AND, c, a), apply(AND, not(c), b));
	}

	/** Existential quantification of the leaf v. */
	public int exists(int f, int v) {
		return exists(f, v, new HashMap<>());
	}

	private int exists(int f, int v, Map<Integer, Integer> memo) {
		if (f <= TRUE || _var[f] > v) {
			return f;
		}
		Integer m = memo.get(f);
		if (m != null) {
			return m;
		}
		int r = _var[f] == v ? apply(OR, _lo[f], _hi[f]) : mk(_var[f], exists(_lo[f], v, memo), exists(_hi[f], v, memo));
		memo.put(f, r);
		return r;
	}

	/** The function f restricted to the values of its leaves such that at most k of them are true. */
	public int truncate(int f, int k) {
		return truncate(f, k, new HashMap<>());
	}

	private int truncate(int f, int k, Map<Long, Integer> memo) {
		if (k < 0 || f == FALSE) {
			return FALSE;
		}
		if (f == TRUE) {
			return TRUE;
		}
		long key = ((long) f << 20) | k;
		Integer m = memo.get(key);
		if (m != null) {
			return m;
		}
		tick();
		int r = mk(_var[f], truncate(_lo[f], k, memo), truncate(_hi[f], k - 1, memo));
		memo.put(key, r);
		return r;
	}

	/** Smallest monotone function greater than f (negated literals taken as true). */
	public int monotone(int f, Map<Integer, Integer> memo) {
		if (f <= TRUE) {
			return f;
		}
		Integer m = memo.get(f);
		if (m != null) {
			return m;
		}
		int lo = monotone(_lo[f], memo);
		int r = mk(_var[f], lo, apply(OR, lo, monotone(_hi[f], memo)));
		memo.put(f, r);
		return r;
	}

	/** Nodes reachable from f, children after their parents (increasing variable order). */
	public List<Integer> nodes(int f) {
		List<Integer> res = new ArrayList<>();
		boolean[] seen = new boolean[_size];
		List<Integer> stack = new ArrayList<>();
		stack.add(f);
		while (!stack.isEmpty()) {
			int n = stack.remove(stack.size() - 1);
			if (n <= TRUE || seen[n]) {
				continue;
			}
			seen[n] = true;
			res.add(n);
			stack.add(_lo[n]);
			stack.add(_hi[n]);
		}
		res.sort((a, b) -> Integer.compare(_var[a], _var[b]));
		return res;
	}

	/** Probability of f given the probability p[i] of each leaf. */
	public double probability(int f, double[] p) {
		if (f <= TRUE) {
			return f;
		}
		List<Integer> nodes = nodes(f);
		Map<Integer, Double> pr = new HashMap<>();
		pr.put(FALSE, 0.0);
		pr.put(TRUE, 1.0);
		for (int i = nodes.size() - 1; i >= 0; i--) {
			int n = nodes.get(i);
			double q = p[_var[n]];
			pr.put(n, q * pr.get(_hi[n]) + (1 - q) * pr.get(_lo[n]));
		}
		return pr.get(f);
	}

	/**
	 * Birnbaum importance of every leaf: P(f | leaf true) - P(f | leaf false), indexed as p.
	 * Result [0] is the probability of f, result [1] the importances.
	 */
	public double[][] birnbaum(int f, double[] p) {
		double[] grad = new double[p.length];
		if (f <= TRUE) {
			return new double[][] { { f }, grad };
		}
		List<Integer> nodes = nodes(f);
		Map<Integer, Double> pr = new HashMap<>();
		pr.put(FALSE, 0.0);
		pr.put(TRUE, 1.0);
		for (int i = nodes.size() - 1; i >= 0; i--) {
			int n = nodes.get(i);
			double q = p[_var[n]];
			pr.put(n, q * pr.get(_hi[n]) + (1 - q) * pr.get(_lo[n]));
		}
		Map<Integer, Double> reach = new HashMap<>();
		reach.put(f, 1.0);
		for (int n : nodes) {
			double r = reach.getOrDefault(n, 0.0);
			int v = _var[n];
			grad[v] += r * (pr.get(_hi[n]) - pr.get(_lo[n]));
			reach.merge(_lo[n], r * (1 - p[v]), Double::sum);
			reach.merge(_hi[n], r * p[v], Double::sum);
		}
		return new double[][] { { pr.get(f) }, grad };
	}

	/** Indexes of the leaves f depends on. */
	public List<Integer> support(int f) {
		boolean[] used = new boolean[Math.max(1, maxVar(f) + 1)];
		for (int n : nodes(f)) {
			used[_var[n]] = true;
		}
		List<Integer> res = new ArrayList<>();
		for (int i = 0; i < used.length; i++) {
			if (used[i]) {
				res.add(i);
			}
		}
		return res;
	}

	private int maxVar(int f) {
		int max = -1;
		for (int n : nodes(f)) {
			max = Math.max(max, _var[n]);
		}
		return max;
	}

	/** Releases the operation caches (the nodes stay). */
	public void clearCaches() {
		_cache.clear();
	}
}
