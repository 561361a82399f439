// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small stand-in for the outside Monte Carlo engine: a net read from the text the project writes.
 *
 * <pre>
 * CST: 'c' = 2;                         VAR: int 'v' = 0 OBS 3 AT at 100,200;
 * TAB: double 't'[3] = {1, 2, 3};       TAB: double 'p'[2, 2] = {0, 1, 10, 2};  (rows, columns)
 * PRF: double 'f'[2, 2] = {0, 1, 10, 2};  (profile: 'f'[1] is 1 before the time 10, 2 after; PRFLOOP: repeated)
 * VAR: double 'h' := floor(time()%24);   (a formula, computed when read)
 * FCT: double 'f'(double a, tab t) { return 2*a + t[1, 2]; }
 * PL: 'p' ID 12 = 1 OBS 1,3;
 * TR: 't1' AM 'p' 1 AV 'q' 1
 *       ?? guard     !! assertions  (or !{ sequential code }!)
 *       LOI exp 0.001
 *       TIR def MEM PRIO 2 LIMIT 1 EQP DYN HST SEQ;
 * </pre>
 */
final class MocaNet {

	static final Set<String> TR_WORDS = new HashSet<>(Arrays.asList("AM", "AV", "LOI", "TIR", "MEM", "SEQ", "DYN", "HST", "PRIO",
			"LIMIT", "EQP", "OBS"));

	/** Observation request: statistic types and times (null: the computation's times). */
	static final class Obs {
		int[] types;
		String times;
	}

	static class Item {
		String name;
		Obs obs;
	}

	static final class Place extends Item {
		long id = -1;
		MocaCode.Code init;
	}

	/** A variable given with ":=" is a formula computed each time it is read. */
	static final class Var extends Item {
		boolean isInt;
		boolean cst;
		boolean formula;
		MocaCode.Code init;
	}

	static final class Tab extends Item {
		boolean isInt;
		/** 0: a table; 1: a profile, whose first column is the time; 2: a profile repeated after its last time */
		int profile;
		int cols = 1;
		MocaCode.Code[] init;
	}

	static final class Arc {
		String place;
		int placeIdx;
		MocaCode.Code weight;
	}

	static final class Law {
		String name;
		MocaCode.Code[] params;
		/** place identifiers given as "#12" (sol2 law), by parameter */
		long[] placeIds;
	}

	static final class Trans extends Item {
		final List<Arc> in = new ArrayList<>();
		final List<Arc> out = new ArrayList<>();
		MocaCode.Code guard;
		MocaCode.Code affect;
		Law delay;
		Law fire;
		boolean memory;
		MocaCode.Code memoryCond;
		boolean seq, dyn, hst;
		MocaCode.Code prio;
		long limit;
		MocaCode.Code eqp;
	}

	final List<Place> places = new ArrayList<>();
	final List<Var> vars = new ArrayList<>();
	final List<Tab> tabs = new ArrayList<>();
	final List<Trans> trans = new ArrayList<>();
	final Map<String, MocaCode.Function> functions = new HashMap<>();
	final Map<String, Integer> placeIdx = new LinkedHashMap<>();
	final Map<String, Integer> varIdx = new LinkedHashMap<>();
	final Map<String, Integer> tabIdx = new LinkedHashMap<>();
	final Map<String, Integer> transIdx = new LinkedHashMap<>();
	final Map<Long, Integer> placeById = new HashMap<>();

	static MocaNet parse(String text) throws MocaException {
		MocaNet net = new MocaNet();
		MocaCode.Parser ps = new MocaCode.Parser(text, TR_WORDS);
		while (!ps.atEnd()) {
			MocaCode.Tok t = ps.next();
			if (t.kind != MocaCode.K.ID || !ps.accept(":"))
				throw new MocaException("Declaration expected near '" + t + "' (position " + t.pos + ")");
			switch (t.text) {
			case "PL":
				net.place(ps);
				break;
			case "VAR":
			case "CST":
				net.var(ps, t.text.equals("CST"));
				break;
			case "TAB":
				net.tab(ps);
				break;
			case "PRF":
			case "PRFLOOP":
				net.tab(ps);
				net.tabs.get(net.tabs.size() - 1).profile = t.text.equals("PRF") ? 1 : 2;
				break;
			case "FCT":
				ps.parseFunction(net.functions);
				break;
			case "TR":
				net.trans(ps);
				break;
			default:
				throw new MocaException("Unknown declaration " + t.text + " (position " + t.pos + ")");
			}
		}
		net.link();
		// a net reading a name it never declares is refused
		for (String name : ps.globals)
			if (!net.varIdx.containsKey(name) && !net.tabIdx.containsKey(name) && !net.placeIdx.containsKey(name))
				throw new MocaException("Unknown name " + name);
		return net;
	}

	private static String key(String name) {
		return MocaCode.unquote(name);
	}

	private void declare(Map<String, Integer> map, String name, int idx) throws MocaException {
		if (map.put(key(name), idx) != null)
			throw new MocaException("Double declaration of " + name);
	}

	private void place(MocaCode.Parser ps) throws MocaException {
		Place pl = new Place();
		pl.name = ps.name();
		if (ps.peek().isWord("ID")) {
			ps.next();
			pl.id = (long) ps.next().num;
		}
		ps.expect("=");
		pl.init = ps.parseExpressionUnitUntil();
		pl.obs = obs(ps);
		ps.expect(";");
		declare(placeIdx, pl.name, places.size());
		if (pl.id >= 0)
			placeById.put(pl.id, places.size());
		places.add(pl);
	}

	private void var(MocaCode.Parser ps, boolean cst) throws MocaException {
		Var v = new Var();
		v.cst = cst;
		if (ps.peek().kind == MocaCode.K.ID && MocaCode.Parser.isType(ps.peek().text) && ps.peek(1).kind == MocaCode.K.ID)
			v.isInt = ps.type().equals("int");
		v.name = ps.name();
		v.formula = ps.accept(":=");
		if (!v.formula)
			ps.expect("=");
		v.init = ps.parseExpressionUnitUntil();
		v.obs = obs(ps);
		ps.expect(";");
		declare(varIdx, v.name, vars.size());
		vars.add(v);
	}

	private void tab(MocaCode.Parser ps) throws MocaException {
		Tab tb = new Tab();
		if (ps.peek().kind == MocaCode.K.ID && MocaCode.Parser.isType(ps.peek().text) && ps.peek(1).kind == MocaCode.K.ID)
			tb.isInt = ps.type().equals("int");
		tb.name = ps.name();
		int size = -1;
		if (ps.accept("[")) {
			if (!ps.peek().is("]"))
				size = (int) ps.next().num;
			if (ps.accept(","))
				tb.cols = Math.max(1, (int) ps.next().num);
			ps.expect("]");
			if (size >= 0)
				size *= tb.cols;
		}
		List<MocaCode.Code> init = new ArrayList<>();
		if (ps.accept("=")) {
			ps.expect("{");
			if (!ps.peek().is("}")) {
				do
					init.add(ps.parseExpressionUnitUntil());
				while (ps.accept(","));
			}
			ps.expect("}");
		}
		while (size > init.size()) {
			init.add(new MocaCode.Code(null, 0, (env, l) -> 0.0));
		}
		tb.init = init.toArray(new MocaCode.Code[0]);
		tb.obs = obs(ps);
		ps.expect(";");
		declare(tabIdx, tb.name, tabs.size());
		tabs.add(tb);
	}

	private Obs obs(MocaCode.Parser ps) throws MocaException {
		if (!ps.peek().isWord("OBS"))
			return null;
		ps.next();
		Obs o = new Obs();
		List<Integer> types = new ArrayList<>();
		do
			types.add((int) ps.next().num);
		while (ps.accept(","));
		o.types = types.stream().mapToInt(Integer::intValue).toArray();
		if (ps.peek().isWord("AT")) {
			ps.next();
			StringBuilder sb = new StringBuilder();
			while (!ps.peek().is(";") && !ps.atEnd())
				sb.append(ps.next().text).append(' ');
			o.times = sb.toString().trim().replace(" , ", ",").replace(" ,", ",").replace(" -", "-");
		}
		return o;
	}

	private void trans(MocaCode.Parser ps) throws MocaException {
		Trans tr = new Trans();
		tr.name = ps.name();
		if (ps.peek().isWord("AM")) {
			ps.next();
			arcs(ps, tr.in);
		}
		if (ps.peek().isWord("AV")) {
			ps.next();
			arcs(ps, tr.out);
		}
		if (ps.accept("??")) {
			tr.guard = ps.parseExpressionUnitUntil();
			ps.accept(";");
		}
		if (ps.accept("!!")) {
			tr.affect = ps.parseStatementsUnit(null);
		} else if (ps.accept("!{")) {
			tr.affect = ps.parseStatementsUnit("}!");
			ps.expect("}!");
		}
		if (!ps.peek().isWord("LOI"))
			throw ps.error("LOI expected");
		ps.next();
		tr.delay = law(ps);
		if (ps.peek().isWord("TIR")) {
			ps.next();
			tr.fire = law(ps);
		} else {
			tr.fire = new Law();
			tr.fire.name = "def";
			tr.fire.params = new MocaCode.Code[0];
			tr.fire.placeIds = new long[0];
		}
		while (!ps.peek().is(";")) {
			MocaCode.Tok w = ps.next();
			switch (w.kind == MocaCode.K.ID ? w.text : "") {
			case "MEM":
				tr.memory = true;
				if (!ps.peek().is(";") && !ps.atKeyword())
					tr.memoryCond = ps.parseExpressionUnitUntil();
				break;
			case "SEQ":
				tr.seq = true;
				break;
			case "DYN":
				tr.dyn = true;
				break;
			case "HST":
				tr.hst = true;
				break;
			case "PRIO":
				tr.prio = ps.parseExpressionUnitUntil();
				break;
			case "LIMIT":
				tr.limit = (long) ps.next().num;
				break;
			case "EQP":
				tr.eqp = (!ps.peek().is(";") && !ps.atKeyword()) ? ps.parseExpressionUnitUntil()
						: new MocaCode.Code(null, 0, (env, l) -> 1.0);
				break;
			case "OBS":
				ps.p--;
				tr.obs = obs(ps);
				break;
			default:
				throw new MocaException("Unknown transition option '" + w + "' in " + tr.name);
			}
		}
		ps.expect(";");
		declare(transIdx, tr.name, trans.size());
		trans.add(tr);
	}

	private void arcs(MocaCode.Parser ps, List<Arc> arcs) throws MocaException {
		do {
			Arc a = new Arc();
			a.place = ps.name();
			a.weight = (ps.peek().is(",") || ps.atKeyword() || ps.peek().is(";") || ps.peek().is("??") || ps.peek().is("!!")
					|| ps.peek().is("!{")) ? new MocaCode.Code(null, 0, (env, l) -> 1.0) : ps.parseExpressionUnitUntil();
			arcs.add(a);
		} while (ps.accept(","));
	}

	private Law law(MocaCode.Parser ps) throws MocaException {
		Law law = new Law();
		law.name = ps.name();
		List<MocaCode.Code> params = new ArrayList<>();
		List<Long> ids = new ArrayList<>();
		if (!ps.peek().is(";") && !ps.atKeyword()) {
			do {
				if (ps.peek().kind == MocaCode.K.PLACE && (ps.peek(1).is(",") || ps.peek(1).is(";") || ps.peek(1).kind == MocaCode.K.ID)) {
					MocaCode.Tok t = ps.next();
					ids.add((long) t.num);
					params.add(new MocaCode.Code(null, 0, (env, l) -> t.num));
				} else {
					ids.add(-1L);
					params.add(ps.parseExpressionUnitUntil());
				}
			} while (ps.accept(","));
		}
		law.params = params.toArray(new MocaCode.Code[0]);
		law.placeIds = ids.stream().mapToLong(Long::longValue).toArray();
		return law;
	}

	/** Resolves the arcs' places once the whole text is read. */
	private void link() throws MocaException {
		for (Trans tr : trans) {
			for (Arc a : tr.in)
				a.placeIdx = placeOf(a.place, tr);
			for (Arc a : tr.out)
				a.placeIdx = placeOf(a.place, tr);
			LawSampler.check(tr.delay, true);
			LawSampler.check(tr.fire, false);
		}
	}

	private int placeOf(String name, Trans tr) throws MocaException {
		Integer idx = placeIdx.get(key(name));
		if (idx == null)
			throw new MocaException("Unknown place " + name + " in transition " + tr.name);
		return idx;
	}
}
