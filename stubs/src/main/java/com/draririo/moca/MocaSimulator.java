// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;

/**
 * Small stand-in for the outside Monte Carlo engine: simulates a stochastic Petri net with
 * predicates and assertions read from the net text the project writes (see {@link MocaNet}).
 * Transitions enabled by their upstream places and guard get a firing date drawn from their delay
 * law; the earliest fires (higher PRIO first at the same date), moves the tokens chosen by its laws
 * and runs its assertions. Step by step simulation keeps a stack of states to go back;
 * {@link #compute(Writer)} runs the histories of a Monte Carlo computation.
 */
public class MocaSimulator {

	private final MocaNet _net;
	private final Env _env = new Env();
	private Random _rnd = new Random(12345681L);
	private long _seed = 12345681L;

	// state
	private double _time;
	private int[] _marking;
	private double[] _vars;
	private double[][] _tabs;
	private boolean[] _scheduled;
	private double[] _date;
	private double[] _remaining;
	private long[] _fired;
	private double[][] _lastParams;
	private int _sameTime;
	/** The transitions fired last, for the report of a loop. */
	private final java.util.ArrayDeque<Integer> _recent = new java.util.ArrayDeque<>();

	private final List<State> _stack = new ArrayList<>();

	// options
	private long _maxLoop = -1000;
	private long _maxWhile = 10000;
	private double _nextRandom = -1;
	private int _firingRule = -1;
	private long _nbHistory = 10;
	private String _times = "at 10000";
	private double _duration = -1;
	private int[] _defaultTypes = { 3, 4, 5, 6 };
	private boolean _placeTransStat = false;
	private volatile boolean _stop;
	private volatile long _historyDone;
	private MocaStats _stats;

	/**
	 * Reads the net.
	 * @param netText the net in the engine's language
	 * @throws MocaException when the text is not a correct net
	 */
	public MocaSimulator(String netText) throws MocaException {
		_net = MocaNet.parse(netText);
		int nt = _net.trans.size();
		_scheduled = new boolean[nt];
		_date = new double[nt];
		_remaining = new double[nt];
		_fired = new long[nt];
		_lastParams = new double[nt][];
		goInitialState();
	}

	/** Version of this engine. */
	public static String getVersion() {
		return "stand-in 1.0";
	}

	// ------------------------------------------------------------------ options

	/**
	 * One option "Name=value": Seed, MaxLoop (firings without the time moving, negative: no
	 * limit), LoopWhile, NextRandom and FiringRule (the random value of the next choice of a
	 * transition), Tries, NbrHistory, Times ("at 10,20-" or "from 0 to 100 step 10"), Types
	 * (statistics of places and transitions), PlTrStat, EqualsTilde.
	 */
	public void setOptions(String option) {
		int eq = option.indexOf('=');
		if (eq < 0)
			return;
		String name = option.substring(0, eq).trim(), value = option.substring(eq + 1).trim();
		switch (name) {
		case "Seed":
			_seed = (long) Double.parseDouble(value);
			_rnd = new Random(_seed);
			break;
		case "MaxLoop":
			_maxLoop = Long.parseLong(value);
			break;
		case "LoopWhile":
			_maxWhile = Long.parseLong(value);
			break;
		case "NextRandom":
			_nextRandom = Double.parseDouble(value);
			break;
		case "FiringRule":
			_firingRule = Integer.parseInt(value);
			break;
		case "NbrHistory":
			_nbHistory = Long.parseLong(value);
			break;
		case "Times":
			_times = value;
			break;
		case "Duration":
			_duration = Double.parseDouble(value);
			break;
		case "Types":
			_defaultTypes = Arrays.stream(value.split(",")).map(String::trim).filter(s -> !s.isEmpty()).mapToInt(Integer::parseInt).toArray();
			break;
		case "PlTrStat":
			_placeTransStat = Boolean.parseBoolean(value);
			break;
		case "EqualsTilde":
			MocaCode.EQUALS_TILDE = Double.parseDouble(value);
			break;
		default:
			// "Tries" and the other options of the real engine change nothing here
			break;
		}
	}

	public boolean withSheduler() {
		return true;
	}

	public boolean withGoBack() {
		return true;
	}

	// ------------------------------------------------------------------ reading

	public int getIdxPlace(String name) {
		Integer i = _net.placeIdx.get(MocaCode.unquote(name));
		return i == null ? -1 : i;
	}

	public int getPlaceValue(int idx) {
		return _marking[idx];
	}

	public int getIdxVar(String name) {
		Integer i = _net.varIdx.get(MocaCode.unquote(name));
		return i == null ? -1 : i;
	}

	public double getVarValue(int idx) throws MocaException {
		if (idx < 0 || idx >= _vars.length)
			throw new MocaException("No variable " + idx);
		return readVar(idx);
	}

	private double readVar(int idx) throws MocaException {
		MocaNet.Var v = _net.vars.get(idx);
		if (v.formula) {
			double x = v.init.run(_env);
			return v.isInt ? (long) x : x;
		}
		if (Double.isNaN(_vars[idx]))
			throw new MocaException("Variable " + v.name + " used before its initialisation");
		return _vars[idx];
	}

	public int getIdxTab(String name) {
		Integer i = _net.tabIdx.get(MocaCode.unquote(name));
		return i == null ? -1 : i;
	}

	/** Cells of a table, row after row. */
	public double[] getTabValues(int idx) {
		return _tabs[idx].clone();
	}

	public double getCurrentTime() {
		return _time;
	}

	/** Firings done since the time last moved. */
	public int getCurrentCycle() {
		return _sameTime;
	}

	public int getStackSize() {
		return _stack.size();
	}

	public boolean isTrValid(int idx) {
		return _scheduled[idx];
	}

	public boolean isTrDeterminist(int idx) {
		return LawSampler.isDeterministic(_net.trans.get(idx).delay);
	}

	/** Date at which the transition fires; -1 when it is not valid. */
	public double getTrFiringTime(int idx) {
		return _scheduled[idx] ? _date[idx] : -1.0;
	}

	public boolean setTrFiringTime(int idx, double time) {
		if (idx < 0 || idx >= _scheduled.length || !_scheduled[idx] || time < _time)
			return false;
		_date[idx] = time;
		return true;
	}

	/** [0] the number of valid transitions, then their indexes in firing order. */
	public int[] getSheduler() {
		Integer[] order = schedulerOrder();
		int[] res = new int[_net.trans.size() + 2];
		Arrays.fill(res, -1);
		res[0] = order.length;
		for (int i = 0; i < order.length; i++)
			res[i + 1] = order[i];
		return res;
	}

	public int getTransAtInSheduler(int idx) {
		Integer[] order = schedulerOrder();
		return idx < order.length ? order[idx] : -1;
	}

	/** The next transition when it fires at the current time, -1 otherwise. */
	public int nextInstantaneousTr() {
		int next = next();
		return next >= 0 && _date[next] <= _time ? next : -1;
	}

	private Integer[] schedulerOrder() {
		List<Integer> valid = new ArrayList<>();
		for (int i = 0; i < _scheduled.length; i++)
			if (_scheduled[i])
				valid.add(i);
		Integer[] order = valid.toArray(new Integer[0]);
		double[] prio = new double[_scheduled.length];
		for (int i : order)
			prio[i] = priority(i);
		Arrays.sort(order, (a, b) -> {
			int c = Double.compare(_date[a], _date[b]);
			if (c == 0)
				c = -Double.compare(prio[a], prio[b]);
			return c != 0 ? c : Integer.compare(a, b);
		});
		return order;
	}

	private double priority(int i) {
		MocaNet.Trans tr = _net.trans.get(i);
		try {
			return tr.prio == null ? 0 : tr.prio.run(_env);
		} catch (MocaException e) {
			return 0;
		}
	}

	/** The transition to fire next; equiprobable ones tied with it are drawn at random. */
	private int next() {
		Integer[] order = schedulerOrder();
		if (order.length == 0 || _date[order[0]] == Double.POSITIVE_INFINITY)
			return -1;
		int first = order[0];
		List<Integer> tied = new ArrayList<>();
		double weights = 0;
		for (Integer i : order) {
			if (_date[i] != _date[first] || priority(i) != priority(first))
				break;
			if (_net.trans.get(i).eqp != null) {
				tied.add(i);
				try {
					weights += _net.trans.get(i).eqp.run(_env);
				} catch (MocaException e) {
					weights += 1;
				}
			}
		}
		if (tied.size() < 2)
			return first;
		double r = _rnd.nextDouble() * weights;
		for (int i : tied) {
			try {
				r -= _net.trans.get(i).eqp.run(_env);
			} catch (MocaException e) {
				r -= 1;
			}
			if (r < 0)
				return i;
		}
		return tied.get(tied.size() - 1);
	}

	// ------------------------------------------------------------------ simulation

	/** Back to the initial marking and values; the firing dates are drawn again. */
	public void goInitialState() throws MocaException {
		_stack.clear();
		_time = 0;
		_sameTime = 0;
		_marking = new int[_net.places.size()];
		_vars = new double[_net.vars.size()];
		_tabs = new double[_net.tabs.size()][];
		for (int i = 0; i < _vars.length; i++)
			_vars[i] = Double.NaN;
		// a value may use names declared after it: each pass gives those whose inputs are known
		List<Integer> vars = new ArrayList<>(), tabs = new ArrayList<>();
		for (int i = 0; i < _vars.length; i++)
			if (!_net.vars.get(i).formula)
				vars.add(i);
		for (int i = 0; i < _tabs.length; i++)
			tabs.add(i);
		for (boolean more = true; more && vars.size() + tabs.size() > 0;) {
			more = false;
			MocaException last = null;
			for (java.util.Iterator<Integer> it = vars.iterator(); it.hasNext();) {
				int i = it.next();
				MocaNet.Var v = _net.vars.get(i);
				try {
					double x = v.init.run(_env);
					_vars[i] = v.isInt ? (long) x : x;
					it.remove();
					more = true;
				} catch (MocaException e) {
					last = e;
				}
			}
			for (java.util.Iterator<Integer> it = tabs.iterator(); it.hasNext();) {
				int i = it.next();
				MocaNet.Tab t = _net.tabs.get(i);
				double[] cells = new double[t.init.length];
				try {
					for (int j = 0; j < t.init.length; j++) {
						double x = t.init[j].run(_env);
						cells[j] = t.isInt ? (long) x : x;
					}
					_tabs[i] = cells;
					it.remove();
					more = true;
				} catch (MocaException e) {
					last = e;
				}
			}
			if (!more)
				throw last;
		}
		for (int i = 0; i < _marking.length; i++)
			_marking[i] = (int) Math.round(_net.places.get(i).init.run(_env));
		Arrays.fill(_scheduled, false);
		Arrays.fill(_remaining, -1);
		Arrays.fill(_fired, 0);
		Arrays.fill(_lastParams, null);
		updateSchedule();
	}

	/** Fires the transition now, or at its firing date when that is later. */
	public void goForward(int idx) throws MocaException {
		if (idx < 0 || idx >= _scheduled.length || !_scheduled[idx])
			throw new MocaException("Transition " + (idx < 0 || idx >= _scheduled.length ? idx : _net.trans.get(idx).name) + " is not valid");
		fire(idx);
	}

	/** Fires the transitions due up to the time, then moves the time to it. */
	public void goUntilTime(double time) throws MocaException {
		while (true) {
			int next = next();
			if (profileChange(next < 0 ? time : Math.min(_date[next], time)))
				continue;
			if (next < 0 || _date[next] > time)
				break;
			fire(next);
		}
		if (time > _time)
			moveTime(time);
	}

	/** Row of the profile at the time: the last one whose time is not after it. */
	private int profileRow(int idx, double time) {
		double[] cells = _tabs[idx];
		int cols = _net.tabs.get(idx).cols, rows = cells.length / cols;
		double last = cells[(rows - 1) * cols];
		if (_net.tabs.get(idx).profile == 2 && last > 0)
			time = time % last;
		int row = 0;
		while (row + 1 < rows && cells[(row + 1) * cols] <= time)
			row++;
		return row;
	}

	/**
	 * Moves the time to the first change of a profile before the date, where the values read from
	 * the profiles change: false when there is none.
	 */
	private boolean profileChange(double date) throws MocaException {
		double change = Double.POSITIVE_INFINITY;
		for (int i = 0; i < _tabs.length; i++) {
			MocaNet.Tab t = _net.tabs.get(i);
			if (t.profile == 0 || _tabs[i] == null)
				continue;
			int rows = _tabs[i].length / t.cols;
			double last = _tabs[i][(rows - 1) * t.cols], base = 0;
			if (t.profile == 2 && last > 0)
				base = Math.floor(_time / last) * last;
			for (int r = 0; r <= rows; r++) {
				double at = r < rows ? base + _tabs[i][r * t.cols] : t.profile == 2 && last > 0 ? base + last : Double.POSITIVE_INFINITY;
				if (at > _time) {
					change = Math.min(change, at);
					break;
				}
			}
		}
		if (change >= date)
			return false;
		moveTime(change);
		updateSchedule();
		if (_stats != null)
			_stats.changed(this);
		return true;
	}

	/** Fires the transitions in order until the given one has fired. */
	public void goUntilTransition(int idx) throws MocaException {
		while (true) {
			int next = next();
			if (next < 0)
				throw new MocaException("No more transition to fire before " + _net.trans.get(idx).name);
			fire(next);
			if (next == idx)
				return;
		}
	}

	/** Undoes the last firings; false when there are fewer. */
	public boolean goBackward(int nbSteps) {
		if (nbSteps > _stack.size() || nbSteps < 0)
			return false;
		State s = null;
		for (int i = 0; i < nbSteps; i++)
			s = _stack.remove(_stack.size() - 1);
		if (s != null)
			s.restore();
		return true;
	}

	/** The names of the transitions fired last (the loop), quoted, in the order of their first fire. */
	private String loopNames() {
		java.util.LinkedHashSet<String> names = new java.util.LinkedHashSet<>();
		for (int i : _recent)
			names.add("'" + _net.trans.get(i).name + "'");
		return String.join(", ", names);
	}

	private void moveTime(double to) {
		if (_stats != null)
			_stats.advance(this, to);
		if (to != _time)
			_sameTime = 0;
		_time = to;
	}

	private void fire(int idx) throws MocaException {
		MocaNet.Trans tr = _net.trans.get(idx);
		double date = Math.max(_date[idx], _time);
		if (date == _time && _maxLoop > 0 && _sameTime >= _maxLoop)
			throw new MocaLoopException("Loop: " + _sameTime + " firings at time " + _time + " among " + loopNames());
		if (_stats == null)
			_stack.add(new State());
		moveTime(date);
		_sameTime++;
		_recent.addLast(idx);
		if (_recent.size() > 64)
			_recent.removeFirst();
		double[] delayParams = LawSampler.params(tr.delay, _env);
		double[] fireParams = LawSampler.params(tr.fire, _env);
		double r;
		if (_firingRule == idx && _nextRandom >= 0 && _nextRandom <= 1) {
			r = _nextRandom;
		} else {
			r = _rnd.nextDouble();
		}
		_firingRule = -1;
		_nextRandom = -1;
		for (MocaNet.Arc a : tr.in)
			_marking[a.placeIdx] -= Math.max(0, weight(a));
		boolean[] outs = LawSampler.outputs(_net, tr, delayParams, fireParams, r);
		for (int i = 0; i < outs.length; i++)
			if (outs[i]) {
				MocaNet.Arc a = tr.out.get(i);
				_marking[a.placeIdx] += Math.max(0, weight(a));
			}
		if (tr.affect != null)
			tr.affect.run(_env);
		_fired[idx]++;
		_scheduled[idx] = false;
		_remaining[idx] = -1;
		updateSchedule();
		if (_stats != null)
			_stats.changed(this);
	}

	private int weight(MocaNet.Arc a) throws MocaException {
		return (int) Math.round(a.weight.run(_env));
	}

	private boolean enabled(int i) throws MocaException {
		MocaNet.Trans tr = _net.trans.get(i);
		if (tr.limit > 0 && _fired[i] >= tr.limit)
			return false;
		for (MocaNet.Arc a : tr.in) {
			int w = weight(a);
			// a negative weight is an inhibitor arc: the place must hold fewer tokens
			if (w >= 0 ? _marking[a.placeIdx] < w : _marking[a.placeIdx] >= -w)
				return false;
		}
		return tr.guard == null || MocaCode.isTrue(tr.guard.run(_env));
	}

	/** Draws the dates of the newly valid transitions and drops the ones no longer valid. */
	private void updateSchedule() throws MocaException {
		for (int i = 0; i < _scheduled.length; i++) {
			MocaNet.Trans tr = _net.trans.get(i);
			boolean en = enabled(i);
			if (en && !_scheduled[i]) {
				double[] p = LawSampler.params(tr.delay, _env);
				_date[i] = _remaining[i] >= 0 ? _time + _remaining[i] : _time + LawSampler.delay(tr.delay, p, _time, _rnd);
				_lastParams[i] = p;
				_remaining[i] = -1;
				_scheduled[i] = true;
			} else if (!en && _scheduled[i]) {
				_scheduled[i] = false;
				boolean keep = tr.memory && (tr.memoryCond == null || MocaCode.isTrue(tr.memoryCond.run(_env)));
				_remaining[i] = keep && _date[i] != Double.POSITIVE_INFINITY ? Math.max(0, _date[i] - _time) : -1;
			} else if (en && tr.dyn) {
				double[] p = LawSampler.params(tr.delay, _env);
				if (!Arrays.equals(p, _lastParams[i])) {
					_date[i] = _time + LawSampler.delay(tr.delay, p, _time, _rnd);
					_lastParams[i] = p;
				}
			}
		}
	}

	// ------------------------------------------------------------------ Monte Carlo

	/**
	 * Runs the histories (NbrHistory option) up to their duration (Duration option, else the last
	 * observation time of the Times option; the times after it are not observed) and writes the
	 * statistics of the observed variables, places and transitions as XML.
	 */
	public void compute(Writer xmlOut) throws MocaException, IOException {
		_stop = false;
		_historyDone = 0;
		_stats = new MocaStats(this, _net, _times, _defaultTypes, _placeTransStat);
		long start = System.currentTimeMillis();
		try {
			for (long h = 0; h < _nbHistory && !_stop; h++) {
				goInitialState();
				_stats.startHistory(this);
				double end = _duration >= 0 ? _duration : _stats.endTime();
				while (true) {
					int next = next();
					double date = next < 0 ? end : Math.min(_date[next], end);
					if (profileChange(date))
						continue;
					if (next < 0 || _date[next] > end)
						break;
					fire(next);
				}
				moveTime(end);
				_stats.endHistory(this);
				_historyDone = h + 1;
			}
			_stats.write(xmlOut, _historyDone, _seed, System.currentTimeMillis() - start);
		} finally {
			_stats = null;
		}
	}

	/** Asks a running {@link #compute(Writer)} to stop after the current history. */
	public void stopCompute() {
		_stop = true;
	}

	public long getNbHistoryDone() {
		return _historyDone;
	}

	// values read by the statistics
	double placeValue(int i) {
		return _marking[i];
	}

	double varValue(int i) {
		try {
			return readVar(i);
		} catch (MocaException e) {
			return Double.NaN;
		}
	}

	double tabValue(int t, int i) {
		return _tabs[t][i];
	}

	double firings(int i) {
		return _fired[i];
	}

	double time() {
		return _time;
	}

	// ------------------------------------------------------------------ state stack

	private final class State {
		final double time = _time;
		final int sameTime = _sameTime;
		final int[] marking = _marking.clone();
		final double[] vars = _vars.clone();
		final double[][] tabs = deep(_tabs);
		final boolean[] scheduled = _scheduled.clone();
		final double[] date = _date.clone();
		final double[] remaining = _remaining.clone();
		final long[] fired = _fired.clone();
		final double[][] lastParams = _lastParams.clone();

		void restore() {
			_time = time;
			_sameTime = sameTime;
			_marking = marking;
			_vars = vars;
			_tabs = tabs;
			_scheduled = scheduled;
			_date = date;
			_remaining = remaining;
			_fired = fired;
			_lastParams = lastParams;
		}
	}

	private static double[][] deep(double[][] t) {
		double[][] c = new double[t.length][];
		for (int i = 0; i < t.length; i++)
			c[i] = t[i].clone();
		return c;
	}

	// ------------------------------------------------------------------ code environment

	private final class Env implements MocaCode.Env {
		@Override
		public MocaCode.Ref resolve(String name) throws MocaException {
			String key = MocaCode.unquote(name);
			if (key.startsWith("#") && key.length() > 1 && Character.isDigit(key.charAt(1))) {
				int pl = Integer.parseInt(key.substring(1));
				return placeRef(pl);
			}
			Integer i = _net.varIdx.get(key);
			if (i != null) {
				int idx = i;
				boolean isInt = _net.vars.get(idx).isInt, cst = _net.vars.get(idx).cst;
				return new MocaCode.Ref() {
					@Override
					public double get(int k) throws MocaException {
						return readVar(idx);
					}

					@Override
					public void set(int k, double v) throws MocaException {
						if (cst || _net.vars.get(idx).formula)
							throw new MocaException("Constant " + key + " cannot be changed");
						_vars[idx] = isInt ? (long) v : v;
					}

					@Override
					public boolean isTable() {
						return false;
					}
				};
			}
			i = _net.tabIdx.get(key);
			if (i != null) {
				int idx = i;
				boolean isInt = _net.tabs.get(idx).isInt;
				int cols = _net.tabs.get(idx).cols;
				return new MocaCode.Ref() {
					@Override
					public int cols() {
						return cols;
					}

					@Override
					public int length() {
						return _net.tabs.get(idx).init.length;
					}

					@Override
					public double get(int k) throws MocaException {
						return _tabs[idx][check(k)];
					}

					@Override
					public int single(int k) throws MocaException {
						if (_net.tabs.get(idx).profile == 0)
							return k;
						if (_tabs[idx] == null || k < 0 || k >= cols)
							throw new MocaException("Column " + k + " out of profile " + key);
						return profileRow(idx, _time) * cols + k + 1;
					}

					@Override
					public void set(int k, double v) throws MocaException {
						_tabs[idx][check(k)] = isInt ? (long) v : v;
					}

					private int check(int k) throws MocaException {
						if (_tabs[idx] == null)
							throw new MocaException("Table " + key + " used before its initialisation");
						if (k < 1 || k > _tabs[idx].length)
							throw new MocaException("Index " + k + " out of table " + key + " [1.." + _tabs[idx].length + "]");
						return k - 1;
					}

					@Override
					public boolean isTable() {
						return true;
					}
				};
			}
			i = _net.placeIdx.get(key);
			if (i != null)
				return placeRef(i);
			throw new MocaException("Unknown name " + key);
		}

		private MocaCode.Ref placeRef(int pl) {
			return new MocaCode.Ref() {
				@Override
				public double get(int k) {
					return _marking[pl];
				}

				@Override
				public void set(int k, double v) {
					_marking[pl] = (int) Math.round(v);
				}

				@Override
				public boolean isTable() {
					return false;
				}
			};
		}

		@Override
		public MocaCode.Function function(String name) {
			return _net.functions.get(MocaCode.unquote(name));
		}

		@Override
		public int placeById(long id) throws MocaException {
			Integer pl = _net.placeById.get(id);
			if (pl == null)
				throw new MocaException("Unknown place #" + id);
			return pl;
		}

		@Override
		public double time() {
			return _time;
		}

		@Override
		public double random() {
			return _rnd.nextDouble();
		}

		@Override
		public double draw(String law, double[] params) throws MocaException {
			try {
				return LawSampler.delay(law, params, _time, _rnd);
			} catch (ArrayIndexOutOfBoundsException e) {
				throw new MocaException("Missing parameters of the law " + law);
			}
		}

		@Override
		public long maxWhileLoop() {
			return _maxWhile;
		}
	}
}
