// Small stand-in for the outside BDD computation engine (see README).
package com.draririo.albizia.expression;

import java.util.Collection;
import java.util.Set;

/**
 * Small stand-in for the outside BDD engine (Albizia): an operator, a function or a failure law
 * applied to arguments. A failure law evaluates to its unavailability Q(t) and gives its failure
 * frequency w(t) through {@link #frequency(Context)}.
 */
public class ExpressionBuiltIn extends Expression {

	public enum Type {
		ADD("+", 2, 2, false), SUB("-", 2, 2, false), MUL("*", 2, 2, false), DIV("/", 2, 2, false),
		POW("^", 2, 2, false), NEG("neg", 1, 1, false),
		LT("<", 2, 2, false), GT(">", 2, 2, false), LE("<=", 2, 2, false), GE(">=", 2, 2, false),
		EQ("==", 2, 2, false), NE("!=", 2, 2, false),
		EXP("exp", 1, 1, false), LOG("log", 1, 1, false), LOG10("log10", 1, 1, false), SQRT("sqrt", 1, 1, false),
		ABS("abs", 1, 1, false), MIN("min", 1, Integer.MAX_VALUE, false), MAX("max", 1, Integer.MAX_VALUE, false),
		POWF("pow", 2, 2, false), FLOOR("floor", 1, 1, false), CEIL("ceil", 1, 1, false), MOD("mod", 2, 2, false),
		ITE("ite", 3, 3, false),
		/** q [, w]: constant unavailability and frequency */
		CST("constant", 1, 2, true),
		UNDEFINED("undefined", 0, 1, true),
		/** lambda */
		EXPONENTIAL("exponential", 1, 1, true),
		/** lambda, renewal period [, horizon] */
		EXP_DORMANT("exponential-dormant", 2, 3, true),
		/** gamma, lambda, mu */
		GLM("GLM", 3, 3, true),
		/** lambda, mu */
		GLM_ASYMPTOTIC("GLM-asymptotic", 2, 2, true),
		/** MTTF, MTTR */
		MTT("MTT", 2, 2, true),
		/** alpha (scale), beta (shape) [, t0] */
		WEIBULL("Weibull", 2, 3, true),
		/** (lambda, tau, theta) or (lambda, mu, tau, theta) or (lambda, lambda*, mu, tau, theta, gamma, pi, x, sigma, omega1 [, omega2]) */
		PERIODIC_TEST("periodic-test", 3, 11, true),
		/** lambda, MTTR, test period */
		DORMANT("dormant", 3, 3, true),
		/** lambda, mission duration, q */
		CMT("CMT", 3, 3, true),
		/** mu, duration */
		NRD("NRD", 2, 2, true),
		/** components, active needed, repairers, lambda, lambda in standby, mu */
		STANDBY("standby", 6, 6, true),
		/** time(), t1, q1, t2, q2... */
		EMPIRIC("empiric", 3, Integer.MAX_VALUE, true),
		DIRAC("Dirac", 1, 1, true), UNIFORM("uniform", 2, 2, true), LOGUNIFORM("loguniform", 2, 2, true),
		NORMAL("normal", 2, 2, true), GAMMA("gamma", 2, 2, true),
		/** lambda, number of occurrences */
		POISSON("Poisson", 2, 2, true),
		/** coefficient, law */
		FACTOR("factor", 2, 2, true);

		private final String _exportName;
		final int minArgs;
		final int maxArgs;
		private final boolean _law;

		Type(String exportName, int minArgs, int maxArgs, boolean law) {
			_exportName = exportName;
			this.minArgs = minArgs;
			this.maxArgs = maxArgs;
			_law = law;
		}

		public String getExportName() {
			return _exportName;
		}

		public boolean isLaw() {
			return _law;
		}

		public boolean acceptsArgs(int n) {
			return n >= minArgs && n <= maxArgs && (this != PERIODIC_TEST || n == 3 || n == 4 || n >= 10);
		}

		/** Finds a law (law = true) or a function or operator (law = false) by its export name. */
		public static Type find(String exportName, boolean law) {
			for (Type t : values()) {
				if (t._law == law && t._exportName.equals(exportName)) {
					return t;
				}
			}
			return null;
		}
	}

	private final Type _type;
	private final Expression[] _args;

	public ExpressionBuiltIn(Type type, Expression[] args) {
		_type = type;
		_args = args;
	}

	public Type getType() {
		return _type;
	}

	public Expression[] getArgs() {
		return _args;
	}

	@Override
	public boolean isUncertain() {
		for (Expression a : _args) {
			if (a.isUncertain()) {
				return true;
			}
		}
		return false;
	}

	@Override
	public void collectParameters(Set<String> names) {
		for (Expression a : _args) {
			a.collectParameters(names);
		}
	}

	private double a(Context ctx, int i) {
		return _args[i].evaluate(ctx);
	}

	@Override
	public double evaluate(Context ctx) {
		return _type.isLaw() ? law(ctx)[0] : function(ctx);
	}

	@Override
	public double frequency(Context ctx) {
		return _type.isLaw() ? law(ctx)[1] : 0;
	}

	private double function(Context ctx) {
		switch (_type) {
		case ADD: return a(ctx, 0) + a(ctx, 1);
		case SUB: return a(ctx, 0) - a(ctx, 1);
		case MUL: return a(ctx, 0) * a(ctx, 1);
		case DIV: return a(ctx, 0) / a(ctx, 1);
		case POW:
		case POWF: return Math.pow(a(ctx, 0), a(ctx, 1));
		case NEG: return -a(ctx, 0);
		case LT: return a(ctx, 0) < a(ctx, 1) ? 1 : 0;
		case GT: return a(ctx, 0) > a(ctx, 1) ? 1 : 0;
		case LE: return a(ctx, 0) <= a(ctx, 1) ? 1 : 0;
		case GE: return a(ctx, 0) >= a(ctx, 1) ? 1 : 0;
		case EQ: return a(ctx, 0) == a(ctx, 1) ? 1 : 0;
		case NE: return a(ctx, 0) != a(ctx, 1) ? 1 : 0;
		case EXP: return Math.exp(a(ctx, 0));
		case LOG: return Math.log(a(ctx, 0));
		case LOG10: return Math.log10(a(ctx, 0));
		case SQRT: return Math.sqrt(a(ctx, 0));
		case ABS: return Math.abs(a(ctx, 0));
		case FLOOR: return Math.floor(a(ctx, 0));
		case CEIL: return Math.ceil(a(ctx, 0));
		case MOD: return a(ctx, 0) % a(ctx, 1);
		case ITE: return a(ctx, 0) != 0 ? a(ctx, 1) : a(ctx, 2);
		case MIN:
		case MAX: {
			double r = a(ctx, 0);
			for (int i = 1; i < _args.length; i++) {
				r = _type == Type.MIN ? Math.min(r, a(ctx, i)) : Math.max(r, a(ctx, i));
			}
			return r;
		}
		default:
			throw new IllegalStateException(_type.name());
		}
	}

	/** {Q(t), w(t)} of the law at ctx.time. */
	private double[] law(Context ctx) {
		double t = ctx.time;
		switch (_type) {
		case CST:
			return new double[] { a(ctx, 0), _args.length > 1 ? a(ctx, 1) : 0 };
		case UNDEFINED:
			return new double[] { _args.length > 0 ? a(ctx, 0) : 0, 0 };
		case EXPONENTIAL: {
			double l = a(ctx, 0), r = Math.exp(-l * t);
			return new double[] { 1 - r, l * r };
		}
		case EXP_DORMANT: {
			double l = a(ctx, 0), p = a(ctx, 1);
			double s = p > 0 ? t - Math.floor(t / p) * p : t;
			double r = Math.exp(-l * s);
			return new double[] { 1 - r, l * r };
		}
		case GLM:
			return glm(a(ctx, 0), a(ctx, 1), a(ctx, 2), t);
		case GLM_ASYMPTOTIC:
			return glm(a(ctx, 0) / (a(ctx, 0) + a(ctx, 1)), a(ctx, 0), a(ctx, 1), t);
		case MTT: {
			double l = 1 / a(ctx, 0), m = 1 / a(ctx, 1);
			return glm(l / (l + m), l, m, t);
		}
		case WEIBULL: {
			double al = a(ctx, 0), be = a(ctx, 1), s = t - (_args.length > 2 ? a(ctx, 2) : 0);
			if (s <= 0) {
				return new double[] { 0, 0 };
			}
			double h = Math.pow(s / al, be), r = Math.exp(-h);
			return new double[] { 1 - r, be / al * Math.pow(s / al, be - 1) * r };
		}
		case PERIODIC_TEST:
		case DORMANT:
			return periodicTest(ctx, t);
		case CMT:
			return new double[] { 1 - (1 - a(ctx, 2)) * Math.exp(-a(ctx, 0) * a(ctx, 1)), 0 };
		case NRD:
			return new double[] { Math.exp(-a(ctx, 0) * a(ctx, 1)), 0 };
		case STANDBY:
			return standby(ctx, t);
		case EMPIRIC:
			return empiric(ctx);
		case DIRAC:
			return new double[] { t >= a(ctx, 0) ? 1 : 0, 0 };
		case UNIFORM: {
			double lo = a(ctx, 0), hi = a(ctx, 1);
			return t < lo ? new double[] { 0, 0 } : t >= hi ? new double[] { 1, 0 } : new double[] { (t - lo) / (hi - lo), 1 / (hi - lo) };
		}
		case LOGUNIFORM: {
			double lo = a(ctx, 0), hi = a(ctx, 1);
			if (t <= lo) {
				return new double[] { 0, 0 };
			}
			return t >= hi ? new double[] { 1, 0 } : new double[] { Math.log(t / lo) / Math.log(hi / lo), 1 / (t * Math.log(hi / lo)) };
		}
		case NORMAL: {
			double m = a(ctx, 0), s = a(ctx, 1), z = (t - m) / s;
			return new double[] { normalCdf(z), Math.exp(-z * z / 2) / (s * Math.sqrt(2 * Math.PI)) };
		}
		case GAMMA: {
			double k = a(ctx, 0), th = a(ctx, 1);
			double pdf = t <= 0 ? 0 : Math.exp((k - 1) * Math.log(t / th) - t / th - logGamma(k)) / th;
			return new double[] { lowerRegGamma(k, t / th), pdf };
		}
		case POISSON: {
			double lt = a(ctx, 0) * t;
			int m = (int) Math.round(a(ctx, 1));
			double term = Math.exp(-lt), sum = 0;
			for (int k = 0; k < m; k++) {
				sum += term;
				term *= lt / (k + 1);
			}
			return new double[] { 1 - sum, m > 0 ? a(ctx, 0) * (m == 1 ? Math.exp(-lt) : Math.exp(-lt + (m - 1) * Math.log(lt) - logGamma(m))) : 0 };
		}
		case FACTOR: {
			double f = a(ctx, 0);
			return new double[] { Math.min(1, f * _args[1].evaluate(ctx)), f * _args[1].frequency(ctx) };
		}
		default:
			throw new IllegalStateException(_type.name());
		}
	}

	private static double[] glm(double gamma, double l, double m, double t) {
		double s = l + m;
		double q = s == 0 ? gamma : l / s + (gamma - l / s) * Math.exp(-s * t);
		return new double[] { q, l * (1 - q) };
	}

	/**
	 * Periodically tested component: states OK, failed undetected, in repair and unavailable
	 * after a forgotten reconfiguration, stepped analytically from test to test.
	 */
	private double[] periodicTest(Context ctx, double t) {
		int n = _args.length;
		double lambda, lambdaStar = 0, mu, tau, theta, gamma = 0, pi = 0, x = 1, sigma = 1, omega1 = 0, omega2 = 0;
		if (_type == Type.DORMANT) {
			lambda = a(ctx, 0);
			mu = a(ctx, 1) > 0 ? 1 / a(ctx, 1) : Double.POSITIVE_INFINITY;
			tau = theta = a(ctx, 2);
		} else if (n == 3) {
			lambda = a(ctx, 0);
			mu = Double.POSITIVE_INFINITY;
			tau = a(ctx, 1);
			theta = a(ctx, 2);
		} else if (n == 4) {
			lambda = a(ctx, 0);
			mu = a(ctx, 1);
			tau = a(ctx, 2);
			theta = a(ctx, 3);
		} else {
			lambda = a(ctx, 0);
			lambdaStar = a(ctx, 1);
			mu = a(ctx, 2);
			tau = a(ctx, 3);
			theta = a(ctx, 4);
			gamma = a(ctx, 5);
			pi = a(ctx, 6);
			x = a(ctx, 7);
			sigma = a(ctx, 8);
			if (n == 10) {
				omega2 = a(ctx, 9);
			} else {
				omega1 = a(ctx, 9);
				omega2 = a(ctx, 10);
			}
		}
		if (tau <= 0) {
			throw new ArithmeticException("periodic-test: the test interval must be positive");
		}
		double first = theta > 0 ? theta : tau;
		// state: index of the last test done, time of the state, p0 (ok), p1 (failed hidden), p2 (repair), p3 (forgotten)
		double[] st = ctx.memo.get(this);
		if (st == null || st[1] > t) {
			st = new double[] { -1, 0, 1, 0, 0, 0 };
		}
		st = st.clone();
		while (true) {
			int k = (int) st[0] + 1;
			double tk = first + k * tau;
			if (tk > t) {
				break;
			}
			step(st, tk - st[1], lambda, mu, omega2);
			double unavailableInTest = 1 - st[2];
			// the test: demand failure and failure during the test go to repair, hidden failures are detected
			double p0 = st[2];
			double failInTest = p0 * (gamma + (1 - gamma) * (1 - Math.exp(-lambdaStar * pi)));
			st[2] = p0 - failInTest + st[5];
			st[4] += failInTest + sigma * st[3];
			st[3] = (1 - sigma) * st[3];
			st[5] = omega1 * st[2];
			st[2] -= st[5];
			if (Double.isInfinite(mu)) {
				st[2] += st[4];
				st[4] = 0;
			}
			st[0] = k;
			st[1] = tk + pi;
			if (t < tk + pi) {
				ctx.memo.remove(this);
				return new double[] { x == 0 ? 1 : unavailableInTest, 0 };
			}
		}
		ctx.memo.put(this, st.clone());
		step(st, t - st[1], lambda, mu, omega2);
		return new double[] { 1 - st[2], lambda * st[2] };
	}

	private static void step(double[] st, double dt, double l, double mu, double omega2) {
		if (dt <= 0) {
			return;
		}
		double p0 = st[2], p2 = st[4], e2 = Double.isInfinite(mu) ? 0 : Math.exp(-mu * dt);
		double fromRepair;
		if (Double.isInfinite(mu) || p2 == 0) {
			fromRepair = 0;
		} else if (Math.abs(l - mu) < 1e-12 * Math.max(l, mu)) {
			fromRepair = mu * p2 * dt * Math.exp(-l * dt);
		} else {
			fromRepair = mu * p2 * (Math.exp(-mu * dt) - Math.exp(-l * dt)) / (l - mu);
		}
		double newP0 = p0 * Math.exp(-l * dt) + (1 - omega2) * fromRepair;
		double newP3 = st[5] + omega2 * p2 * (1 - e2);
		double newP2 = p2 * e2;
		st[2] = newP0;
		st[4] = newP2;
		st[5] = newP3;
		st[3] = Math.max(0, 1 - newP0 - newP2 - newP3);
		st[1] += dt;
	}

	/** Birth and death Markov chain of n components with m needed, solved by uniformization. */
	private double[] standby(Context ctx, double t) {
		int n = (int) Math.round(a(ctx, 0)), m = (int) Math.round(a(ctx, 1)), r = (int) Math.round(a(ctx, 2));
		double l = a(ctx, 3), lsb = a(ctx, 4), mu = a(ctx, 5);
		double[] up = new double[n + 1], down = new double[n + 1];
		double maxRate = 0;
		for (int k = 0; k <= n; k++) {
			int working = n - k;
			up[k] = k < n ? Math.min(m, working) * l + Math.max(0, working - m) * lsb : 0;
			down[k] = Math.min(k, r) * mu;
			maxRate = Math.max(maxRate, up[k] + down[k]);
		}
		double[] p = new double[n + 1];
		p[0] = 1;
		if (maxRate > 0 && t > 0) {
			int steps = (int) Math.ceil(maxRate * t / 10);
			double h = t / steps;
			for (int s = 0; s < steps; s++) {
				p = uniformStep(p, up, down, maxRate, h);
			}
		}
		double q = 0, w = 0;
		for (int k = 0; k <= n; k++) {
			if (n - k < m) {
				q += p[k];
			} else if (n - k == m) {
				w += p[k] * up[k];
			}
		}
		return new double[] { q, w };
	}

	private static double[] uniformStep(double[] p, double[] up, double[] down, double rate, double h) {
		int n = p.length;
		double[] res = new double[n], term = p.clone();
		double lh = rate * h, weight = Math.exp(-lh);
		for (int i = 0; i < n; i++) {
			res[i] = weight * term[i];
		}
		for (int k = 1; k < 1000 && weight > 1e-300; k++) {
			double[] next = new double[n];
			for (int i = 0; i < n; i++) {
				next[i] += term[i] * (1 - (up[i] + down[i]) / rate);
				if (i + 1 < n) {
					next[i + 1] += term[i] * up[i] / rate;
				}
				if (i > 0) {
					next[i - 1] += term[i] * down[i] / rate;
				}
			}
			term = next;
			weight *= lh / k;
			for (int i = 0; i < n; i++) {
				res[i] += weight * term[i];
			}
			if (weight < 1e-16 && k > lh) {
				break;
			}
		}
		return res;
	}

	private double[] empiric(Context ctx) {
		double t = a(ctx, 0);
		int nPts = (_args.length - 1) / 2;
		double prevT = a(ctx, 1), prevQ = a(ctx, 2);
		if (t <= prevT) {
			return new double[] { prevQ, 0 };
		}
		for (int i = 1; i < nPts; i++) {
			double ti = a(ctx, 1 + 2 * i), qi = a(ctx, 2 + 2 * i);
			if (t <= ti) {
				double slope = (qi - prevQ) / (ti - prevT);
				return new double[] { prevQ + slope * (t - prevT), Math.max(0, slope) };
			}
			prevT = ti;
			prevQ = qi;
		}
		return new double[] { prevQ, 0 };
	}

	@Override
	public void addSingularTimes(Context ctx, double from, double to, Collection<Double> times) {
		for (Expression arg : _args) {
			arg.addSingularTimes(ctx, from, to, times);
		}
		double first, tau, pi = 0;
		switch (_type) {
		case PERIODIC_TEST: {
			int n = _args.length;
			tau = a(ctx, n == 3 ? 1 : n == 4 ? 2 : 3);
			double theta = a(ctx, n == 3 ? 2 : n == 4 ? 3 : 4);
			pi = n >= 10 ? a(ctx, 6) : 0;
			first = theta > 0 ? theta : tau;
			break;
		}
		case DORMANT:
			tau = first = a(ctx, 2);
			break;
		case EXP_DORMANT:
			tau = first = a(ctx, 1);
			break;
		case DIRAC:
			if (a(ctx, 0) >= from && a(ctx, 0) <= to) {
				times.add(a(ctx, 0));
			}
			return;
		default:
			return;
		}
		if (tau <= 0) {
			return;
		}
		double k0 = Math.max(0, Math.floor((from - first) / tau));
		for (double k = k0; first + k * tau <= to; k++) {
			double tk = first + k * tau;
			if (tk >= from) {
				times.add(tk);
			}
			if (pi > 0 && tk + pi >= from && tk + pi <= to) {
				times.add(tk + pi);
			}
		}
	}

	static double normalCdf(double z) {
		return 0.5 * erfc(-z / Math.sqrt(2));
	}

	private static double erfc(double x) {
		double z = Math.abs(x), t = 1 / (1 + 0.5 * z);
		double r = t * Math.exp(-z * z - 1.26551223 + t * (1.00002368 + t * (0.37409196 + t * (0.09678418 + t * (-0.18628806
				+ t * (0.27886807 + t * (-1.13520398 + t * (1.48851587 + t * (-0.82215223 + t * 0.17087277)))))))));
		return x >= 0 ? r : 2 - r;
	}

	static double logGamma(double x) {
		double[] c = { 76.18009172947146, -86.50532032941677, 24.01409824083091, -1.231739572450155,
				0.1208650973866179e-2, -0.5395239384953e-5 };
		double y = x, tmp = x + 5.5;
		tmp -= (x + 0.5) * Math.log(tmp);
		double ser = 1.000000000190015;
		for (double cj : c) {
			ser += cj / ++y;
		}
		return -tmp + Math.log(2.5066282746310005 * ser / x);
	}

	static double lowerRegGamma(double k, double x) {
		if (x <= 0) {
			return 0;
		}
		if (x < k + 1) {
			double sum = 1 / k, del = sum, ap = k;
			for (int i = 0; i < 500 && Math.abs(del) > Math.abs(sum) * 1e-15; i++) {
				del *= x / ++ap;
				sum += del;
			}
			return sum * Math.exp(-x + k * Math.log(x) - logGamma(k));
		}
		double b = x + 1 - k, c = 1e300, d = 1 / b, h = d;
		for (int i = 1; i < 500; i++) {
			double an = -i * (i - k);
			b += 2;
			d = an * d + b;
			d = Math.abs(d) < 1e-300 ? 1e-300 : d;
			c = b + an / c;
			c = Math.abs(c) < 1e-300 ? 1e-300 : c;
			d = 1 / d;
			double del = d * c;
			h *= del;
			if (Math.abs(del - 1) < 1e-15) {
				break;
			}
		}
		return 1 - Math.exp(-x + k * Math.log(x) - logGamma(k)) * h;
	}

	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		if (!_type.isLaw() && _args.length == 2 && !Character.isLetter(_type.getExportName().charAt(0))) {
			return sb.append('(').append(_args[0]).append(' ').append(_type.getExportName()).append(' ').append(_args[1]).append(')').toString();
		}
		if (_type == Type.NEG) {
			return "-" + _args[0];
		}
		if (_type.isLaw() && _type != Type.FACTOR && _type != Type.EMPIRIC) {
			sb.append(_type.getExportName());
			for (Expression a : _args) {
				sb.append(' ').append(a);
			}
			return sb.toString();
		}
		sb.append(_type.getExportName()).append('(');
		for (int i = 0; i < _args.length; i++) {
			sb.append(i > 0 ? ", " : "").append(_args[i]);
		}
		return sb.append(')').toString();
	}
}
