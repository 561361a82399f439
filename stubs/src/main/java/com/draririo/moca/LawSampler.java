// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

import java.util.Random;

/**
 * Small stand-in for the outside Monte Carlo engine: draws the delays of the transitions from their
 * laws and picks the output places of the choice laws.
 *
 * <pre>
 * delays: drc d | uni a,b | tri a,m,b | wbl eta,beta[,t0] | nrm mu,sd | exp lambda | exd lambda,d
 *         | nlg mean,sd | gam k,theta | ipa period[,first] | dta date | emp t1,F1,t2,F2...
 *         | dsol d,p,#place | isol p,#place | msol p1,p2...   (the last three choose one output)
 * fire:   def | sol p1,p2... | sol2 p1,#place1,p2,#place2... | spec n
 * </pre>
 */
final class LawSampler {
	private LawSampler() {
	}

	static void check(MocaNet.Law law, boolean delay) throws MocaException {
		int n = law.params.length;
		int min;
		switch (delay ? law.name : "fire-" + law.name) {
		case "drc": case "exp": case "dta": case "ipa": case "fire-spec":
			min = 1;
			break;
		case "uni": case "wbl": case "nrm": case "exd": case "nlg": case "gam": case "isol": case "emp":
			min = 2;
			break;
		case "tri": case "dsol":
			min = 3;
			break;
		case "msol": case "fire-sol": case "fire-sol2":
			min = 1;
			break;
		case "fire-def":
			min = 0;
			break;
		default:
			throw new MocaException("Unknown law " + law.name);
		}
		if (n < min)
			throw new MocaException("Law " + law.name + " needs " + min + " parameters");
	}

	static boolean isDeterministic(MocaNet.Law law) {
		switch (law.name) {
		case "drc": case "ipa": case "dta": case "dsol": case "isol": case "msol":
			return true;
		default:
			return false;
		}
	}

	/** True for the delay laws that choose their output place. */
	static boolean isChoice(MocaNet.Law law) {
		return law.name.equals("dsol") || law.name.equals("isol") || law.name.equals("msol");
	}

	static double[] params(MocaNet.Law law, MocaCode.Env env) throws MocaException {
		double[] v = new double[law.params.length];
		for (int i = 0; i < v.length; i++)
			v[i] = law.params[i].run(env);
		return v;
	}

	/** Delay from the current time; positive infinity: never fires. */
	static double delay(MocaNet.Law law, double[] p, double now, Random rnd) throws MocaException {
		return delay(law.name, p, now, rnd);
	}

	static double delay(String name, double[] p, double now, Random rnd) throws MocaException {
		double u;
		switch (name) {
		case "drc":
			return Math.max(0, p[0]);
		case "dsol":
			return Math.max(0, p[0]);
		case "isol": case "msol":
			return 0;
		case "uni":
			return p[0] + (p[1] - p[0]) * rnd.nextDouble();
		case "tri": {
			double a = p[0], m = p[1], b = p[2];
			u = rnd.nextDouble();
			if (b <= a)
				return a;
			double f = (m - a) / (b - a);
			return u < f ? a + Math.sqrt(u * (b - a) * (m - a)) : b - Math.sqrt((1 - u) * (b - a) * (b - m));
		}
		case "wbl":
			return (p.length > 2 ? p[2] : 0) + p[0] * Math.pow(-Math.log(1 - rnd.nextDouble()), 1.0 / p[1]);
		case "nrm":
			for (int i = 0; i < 1000; i++) {
				double x = p[0] + p[1] * rnd.nextGaussian();
				if (x >= 0)
					return x;
			}
			return 0;
		case "exp":
			return p[0] <= 0 ? Double.POSITIVE_INFINITY : -Math.log(1 - rnd.nextDouble()) / p[0];
		case "exd":
			return p[1] + (p[0] <= 0 ? Double.POSITIVE_INFINITY : -Math.log(1 - rnd.nextDouble()) / p[0]);
		case "nlg": {
			if (p[0] <= 0)
				return 0;
			double s2 = Math.log(1 + (p[1] * p[1]) / (p[0] * p[0]));
			return Math.exp(Math.log(p[0]) - s2 / 2 + Math.sqrt(s2) * rnd.nextGaussian());
		}
		case "gam":
			return gamma(p[0], rnd) * p[1];
		case "ipa": {
			double period = p[0], first = p.length > 1 ? p[1] : period;
			if (now < first)
				return first - now;
			if (period <= 0)
				return Double.POSITIVE_INFINITY;
			double k = Math.floor((now - first) / period) + 1;
			return first + k * period - now;
		}
		case "dta":
			return p[0] >= now ? p[0] - now : Double.POSITIVE_INFINITY;
		case "emp": {
			u = rnd.nextDouble();
			double pt = 0, pf = 0;
			for (int i = 0; i + 1 < p.length; i += 2) {
				double t = p[i], f = p[i + 1];
				if (u <= f) {
					double x = f > pf ? pt + (t - pt) * (u - pf) / (f - pf) : t;
					return Math.max(0, x);
				}
				pt = t;
				pf = f;
			}
			return Double.POSITIVE_INFINITY;
		}
		default:
			throw new MocaException("Unknown law " + name);
		}
	}

	private static double gamma(double k, Random rnd) {
		if (k <= 0)
			return 0;
		if (k < 1)
			return gamma(k + 1, rnd) * Math.pow(rnd.nextDouble(), 1.0 / k);
		double d = k - 1.0 / 3, c = 1 / Math.sqrt(9 * d);
		while (true) {
			double x = rnd.nextGaussian(), v = 1 + c * x;
			if (v <= 0)
				continue;
			v = v * v * v;
			double u = rnd.nextDouble();
			if (Math.log(u) < 0.5 * x * x + d - d * v + d * Math.log(v))
				return d * v;
		}
	}

	/**
	 * Which output arcs get tokens: the delay law chooses when it is a choice law, otherwise the
	 * fire law does. r is the random value in [0, 1[ used for the choice.
	 */
	static boolean[] outputs(MocaNet net, MocaNet.Trans tr, double[] delayParams, double[] fireParams, double r)
			throws MocaException {
		int n = tr.out.size();
		boolean[] sel = new boolean[n];
		MocaNet.Law law = isChoice(tr.delay) ? tr.delay : tr.fire;
		double[] p = law == tr.delay ? delayParams : fireParams;
		if (n == 0)
			return sel;
		switch (law.name) {
		case "dsol":
		case "isol": {
			double proba = law.name.equals("dsol") ? p[1] : p[0];
			long id = (long) (law.name.equals("dsol") ? p[2] : p[1]);
			int target = outputOfPlaceId(net, tr, id);
			for (int i = 0; i < n; i++)
				sel[i] = (r < proba) == (i == target);
			return sel;
		}
		case "msol":
		case "sol":
			sel[cumulated(p, r, n)] = true;
			return sel;
		case "sol2": {
			double c = 0;
			for (int i = 0; i + 1 < p.length; i += 2) {
				c += p[i];
				if (r < c) {
					sel[outputOfPlaceId(net, tr, law.placeIds[i + 1] >= 0 ? law.placeIds[i + 1] : (long) p[i + 1])] = true;
					return sel;
				}
			}
			// the remaining probability goes to the output place the law does not name
			for (int i = 0; i < n; i++) {
				boolean named = false;
				for (int j = 1; j < p.length; j += 2) {
					long id = law.placeIds[j] >= 0 ? law.placeIds[j] : (long) p[j];
					named |= outputOfPlaceId(net, tr, id) == i;
				}
				if (!named) {
					sel[i] = true;
					return sel;
				}
			}
			sel[n - 1] = true;
			return sel;
		}
		case "spec": {
			int k = (int) Math.round(p[0]) - 1;
			if (k < 0 || k >= n)
				throw new MocaException("Output " + (k + 1) + " does not exist in " + tr.name);
			sel[k] = true;
			return sel;
		}
		default:
			java.util.Arrays.fill(sel, true);
			return sel;
		}
	}

	/** Output i gets [p0+..+p(i-1), p0+..+pi[; the last output gets what is left. */
	private static int cumulated(double[] p, double r, int n) {
		double c = 0;
		for (int i = 0; i < p.length && i < n - 1; i++) {
			c += p[i];
			if (r < c)
				return i;
		}
		return n - 1;
	}

	private static int outputOfPlaceId(MocaNet net, MocaNet.Trans tr, long id) throws MocaException {
		Integer pl = net.placeById.get(id);
		if (pl != null)
			for (int i = 0; i < tr.out.size(); i++)
				if (tr.out.get(i).placeIdx == pl)
					return i;
		throw new MocaException("Place #" + id + " is not an output of " + tr.name);
	}
}
