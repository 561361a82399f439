// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

import java.io.IOException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * Small stand-in for the outside Monte Carlo engine: statistics of the observed values over the
 * histories. For each observation time t, a history gives, by type: 1 time spent with a value
 * other than 0 on [0,t], 2 mean value on [0,t], 3 value at t, 4 number of times the value left 0,
 * 5 and 8 integral on [0,t], 6 1 when the value has left 0 on [0,t], 7 mean since the previous
 * observation time, 9 integral since the previous observation time. A time written "t-" is
 * observed before the firings at t. The cells of a table are named name_i, or name_row_col.
 */
final class MocaStats {

	private final List<Item> _items = new ArrayList<>();
	private double _end;

	MocaStats(MocaSimulator sim, MocaNet net, String times, int[] defaultTypes, boolean placeTransStat) throws MocaException {
		double[][] def = parseTimes(times);
		for (int i = 0; i < net.vars.size(); i++) {
			MocaNet.Var v = net.vars.get(i);
			if (v.obs != null) {
				int idx = i;
				add(new Item("var", v.name, -1, s -> s.varValue(idx), v.obs, def, defaultTypes));
			}
		}
		for (int i = 0; i < net.tabs.size(); i++) {
			MocaNet.Tab t = net.tabs.get(i);
			if (t.obs != null)
				for (int j = 0; j < t.init.length; j++) {
					int ti = i, cell = j;
					String name = t.name + "_" + (t.cols > 1 ? (j / t.cols + 1) + "_" + (j % t.cols + 1) : String.valueOf(j + 1));
					add(new Item("tab", name, -1, s -> s.tabValue(ti, cell), t.obs, def, defaultTypes));
				}
		}
		for (int i = 0; i < net.places.size(); i++) {
			MocaNet.Place p = net.places.get(i);
			if (p.obs != null || placeTransStat) {
				int idx = i;
				add(new Item("place", p.name, p.id, s -> s.placeValue(idx), p.obs, def, defaultTypes));
			}
		}
		for (int i = 0; i < net.trans.size(); i++) {
			MocaNet.Trans t = net.trans.get(i);
			if (t.obs != null || placeTransStat) {
				int idx = i;
				add(new Item("trans", t.name, -1, s -> s.firings(idx), t.obs, def, defaultTypes));
			}
		}
		_end = def.length == 0 ? 0 : def[def.length - 1][0];
		for (Item it : _items)
			if (it.times.length > 0)
				_end = Math.max(_end, it.times[it.times.length - 1][0]);
	}

	private void add(Item it) {
		_items.add(it);
	}

	double endTime() {
		return _end;
	}

	/** "at 10,20-,30" or "from 0 to 100 step 10[-]": {time, 1 when observed before the firings}. */
	static double[][] parseTimes(String times) throws MocaException {
		String s = times == null ? "" : times.trim();
		List<double[]> res = new ArrayList<>();
		try {
			if (s.startsWith("from")) {
				String[] t = s.split("\\s+");
				boolean minus = s.endsWith("-");
				double from = Double.parseDouble(t[1]), to = Double.parseDouble(t[3]);
				double step = Double.parseDouble(t[5].replace("-", ""));
				if (step <= 0)
					throw new MocaException("Wrong time step in " + times);
				for (double x = from; x <= to + 1e-6 * Math.max(1, Math.abs(to)); x += step)
					res.add(new double[] { x, minus ? 1 : 0 });
			} else if (s.startsWith("at")) {
				for (String t : s.substring(2).split(",")) {
					t = t.trim();
					if (t.isEmpty())
						continue;
					boolean minus = t.endsWith("-");
					double x = Double.parseDouble(minus ? t.substring(0, t.length() - 1) : t);
					if (x >= 0)
						res.add(new double[] { x, minus ? 1 : 0 });
				}
			} else if (!s.isEmpty()) {
				throw new MocaException("Wrong times: " + times);
			}
		} catch (NumberFormatException | ArrayIndexOutOfBoundsException e) {
			throw new MocaException("Wrong times: " + times);
		}
		res.sort((a, b) -> a[0] != b[0] ? Double.compare(a[0], b[0]) : -Double.compare(a[1], b[1]));
		return res.toArray(new double[0][]);
	}

	void startHistory(MocaSimulator sim) {
		for (Item it : _items)
			it.start(sim);
	}

	/** The time is about to move from the simulator's time to the given one. */
	void advance(MocaSimulator sim, double to) {
		for (Item it : _items)
			it.advance(sim.time(), to, false);
	}

	/** Values may have changed after a firing. */
	void changed(MocaSimulator sim) {
		for (Item it : _items)
			it.update(sim);
	}

	void endHistory(MocaSimulator sim) {
		for (Item it : _items)
			it.advance(sim.time(), sim.time(), true);
	}

	void write(Writer out, long histories, long seed, long durationMs) throws IOException {
		out.write(String.format(Locale.ROOT, "<moca-results histories=\"%d\" seed=\"%d\" duration-ms=\"%d\">\n", histories, seed,
				durationMs));
		for (Item it : _items)
			it.write(out);
		out.write("</moca-results>\n");
		out.flush();
	}

	private static String xml(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
	}

	private interface Reader {
		double read(MocaSimulator sim);
	}

	/** Sums over the histories for one type at one time. */
	private static final class Acc {
		long n;
		double sum, sumSq, min = Double.POSITIVE_INFINITY, max = Double.NEGATIVE_INFINITY;
		double[] samples = new double[16];

		void add(double x) {
			if (n == samples.length)
				samples = Arrays.copyOf(samples, samples.length * 2);
			samples[(int) n] = x;
			n++;
			sum += x;
			sumSq += x * x;
			min = Math.min(min, x);
			max = Math.max(max, x);
		}
	}

	private static final class Item {
		final String kind, name;
		final long id;
		final Reader reader;
		final int[] types;
		final double[][] times;
		final Acc[][] acc;
		final double[] visits, cumulated;

		// one history
		double value, integral, trueTime, rises, prevIntegral, prevTime, last;
		boolean ever;
		int next;

		Item(String kind, String name, long id, Reader reader, MocaNet.Obs obs, double[][] def, int[] defaultTypes)
				throws MocaException {
			this.kind = kind;
			this.name = MocaCode.unquote(name);
			this.id = id;
			this.reader = reader;
			this.types = obs == null ? defaultTypes : obs.types;
			this.times = obs == null || obs.times == null ? def : parseTimes(obs.times);
			acc = new Acc[types.length][times.length];
			for (Acc[] a : acc)
				for (int j = 0; j < a.length; j++)
					a[j] = new Acc();
			visits = new double[times.length];
			cumulated = new double[times.length];
		}

		void start(MocaSimulator sim) {
			value = reader.read(sim);
			integral = trueTime = prevIntegral = prevTime = last = 0;
			ever = value != 0;
			rises = ever ? 1 : 0;
			next = 0;
		}

		void update(MocaSimulator sim) {
			double v = reader.read(sim);
			if (value == 0 && v != 0) {
				rises++;
				ever = true;
			}
			value = v;
		}

		private void integrate(double to) {
			double dt = to - last;
			if (dt > 0) {
				integral += value * dt;
				if (value != 0)
					trueTime += dt;
				last = to;
			}
		}

		void advance(double from, double to, boolean end) {
			while (next < times.length) {
				double t = times[next][0];
				boolean minus = times[next][1] != 0;
				// "t-" is taken before the firings at t, "t" after all of them
				boolean due = minus ? t <= to && (t > from || to > from || end) : (t < to || (end && t <= to));
				if (!due)
					break;
				integrate(t);
				record(next, t);
				next++;
			}
			integrate(to);
		}

		private void record(int k, double t) {
			for (int i = 0; i < types.length; i++) {
				double x;
				switch (types[i]) {
				case 1:
					x = trueTime;
					break;
				case 2:
					x = t > 0 ? integral / t : value;
					break;
				case 4:
					x = rises;
					break;
				case 5:
				case 8:
					x = integral;
					break;
				case 6:
					x = ever ? 1 : 0;
					break;
				case 7:
					x = t > prevTime ? (integral - prevIntegral) / (t - prevTime) : value;
					break;
				case 9:
					x = integral - prevIntegral;
					break;
				default:
					x = value;
				}
				acc[i][k].add(x);
			}
			visits[k] += rises;
			cumulated[k] += trueTime;
			prevIntegral = integral;
			prevTime = t;
		}

		void write(Writer out) throws IOException {
			out.write(String.format(Locale.ROOT, "  <item kind=\"%s\" name=\"%s\"%s>\n", kind, xml(name), id >= 0 ? " id=\"" + id + "\"" : ""));
			for (int i = 0; i < types.length; i++) {
				out.write("    <stat type=\"" + types[i] + "\">\n");
				for (int k = 0; k < times.length; k++) {
					Acc a = acc[i][k];
					if (a.n == 0)
						continue;
					double mean = a.sum / a.n;
					double var = a.n > 1 ? Math.max(0, (a.sumSq - a.n * mean * mean) / (a.n - 1)) : 0;
					out.write(String.format(Locale.ROOT, "      <point time=\"%s\" minus=\"%b\" n=\"%d\" mean=\"%s\" sd=\"%s\" min=\"%s\" max=\"%s\">",
							times[k][0], times[k][1] != 0, a.n, mean, Math.sqrt(var), a.min, a.max));
					for (int s = 0; s < a.n; s++) {
						if (s > 0)
							out.write(' ');
						out.write(Double.toString(a.samples[s]));
					}
					out.write("</point>\n");
				}
				out.write("    </stat>\n");
			}
			if (kind.equals("place"))
				for (int k = 0; k < times.length; k++)
					if (acc.length > 0 && acc[0][k].n > 0) {
						long n = acc[0][k].n;
						out.write(String.format(Locale.ROOT, "    <sojourn time=\"%s\" visits=\"%s\" cumulated=\"%s\" mean-sojourn=\"%s\"/>\n", times[k][0],
								visits[k] / n, cumulated[k] / n, visits[k] > 0 ? cumulated[k] / visits[k] : 0.0));
					}
			out.write("  </item>\n");
		}
	}
}
