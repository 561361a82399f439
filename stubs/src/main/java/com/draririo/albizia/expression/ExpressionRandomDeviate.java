// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.expression;

import java.util.Random;
import java.util.Set;

import org.apache.commons.math3.special.Erf;

/**
 * Small stand-in for the outside BDD engine (Albizia): an uncertain value. Without a random
 * generator it gives its nominal value; during uncertainty propagation it is drawn once per try.
 */
public class ExpressionRandomDeviate extends Expression {

	/** Properties of the compute that change the observation-based deviates. */
	public static final String PROP_RATECHI2_MODIFIER = "albizia.compute.ratechi2.modifier";
	public static final String PROP_RATECHI2_NULL = "albizia.compute.ratechi2.null";
	public static final String PROP_RATEBETA_MODIFIER_ALPHA = "albizia.compute.ratebeta.alpha";
	public static final String PROP_RATEBETA_MODIFIER_BETA = "albizia.compute.ratebeta.beta";

	public enum Type {
		/** median, error factor [, confidence level (0.9)] */
		NLOG("lognormal", 2, 3),
		/** a, b */
		UNIF("uniform", 2, 2),
		/** mean, standard deviation */
		NORM("normal", 2, 2),
		/** number of failures, observation duration: failure rate from a chi-square */
		RATECHI2("ratechi2", 2, 2),
		/** shape, scale */
		GAMMA("gamma", 2, 2),
		/** alpha, beta */
		BETA("beta", 2, 2),
		/** failures, test interval, number of tests: failure rate from a beta on the demands */
		RATEBETA("ratebeta", 3, 3),
		/** value, weight, value, weight... */
		HISTOGRAM("histogram", 2, Integer.MAX_VALUE),
		/** min, max, mode */
		TRI("triangular", 3, 3);

		private final String _exportName;
		final int minArgs;
		final int maxArgs;

		Type(String exportName, int minArgs, int maxArgs) {
			_exportName = exportName;
			this.minArgs = minArgs;
			this.maxArgs = maxArgs;
		}

		public String getExportName() {
			return _exportName;
		}

		public boolean acceptsArgs(int n) {
			return n >= minArgs && n <= maxArgs;
		}

		public static Type find(String exportName) {
			for (Type t : values()) {
				if (t._exportName.equalsIgnoreCase(exportName)) {
					return t;
				}
			}
			return null;
		}
	}

	private final Type _type;
	private final Expression[] _args;

	public ExpressionRandomDeviate(Type type, Expression[] args) {
		_type = type;
		_args = args;
	}

	public Type getType() {
		return _type;
	}

	@Override
	public boolean isUncertain() {
		return true;
	}

	@Override
	public void collectParameters(Set<String> names) {
		for (Expression a : _args) {
			a.collectParameters(names);
		}
	}

	@Override
	public double evaluate(Context ctx) {
		if (ctx.random == null) {
			return nominal(ctx);
		}
		Double v = ctx.drawn.get(this);
		if (v == null) {
			v = draw(ctx, ctx.random);
			ctx.drawn.put(this, v);
		}
		return v;
	}

	private double arg(Context ctx, int i) {
		return _args[i].evaluate(ctx);
	}

	private double chi2Dof(Context ctx) {
		double n = arg(ctx, 0);
		return n > 0 ? 2 * n + ctx.property(PROP_RATECHI2_MODIFIER, 2) : ctx.property(PROP_RATECHI2_NULL, 1);
	}

	private double[] betaShapes(Context ctx) {
		double k = arg(ctx, 0);
		double n = arg(ctx, 2);
		return new double[] { k + ctx.property(PROP_RATEBETA_MODIFIER_ALPHA, 0.5),
				Math.max(n - k, 0) + ctx.property(PROP_RATEBETA_MODIFIER_BETA, 0.5) };
	}

	private static double rateFromProba(double p, double theta) {
		return -Math.log(1 - Math.min(p, 1 - 1e-16)) / theta;
	}

	double nominal(Context ctx) {
		switch (_type) {
		case NLOG:
		case NORM:
			return arg(ctx, 0);
		case UNIF:
			return (arg(ctx, 0) + arg(ctx, 1)) / 2;
		case RATECHI2:
			return chi2Dof(ctx) / (2 * arg(ctx, 1));
		case GAMMA:
			return arg(ctx, 0) * arg(ctx, 1);
		case BETA:
			return arg(ctx, 0) / (arg(ctx, 0) + arg(ctx, 1));
		case RATEBETA: {
			double[] s = betaShapes(ctx);
			return rateFromProba(s[0] / (s[0] + s[1]), arg(ctx, 1));
		}
		case HISTOGRAM: {
			double sum = 0, w = 0;
			for (int i = 0; i + 1 < _args.length; i += 2) {
				sum += arg(ctx, i) * arg(ctx, i + 1);
				w += arg(ctx, i + 1);
			}
			return w == 0 ? 0 : sum / w;
		}
		case TRI:
			return (arg(ctx, 0) + arg(ctx, 1) + arg(ctx, 2)) / 3;
		default:
			throw new IllegalStateException(_type.name());
		}
	}

	double draw(Context ctx, Random rnd) {
		switch (_type) {
		case NLOG: {
			double conf = _args.length > 2 ? arg(ctx, 2) : 0.9;
			// The error factor is the ratio of the quantile at (1 + conf) / 2, sqrt(2) erfinv(conf), to the median.
			double sigma = Math.log(arg(ctx, 1)) / (Math.sqrt(2) * Erf.erfInv(conf));
			return arg(ctx, 0) * Math.exp(sigma * rnd.nextGaussian());
		}
		case UNIF:
			return arg(ctx, 0) + (arg(ctx, 1) - arg(ctx, 0)) * rnd.nextDouble();
		case NORM:
			return arg(ctx, 0) + arg(ctx, 1) * rnd.nextGaussian();
		case RATECHI2:
			return 2 * gamma(rnd, chi2Dof(ctx) / 2) / (2 * arg(ctx, 1));
		case GAMMA:
			return gamma(rnd, arg(ctx, 0)) * arg(ctx, 1);
		case BETA:
			return beta(rnd, arg(ctx, 0), arg(ctx, 1));
		case RATEBETA: {
			double[] s = betaShapes(ctx);
			return rateFromProba(beta(rnd, s[0], s[1]), arg(ctx, 1));
		}
		case HISTOGRAM: {
			double w = 0;
			for (int i = 1; i < _args.length; i += 2) {
				w += arg(ctx, i);
			}
			double u = rnd.nextDouble() * w;
			for (int i = 0; i + 1 < _args.length; i += 2) {
				u -= arg(ctx, i + 1);
				if (u <= 0) {
					return arg(ctx, i);
				}
			}
			return arg(ctx, _args.length - 2);
		}
		case TRI: {
			double a = arg(ctx, 0), b = arg(ctx, 1), c = arg(ctx, 2);
			double u = rnd.nextDouble();
			if (b <= a) {
				return a;
			}
			double fc = (c - a) / (b - a);
			return u < fc ? a + Math.sqrt(u * (b - a) * (c - a)) : b - Math.sqrt((1 - u) * (b - a) * (b - c));
		}
		default:
			throw new IllegalStateException(_type.name());
		}
	}

	/** Marsaglia and Tsang. */
	static double gamma(Random rnd, double k) {
		if (k <= 0) {
			return 0;
		}
		if (k < 1) {
			return gamma(rnd, k + 1) * Math.pow(rnd.nextDouble(), 1 / k);
		}
		double d = k - 1.0 / 3, c = 1 / Math.sqrt(9 * d);
		while (true) {
			double x = rnd.nextGaussian(), v = 1 + c * x;
			if (v <= 0) {
				continue;
			}
			v = v * v * v;
			double u = rnd.nextDouble();
			if (Math.log(u) < 0.5 * x * x + d - d * v + d * Math.log(v)) {
				return d * v;
			}
		}
	}

	static double beta(Random rnd, double a, double b) {
		double x = gamma(rnd, a), y = gamma(rnd, b);
		return x + y == 0 ? 0 : x / (x + y);
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder(_type.getExportName()).append('(');
		for (int i = 0; i < _args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(_args[i]);
		}
		return sb.append(')').toString();
	}
}
