// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.api;

import com.draririo.albizia.expression.Expression;
import com.draririo.albizia.store.Node;
import com.draririo.albizia.store.SemanticError;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.TreeSet;

/**
 * Small stand-in for the outside BDD engine (Albizia): a computation of curves over time on
 * systems of a store, with an optional uncertainty propagation (tries drawing the uncertain
 * parameters). Subclasses compute the curves of one try.
 */
public abstract class AlbiComputeQ extends AlbiCompute {

	/** Receives the curve of every try of an uncertainty propagation. */
	public interface TrieListener {
		void playTry(Object magnitude, String system, String component, double[] times, double[] values);
	}

	/** One computed curve. */
	protected static final class Series {
		final Object magnitude;
		final String system;
		final String component;
		double[] values;
		double[][] tries;

		Series(Object magnitude, String system, String component) {
			this.magnitude = magnitude;
			this.system = system;
			this.component = component;
		}

		Object key(String element) {
			switch (element) {
			case "Magnitude":
				return magnitude;
			case "System":
				return system;
			case "Component":
				return component;
			default:
				return null;
			}
		}
	}

	protected TreeSet<Double> _times = new TreeSet<>();
	protected Set<String> _systems = new LinkedHashSet<>();
	protected long _tries;
	protected Random _random;
	protected int _quantiles;
	protected boolean _addSingularPoints;
	private final List<TrieListener> _listeners = new ArrayList<>();
	/**
	 * Times of the curves, from 0 (the start of the mission) to the last requested time: the
	 * requested times, the jumps of the laws and points between them, for the statistics over time.
	 */
	protected double[] _curveTimes = new double[0];
	/** Indexes of the curve times given as results: the requested times and, if asked, the jumps of the laws. */
	private int[] _shown = new int[0];
	protected final Map<List<Object>, Series> _results = new LinkedHashMap<>();
	/** Leaves the systems depend on, by index. */
	protected List<Node> _leaves = new ArrayList<>();

	protected AlbiComputeQ(AlbiStore store, AlbiBDD bdd) {
		super(store, bdd);
	}

	public void setTimes(Set<Double> times) {
		_times = new TreeSet<>(times);
	}

	public TreeSet<Double> getTimes() {
		return _times;
	}

	public void setSystems(Set<String> systems) {
		_systems = new LinkedHashSet<>(systems);
	}

	public void setTries(long tries) {
		_tries = tries;
	}

	public void setRandom(Random random) {
		_random = random;
	}

	public void setComputeQuantiles(int quantiles) {
		_quantiles = quantiles;
	}

	public void setAddSingularPoints(boolean add) {
		_addSingularPoints = add;
	}

	public void addTrieListener(TrieListener listener) {
		if (listener != null) {
			_listeners.add(listener);
		}
	}

	protected Expression.Context newContext() {
		return new Expression.Context(_store::getParameterValue, _properties);
	}

	@Override
	public boolean verify() {
		_errors = new AlbiErrorHandler();
		if (_times.isEmpty() || _times.first() < 0) {
			_errors.add(new AlbiError(false, "The times of computation must be given and positive"));
		}
		if (_tries > 0 && _random == null) {
			_errors.add(new AlbiError(false, "A random generator is needed for the tries"));
		}
		Set<String> params = new HashSet<>();
		Set<Node> leaves = new LinkedHashSet<>();
		for (String s : _systems) {
			AlbiNode node = _store.getVariable(s);
			if (node == null) {
				_errors.add(new SemanticError(true, s, "Unknown system " + s));
				continue;
			}
			try {
				for (int i : _bdd.getBDDManager().support(_bdd.root(s))) {
					leaves.add(_store.getSortedLeaves().get(i));
				}
			} catch (RuntimeException e) {
				_errors.add(new SemanticError(false, s, e.getMessage()));
			}
		}
		for (Node leaf : leaves) {
			if (leaf.getDistribution() == null) {
				_errors.add(new SemanticError(false, leaf.getName(), "The leaf " + leaf.getName() + " has no law"));
			} else {
				leaf.getDistribution().collectParameters(params);
			}
		}
		Set<String> seen = new HashSet<>();
		while (!params.isEmpty()) {
			String p = params.iterator().next();
			params.remove(p);
			if (!seen.add(p)) {
				continue;
			}
			Expression e = _store.getParameterValue(p);
			if (e == null) {
				_errors.add(new SemanticError(false, p, "Unknown parameter " + p));
			} else {
				e.collectParameters(params);
			}
		}
		_leaves = new ArrayList<>(leaves);
		return !_errors.withError();
	}

	@Override
	public boolean run() throws IOException, AlbiStopComputeException {
		if (!verify()) {
			return false;
		}
		_results.clear();
		Expression.Context ctx = newContext();
		TreeSet<Double> shown = new TreeSet<>(_times);
		TreeSet<Double> times = new TreeSet<>(_times);
		times.add(0.0);
		List<Double> jumps = new ArrayList<>();
		for (Node leaf : _leaves) {
			leaf.getDistribution().addSingularTimes(ctx, 0, _times.last(), jumps);
		}
		for (double t : jumps) {
			for (TreeSet<Double> set : _addSingularPoints ? List.of(times, shown) : List.of(times)) {
				set.add(t);
				if (t > 0) {
					set.add(t * (1 - 1e-9));
				}
			}
		}
		Double[] keys = times.toArray(new Double[0]);
		int pieces = Math.max(1, Math.min(20, 2000 / keys.length));
		for (int i = 1; i < keys.length; i++) {
			for (int k = 1; k < pieces && keys[i] - keys[i - 1] > 1e-6 * keys[keys.length - 1]; k++) {
				times.add(keys[i - 1] + (keys[i] - keys[i - 1]) * k / pieces);
			}
		}
		_curveTimes = times.stream().mapToDouble(Double::doubleValue).toArray();
		_shown = java.util.stream.IntStream.range(0, _curveTimes.length).filter(i -> shown.contains(_curveTimes[i])).toArray();
		try {
			ctx.newTry(null);
			for (Map.Entry<List<Object>, double[]> e : computeTry(ctx).entrySet()) {
				Series s = new Series(e.getKey().get(0), (String) e.getKey().get(1), (String) e.getKey().get(2));
				s.values = e.getValue();
				_results.put(e.getKey(), s);
			}
			if (_tries > 0) {
				for (Series s : _results.values()) {
					s.tries = new double[(int) _tries][];
				}
				for (int r = 0; r < _tries; r++) {
					checkStop();
					if (_control != null) {
						_control.updateProgress((double) r / _tries);
					}
					ctx.newTry(_random);
					for (Map.Entry<List<Object>, double[]> e : computeTry(ctx).entrySet()) {
						Series s = _results.get(e.getKey());
						s.tries[r] = e.getValue();
						for (TrieListener l : _listeners) {
							l.playTry(s.magnitude, s.system, s.component, _curveTimes, e.getValue());
						}
					}
				}
			}
		} catch (ArithmeticException | IllegalStateException | IllegalArgumentException e) {
			_errors.add(new AlbiError(false, e.getMessage()));
			return false;
		}
		afterRun();
		return true;
	}

	/** Hook run once the curves are computed. */
	protected void afterRun() {
	}

	/** The curves of one try, by key [magnitude, system, component]. */
	protected abstract Map<List<Object>, double[]> computeTry(Expression.Context ctx) throws AlbiStopComputeException;

	/** Probabilities and frequencies of the leaves at time t, indexed as the leaves of the store. */
	protected double[][] leafValues(Expression.Context ctx, double t) {
		int n = _store.getSortedLeaves().size();
		double[] q = new double[n], w = new double[n];
		ctx.time = t;
		for (Node leaf : _leaves) {
			Expression d = leaf.getDistribution();
			q[leaf.getIndex()] = Math.max(0, Math.min(1, d.evaluate(ctx)));
			w[leaf.getIndex()] = d.frequency(ctx);
		}
		return new double[][] { q, w };
	}

	/** Integral of the curve from its first time up to each time (trapezoids). */
	protected static double[] integral(double[] times, double[] values) {
		double[] res = new double[values.length];
		for (int i = 1; i < values.length; i++) {
			res[i] = res[i - 1] + (times[i] - times[i - 1]) * (values[i] + values[i - 1]) / 2;
		}
		return res;
	}

	/** Plays the results grouped in the given order of elements, then by time. */
	public void displayResult(AlbiResultHandler handler, List<String> order) throws IOException {
		handler.startDocument();
		play(handler, order, 0, new ArrayList<>(_results.values()));
		handler.endDocument();
	}

	private void play(AlbiResultHandler handler, List<String> order, int level, List<Series> series) throws IOException {
		if (level == order.size()) {
			for (Series s : series) {
				playTimes(handler, s);
			}
			return;
		}
		String element = order.get(level);
		Map<Object, List<Series>> groups = new LinkedHashMap<>();
		for (Series s : series) {
			groups.computeIfAbsent(s.key(element), k -> new ArrayList<>()).add(s);
		}
		for (Map.Entry<Object, List<Series>> g : groups.entrySet()) {
			if (g.getKey() == null) {
				play(handler, order, level + 1, g.getValue());
				continue;
			}
			handler.startElement(element, g.getKey());
			play(handler, order, level + 1, g.getValue());
			handler.endElement(element, g.getKey());
		}
	}

	private void playTimes(AlbiResultHandler handler, Series s) throws IOException {
		double[] integ = integral(_curveTimes, s.values);
		double min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		int j = 0;
		for (int i : _shown) {
			double t = _curveTimes[i];
			for (; j <= i; j++) {
				min = Math.min(min, s.values[j]);
				max = Math.max(max, s.values[j]);
			}
			AlbiResultMagn magn;
			if (s.tries != null) {
				double[] at = new double[s.tries.length];
				for (int r = 0; r < at.length; r++) {
					at[r] = s.tries[r][i];
				}
				magn = new AlbiResultMagn(s.values[i], at, _quantiles);
			} else {
				magn = new AlbiResultMagn(s.values[i]);
			}
			magn.setTimeStatistics(min, max, t > 0 ? integ[i] / t : s.values[i], integ[i]);
			handler.startElement("Time", t);
			handler.playValue(magn);
			handler.endElement("Time", t);
		}
	}

	/** Curve of a result, null if not computed. */
	protected double[] values(Object magnitude, String system, String component) {
		Series s = _results.get(Arrays.asList(magnitude, system, component));
		return s == null ? null : s.values;
	}
}
