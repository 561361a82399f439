// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.expression;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.function.Function;

/**
 * Small stand-in for the outside BDD engine (Albizia): an expression of the engine's language
 * (numbers, parameters, arithmetic, functions, failure laws and random deviates).
 */
public abstract class Expression {

	/**
	 * Evaluation context: the time, the parameters, the compute properties and, during
	 * uncertainty propagation, the random generator with the values drawn for the current try.
	 */
	public static class Context {
		public double time;
		public final Function<String, Expression> parameters;
		public final Map<String, String> properties;
		public Random random;
		final Map<Expression, Double> drawn = new HashMap<>();
		final Set<String> evaluating = new HashSet<>();
		/** States kept between successive times by the laws that step from test to test. */
		final Map<Expression, double[]> memo = new HashMap<>();

		public Context(Function<String, Expression> parameters, Map<String, String> properties) {
			this.parameters = parameters;
			this.properties = properties;
		}

		/** Starts a new try: every random deviate is drawn again (nominal values when random is null). */
		public void newTry(Random rnd) {
			random = rnd;
			drawn.clear();
			memo.clear();
		}

		double property(String key, double def) {
			String v = properties == null ? null : properties.get(key);
			if (v == null) {
				return def;
			}
			try {
				return Double.parseDouble(v);
			} catch (NumberFormatException e) {
				return def;
			}
		}
	}

	/** Value of the expression (for a failure law: its unavailability Q(t)). */
	public abstract double evaluate(Context ctx);

	/** Failure frequency w(t) of a failure law; 0 for plain values. */
	public double frequency(Context ctx) {
		return 0;
	}

	/** Adds the times in [from, to] where the expression jumps (tests of periodic laws). */
	public void addSingularTimes(Context ctx, double from, double to, java.util.Collection<Double> times) {
	}

	/** True if the expression contains a random deviate. */
	public boolean isUncertain() {
		return false;
	}

	/** Names of the parameters used. */
	public void collectParameters(Set<String> names) {
	}

	static String format(double d) {
		if (d == Math.rint(d) && Math.abs(d) < 1e15) {
			return Long.toString((long) d);
		}
		return Double.toString(d);
	}
}
