// Small stand-in for the outside Monte Carlo simulation engine (see README).
package com.draririo.moca;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Small stand-in for the outside Monte Carlo engine: the code language of the nets (lexer, parser,
 * expressions and statements). Expressions are C-like ({@code a+b*2}, {@code x==1 | y!=2 & z},
 * {@code t[i]}, {@code min(a,b)}); statements are assignments, local declarations
 * ({@code int i;}), {@code if/else}, {@code while}, blocks and {@code return}. Names are bare
 * identifiers or quoted ({@code 'my name'}); {@code #12} names a place by its identifier.
 */
final class MocaCode {
	private MocaCode() {
	}

	/** What the code reads and writes: the net's data, the time and the random numbers. */
	interface Env {
		Ref resolve(String name) throws MocaException;

		/** A function declared in the net, null when none. */
		Function function(String name);

		int placeById(long id) throws MocaException;

		double time();

		double random();

		/** A value drawn from a delay law of the engine ("exp", "uni"...). */
		double draw(String law, double[] params) throws MocaException;

		long maxWhileLoop();
	}

	/** A global value: variable, constant, place marking, table (cells from 1). */
	interface Ref {
		double get(int idx) throws MocaException;

		void set(int idx, double value) throws MocaException;

		boolean isTable();

		/** Columns of a table (1 for a list). */
		default int cols() {
			return 1;
		}

		/** Cells of a table. */
		default int length() {
			return 1;
		}

		/** Cell of t[i]: i itself; for a profile, its column i (0: the time) at the current time. */
		default int single(int i) throws MocaException {
			return i;
		}
	}

	/** Values of the locals of a code unit: numbers, and tables given as function parameters. */
	static final class Frame {
		final double[] v;
		final Ref[] t;

		Frame(int size) {
			v = new double[size + 1];
			t = new Ref[size + 1];
		}
	}

	// ---------------------------------------------------------------- lexer

	enum K { NUM, ID, PLACE, OP, EOF }

	static final class Tok {
		final K kind;
		final String text;
		final double num;
		final int pos;

		Tok(K kind, String text, double num, int pos) {
			this.kind = kind;
			this.text = text;
			this.num = num;
			this.pos = pos;
		}

		boolean is(String op) {
			return kind == K.OP && text.equals(op);
		}

		boolean isWord(String w) {
			return kind == K.ID && text.equals(w);
		}

		@Override
		public String toString() {
			return kind == K.EOF ? "end of text" : text;
		}
	}

	private static final String[] OPS = { "??", "!!", "!{", "}!", "==", "!=", "~=", "<=", ">=", "&&", "||", "+=", "-=", ":=",
			"(", ")", "[", "]", "{", "}", ",", ";", "=", "<", ">", "+", "-", "*", "/", "%", "^", "&", "|", "!", "?", ":" };

	static List<Tok> lex(String src) throws MocaException {
		List<Tok> toks = new ArrayList<>();
		int i = 0, n = src.length();
		while (i < n) {
			char c = src.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (c == '/' && i + 1 < n && src.charAt(i + 1) == '/') {
				while (i < n && src.charAt(i) != '\n')
					i++;
			} else if (c == '/' && i + 1 < n && src.charAt(i + 1) == '*') {
				int end = src.indexOf("*/", i + 2);
				if (end < 0)
					throw new MocaException("Unclosed comment at " + i);
				i = end + 2;
			} else if (Character.isDigit(c) || (c == '.' && i + 1 < n && Character.isDigit(src.charAt(i + 1)))) {
				int b = i;
				while (i < n && (Character.isDigit(src.charAt(i)) || src.charAt(i) == '.'))
					i++;
				if (i < n && (src.charAt(i) == 'e' || src.charAt(i) == 'E')) {
					int j = i + 1;
					if (j < n && (src.charAt(j) == '+' || src.charAt(j) == '-'))
						j++;
					if (j < n && Character.isDigit(src.charAt(j))) {
						i = j;
						while (i < n && Character.isDigit(src.charAt(i)))
							i++;
					}
				}
				String t = src.substring(b, i);
				try {
					toks.add(new Tok(K.NUM, t, Double.parseDouble(t), b));
				} catch (NumberFormatException e) {
					throw new MocaException("Bad number '" + t + "' at " + b);
				}
			} else if (Character.isLetter(c) || c == '_' || c == '@' || c == '$') {
				int b = i;
				while (i < n && (Character.isLetterOrDigit(src.charAt(i)) || "_@$.".indexOf(src.charAt(i)) >= 0))
					i++;
				toks.add(new Tok(K.ID, src.substring(b, i), 0, b));
			} else if (c == '\'' || c == '"') {
				int end = src.indexOf(c, i + 1);
				if (end < 0)
					throw new MocaException("Unclosed name at " + i);
				toks.add(new Tok(K.ID, src.substring(i + 1, end), 0, i));
				i = end + 1;
			} else if (c == '#' && i + 1 < n && Character.isDigit(src.charAt(i + 1))) {
				int b = ++i;
				while (i < n && Character.isDigit(src.charAt(i)))
					i++;
				toks.add(new Tok(K.PLACE, src.substring(b, i), Double.parseDouble(src.substring(b, i)), b - 1));
			} else {
				String op = null;
				for (String o : OPS)
					if (src.startsWith(o, i)) {
						// "}!" only closes sequential code when it is not "} !=".
						if (o.equals("}!") && src.startsWith("}!=", i))
							continue;
						op = o;
						break;
					}
				if (op == null)
					throw new MocaException("Unexpected character '" + c + "' at " + i);
				toks.add(new Tok(K.OP, op, 0, i));
				i += op.length();
			}
		}
		toks.add(new Tok(K.EOF, "", 0, n));
		return toks;
	}

	/** Removes the quotes a name may carry. */
	static String unquote(String name) {
		String s = name.trim();
		if (s.length() >= 2 && (s.charAt(0) == '\'' || s.charAt(0) == '"') && s.charAt(s.length() - 1) == s.charAt(0))
			return s.substring(1, s.length() - 1);
		return s;
	}

	// ---------------------------------------------------------------- syntax tree

	interface Expr {
		double eval(Env env, Frame locals) throws MocaException;
	}

	interface Stmt {
		/** @return true when a return was executed */
		boolean exec(Env env, Frame locals) throws MocaException;
	}

	static final class Block implements Stmt {
		final List<Stmt> stmts = new ArrayList<>();

		@Override
		public boolean exec(Env env, Frame locals) throws MocaException {
			for (Stmt s : stmts)
				if (s.exec(env, locals))
					return true;
			return false;
		}
	}

	/** Compiled code: statements plus the number of local slots they need. */
	static final class Code {
		final Stmt body;
		final int nbLocals;
		final Expr result;

		Code(Stmt body, int nbLocals, Expr result) {
			this.body = body;
			this.nbLocals = nbLocals;
			this.result = result;
		}

		double run(Env env) throws MocaException {
			Frame locals = new Frame(nbLocals);
			if (body != null)
				body.exec(env, locals);
			return result == null ? locals.v[nbLocals] : result.eval(env, locals);
		}
	}

	/**
	 * A user function: parameters are the first local slots, the returned value the last one. A
	 * parameter of type "tab" receives a table.
	 */
	static final class Function {
		final String name;
		final boolean[] tabParams;
		Code code;

		Function(String name, boolean[] tabParams) {
			this.name = name;
			this.tabParams = tabParams;
		}

		double call(Env env, Frame caller, Expr[] args) throws MocaException {
			if (args.length != tabParams.length)
				throw new MocaException("Function " + name + " takes " + tabParams.length + " arguments");
			Frame locals = new Frame(code.nbLocals);
			for (int i = 0; i < args.length; i++) {
				if (tabParams[i]) {
					if (!(args[i] instanceof Named))
						throw new MocaException("Argument " + (i + 1) + " of " + name + " must be a table");
					locals.t[i] = ((Named) args[i]).ref(env, caller);
				} else {
					locals.v[i] = args[i].eval(env, caller);
				}
			}
			code.body.exec(env, locals);
			return locals.v[code.nbLocals];
		}
	}

	/** An expression naming a value that can also be handed on as a table. */
	interface Named extends Expr {
		Ref ref(Env env, Frame locals) throws MocaException;
	}

	static final class GlobalName implements Named {
		final String name;
		private Ref ref;

		GlobalName(String name) {
			this.name = name;
		}

		@Override
		public Ref ref(Env env, Frame locals) throws MocaException {
			if (ref == null)
				ref = env.resolve(name);
			return ref;
		}

		@Override
		public double eval(Env env, Frame locals) throws MocaException {
			return ref(env, locals).get(0);
		}
	}

	/** A table received as a function parameter. */
	static final class LocalTab implements Named {
		final int slot;

		LocalTab(int slot) {
			this.slot = slot;
		}

		@Override
		public Ref ref(Env env, Frame locals) {
			return locals.t[slot];
		}

		@Override
		public double eval(Env env, Frame locals) throws MocaException {
			throw new MocaException("A table is not a value");
		}
	}

	static double truth(boolean b) {
		return b ? 1.0 : 0.0;
	}

	static boolean isTrue(double v) {
		return v != 0.0 && !Double.isNaN(v);
	}

	// ---------------------------------------------------------------- parser

	static final class Parser {
		final List<Tok> toks;
		int p = 0;
		/** Local names in scope -> slot; slots are never reused, one counter per code unit. */
		private final Map<String, Integer> locals = new HashMap<>();
		private final Map<String, Boolean> localInts = new HashMap<>();
		private final Map<String, Boolean> localTabs = new HashMap<>();
		private int nbLocals = 0;
		private final Set<String> keywords;
		/** The global names the code reads or writes, unquoted, in the order met. */
		final Set<String> globals = new LinkedHashSet<>();

		Parser(String src, Set<String> stopWords) throws MocaException {
			this.toks = lex(src);
			this.keywords = stopWords == null ? new HashSet<>() : stopWords;
		}

		Tok peek() {
			return toks.get(p);
		}

		Tok peek(int k) {
			return toks.get(Math.min(p + k, toks.size() - 1));
		}

		Tok next() {
			return toks.get(p++);
		}

		boolean accept(String op) {
			if (peek().is(op)) {
				p++;
				return true;
			}
			return false;
		}

		void expect(String op) throws MocaException {
			if (!accept(op))
				throw error("'" + op + "' expected");
		}

		boolean atEnd() {
			return peek().kind == K.EOF;
		}

		boolean atKeyword() {
			return peek().kind == K.ID && keywords.contains(peek().text);
		}

		MocaException error(String msg) {
			Tok t = peek();
			return new MocaException(msg + " near '" + t + "' (position " + t.pos + ")");
		}

		String name() throws MocaException {
			Tok t = next();
			if (t.kind != K.ID)
				throw new MocaException("Name expected near '" + t + "' (position " + t.pos + ")");
			return t.text;
		}

		/** Starts a new code unit (its own locals). */
		void newUnit() {
			locals.clear();
			localInts.clear();
			localTabs.clear();
			nbLocals = 0;
		}

		int declareLocal(String name, boolean isInt) {
			Integer slot = locals.get(name);
			if (slot == null) {
				slot = nbLocals++;
				locals.put(name, slot);
			}
			localInts.put(name, isInt);
			return slot;
		}

		int nbLocals() {
			return nbLocals;
		}

		// --- code units

		/** One expression, its own code unit; the token after it is left. */
		Code parseExpressionUnitUntil() throws MocaException {
			newUnit();
			Expr e = expr();
			return new Code(null, nbLocals, e);
		}

		/** Statements until the end of the text or a stop word or a closing token. */
		Code parseStatementsUnit(String closing) throws MocaException {
			newUnit();
			Block b = new Block();
			while (!atEnd() && !atKeyword() && (closing == null || !peek().is(closing)))
				b.stmts.add(statement());
			return new Code(b, nbLocals, null);
		}

		Function parseFunction(Map<String, Function> functions) throws MocaException {
			newUnit();
			type();
			String fname = name();
			expect("(");
			List<Boolean> tabParams = new ArrayList<>();
			if (!peek().is(")")) {
				do {
					String type = type();
					String pn = name();
					declareLocal(pn, "int".equals(type));
					localTabs.put(pn, "tab".equals(type));
					tabParams.add("tab".equals(type));
				} while (accept(","));
			}
			expect(")");
			boolean[] tabs = new boolean[tabParams.size()];
			for (int i = 0; i < tabs.length; i++)
				tabs[i] = tabParams.get(i);
			Function f = new Function(fname, tabs);
			functions.put(fname, f);
			Stmt body = statement();
			f.code = new Code(body, nbLocals, null);
			return f;
		}

		String type() throws MocaException {
			Tok t = peek();
			if (t.kind == K.ID && isType(t.text)) {
				p++;
				return t.text;
			}
			throw error("Type expected");
		}

		static boolean isType(String s) {
			return s.equals("int") || s.equals("double") || s.equals("float") || s.equals("bool") || s.equals("boolean")
					|| s.equals("real") || s.equals("tab");
		}

		// --- statements

		Stmt statement() throws MocaException {
			Tok t = peek();
			if (t.is(";")) {
				p++;
				return (env, l) -> false;
			}
			if (t.is("{")) {
				p++;
				Block b = new Block();
				while (!accept("}")) {
					if (atEnd())
						throw error("'}' expected");
					b.stmts.add(statement());
				}
				return b;
			}
			if (t.isWord("if")) {
				p++;
				expect("(");
				Expr c = expr();
				expect(")");
				Stmt th = statement();
				Stmt el = null;
				if (peek().isWord("else")) {
					p++;
					el = statement();
				}
				Stmt elf = el;
				return (env, l) -> {
					if (isTrue(c.eval(env, l)))
						return th.exec(env, l);
					return elf != null && elf.exec(env, l);
				};
			}
			if (t.isWord("while")) {
				p++;
				expect("(");
				Expr c = expr();
				expect(")");
				Stmt body = statement();
				return (env, l) -> {
					long max = env.maxWhileLoop(), count = 0;
					while (isTrue(c.eval(env, l))) {
						if (max > 0 && ++count > max)
							throw new MocaException("Endless while loop (more than " + max + " turns)");
						if (body.exec(env, l))
							return true;
					}
					return false;
				};
			}
			if (t.isWord("return")) {
				p++;
				Expr e = peek().is(";") ? (env, l) -> 0.0 : expr();
				accept(";");
				return (env, l) -> {
					l.v[l.v.length - 1] = e.eval(env, l);
					return true;
				};
			}
			if (t.kind == K.ID && isType(t.text) && peek(1).kind == K.ID) {
				p++;
				boolean isInt = t.text.equals("int");
				Block b = new Block();
				do {
					String n = name();
					int slot = declareLocal(n, isInt);
					Expr init = accept("=") ? expr() : (env, l) -> 0.0;
					b.stmts.add((env, l) -> {
						double v = init.eval(env, l);
						l.v[slot] = isInt ? (long) v : v;
						return false;
					});
				} while (accept(","));
				expect(";");
				return b;
			}
			// assignment or expression
			int save = p;
			if (t.kind == K.ID || t.kind == K.PLACE) {
				Stmt s = assignment();
				if (s != null)
					return s;
				p = save;
			}
			Expr e = expr();
			accept(";");
			return (env, l) -> {
				e.eval(env, l);
				return false;
			};
		}

		private Stmt assignment() throws MocaException {
			Tok t = next();
			Expr[] index = null;
			if (peek().is("[")) {
				p++;
				index = indexes();
			}
			String op = peek().text;
			if (!(peek().is("=") || peek().is("+=") || peek().is("-=")))
				return null;
			p++;
			Expr value = expr();
			accept(";");
			Expr[] idx = index;
			if (t.kind == K.ID && locals.containsKey(t.text) && idx == null) {
				int slot = locals.get(t.text);
				boolean isInt = localInts.get(t.text);
				return (env, l) -> {
					double v = combine(op, l.v[slot], value.eval(env, l));
					l.v[slot] = isInt ? (long) v : v;
					return false;
				};
			}
			if (t.kind == K.PLACE) {
				long id = (long) t.num;
				return (env, l) -> {
					Ref r = env.resolve("#" + env.placeById(id));
					r.set(0, combine(op, r.get(0), value.eval(env, l)));
					return false;
				};
			}
			Named target = named(t.text);
			return (env, l) -> {
				Ref r = target.ref(env, l);
				int i = idx == null ? 0 : cell(r, idx, env, l);
				r.set(i, combine(op, r.get(i), value.eval(env, l)));
				return false;
			};
		}

		/** "i]" or "i, j]" after an opening bracket. */
		private Expr[] indexes() throws MocaException {
			List<Expr> idx = new ArrayList<>();
			do
				idx.add(expr());
			while (accept(","));
			expect("]");
			return idx.toArray(new Expr[0]);
		}

		private Named named(String name) {
			Integer slot = locals.get(name);
			if (slot != null && Boolean.TRUE.equals(localTabs.get(name)))
				return new LocalTab(slot);
			globals.add(unquote(name));
			return new GlobalName(name);
		}

		private static double combine(String op, double old, double v) {
			switch (op) {
			case "+=":
				return old + v;
			case "-=":
				return old - v;
			default:
				return v;
			}
		}

		// --- expressions

		Expr expr() throws MocaException {
			Expr c = or();
			if (accept("?")) {
				Expr a = expr();
				expect(":");
				Expr b = expr();
				return (env, l) -> isTrue(c.eval(env, l)) ? a.eval(env, l) : b.eval(env, l);
			}
			return c;
		}

		private Expr or() throws MocaException {
			Expr a = and();
			while (peek().is("|") || peek().is("||")) {
				p++;
				Expr x = a, y = and();
				a = (env, l) -> truth(isTrue(x.eval(env, l)) || isTrue(y.eval(env, l)));
			}
			return a;
		}

		private Expr and() throws MocaException {
			Expr a = equality();
			while (peek().is("&") || peek().is("&&")) {
				p++;
				Expr x = a, y = equality();
				a = (env, l) -> truth(isTrue(x.eval(env, l)) && isTrue(y.eval(env, l)));
			}
			return a;
		}

		private Expr equality() throws MocaException {
			Expr a = relation();
			while (peek().is("==") || peek().is("!=") || peek().is("~=")) {
				String op = next().text;
				Expr x = a, y = relation();
				switch (op) {
				case "==":
					a = (env, l) -> truth(x.eval(env, l) == y.eval(env, l));
					break;
				case "!=":
					a = (env, l) -> truth(x.eval(env, l) != y.eval(env, l));
					break;
				default:
					a = (env, l) -> {
						double u = x.eval(env, l), v = y.eval(env, l);
						return truth(Math.abs(u - v) <= EQUALS_TILDE * Math.max(1.0, Math.max(Math.abs(u), Math.abs(v))));
					};
				}
			}
			return a;
		}

		private Expr relation() throws MocaException {
			Expr a = additive();
			while (peek().is("<") || peek().is("<=") || peek().is(">") || peek().is(">=")) {
				String op = next().text;
				Expr x = a, y = additive();
				switch (op) {
				case "<":
					a = (env, l) -> truth(x.eval(env, l) < y.eval(env, l));
					break;
				case "<=":
					a = (env, l) -> truth(x.eval(env, l) <= y.eval(env, l));
					break;
				case ">":
					a = (env, l) -> truth(x.eval(env, l) > y.eval(env, l));
					break;
				default:
					a = (env, l) -> truth(x.eval(env, l) >= y.eval(env, l));
				}
			}
			return a;
		}

		private Expr additive() throws MocaException {
			Expr a = term();
			while (peek().is("+") || peek().is("-")) {
				boolean plus = next().text.equals("+");
				Expr x = a, y = term();
				a = plus ? (env, l) -> x.eval(env, l) + y.eval(env, l) : (env, l) -> x.eval(env, l) - y.eval(env, l);
			}
			return a;
		}

		private Expr term() throws MocaException {
			Expr a = unary();
			while (peek().is("*") || peek().is("/") || peek().is("%")) {
				String op = next().text;
				Expr x = a, y = unary();
				if (op.equals("*"))
					a = (env, l) -> x.eval(env, l) * y.eval(env, l);
				else if (op.equals("/"))
					a = (env, l) -> x.eval(env, l) / y.eval(env, l);
				else
					a = (env, l) -> x.eval(env, l) % y.eval(env, l);
			}
			return a;
		}

		private Expr unary() throws MocaException {
			if (accept("-")) {
				Expr x = unary();
				return (env, l) -> -x.eval(env, l);
			}
			if (accept("+"))
				return unary();
			if (accept("!")) {
				Expr x = unary();
				return (env, l) -> truth(!isTrue(x.eval(env, l)));
			}
			return power();
		}

		private Expr power() throws MocaException {
			Expr a = primary();
			if (accept("^")) {
				Expr x = a, y = unary();
				return (env, l) -> Math.pow(x.eval(env, l), y.eval(env, l));
			}
			return a;
		}

		private Expr primary() throws MocaException {
			Tok t = next();
			switch (t.kind) {
			case NUM: {
				double v = t.num;
				return (env, l) -> v;
			}
			case PLACE: {
				long id = (long) t.num;
				return (env, l) -> env.resolve("#" + env.placeById(id)).get(0);
			}
			case ID: {
				if (t.text.equals("true"))
					return (env, l) -> 1.0;
				if (t.text.equals("false"))
					return (env, l) -> 0.0;
				if (peek().is("(")) {
					p++;
					List<Expr> args = new ArrayList<>();
					if (!peek().is(")")) {
						do
							args.add(expr());
						while (accept(","));
					}
					expect(")");
					String fn = t.text;
					Expr[] a = args.toArray(new Expr[0]);
					if (fn.endsWith(".size") && a.length == 0) {
						Named tab = named(fn.substring(0, fn.length() - 5));
						return (env, l) -> {
							Ref r = tab.ref(env, l);
							return (double) (r.length() / Math.max(1, r.cols()));
						};
					}
					if (fn.equals("tab") && a.length == 3 && a[0] instanceof Named tab) {
						// tab(t, row, col): the cell of a table (of a profile: its row), counted from 1
						return (env, l) -> {
							Ref r = tab.ref(env, l);
							return r.get(cell(r, new Expr[] { a[1], a[2] }, env, l));
						};
					}
					return (env, l) -> {
						Function f = env.function(fn);
						if (f != null)
							return f.call(env, l, a);
						double[] v = new double[a.length];
						for (int i = 0; i < a.length; i++)
							v[i] = a[i].eval(env, l);
						Double res = builtin(fn, v, env);
						if (res == null)
							throw new MocaException("Unknown function " + fn);
						return res;
					};
				}
				if (locals.containsKey(t.text) && !Boolean.TRUE.equals(localTabs.get(t.text))) {
					int slot = locals.get(t.text);
					return (env, l) -> l.v[slot];
				}
				Named g = named(t.text);
				if (accept("[")) {
					Expr[] idx = indexes();
					return (env, l) -> {
						Ref r = g.ref(env, l);
						return r.get(cell(r, idx, env, l));
					};
				}
				return g;
			}
			case OP:
				if (t.is("(")) {
					Expr e = expr();
					expect(")");
					return e;
				}
				break;
			default:
				break;
			}
			p--;
			throw error("Value expected");
		}
	}

	/** Precision of the "~=" operator (the EqualsTildePrec option). */
	static double EQUALS_TILDE = 1e-12;

	/** Cell of t[i] or t[row, col], counted from 1. */
	static int cell(Ref r, Expr[] idx, Env env, Frame l) throws MocaException {
		if (!r.isTable())
			throw new MocaException("Not a table");
		int i = (int) Math.round(idx[0].eval(env, l));
		if (idx.length == 1)
			return r.single(i);
		int j = (int) Math.round(idx[1].eval(env, l));
		if (j < 1 || j > r.cols())
			throw new MocaException("Column " + j + " out of the table [1.." + r.cols() + "]");
		return (i - 1) * r.cols() + j;
	}

	/** Built-in functions; null when the name is not one. */
	static Double builtin(String name, double[] a, Env env) throws MocaException {
		switch (name) {
		case "min":
			return fold(a, Math::min);
		case "sum":
			return a.length == 0 ? 0.0 : fold(a, Double::sum);
		case "max":
			return fold(a, Math::max);
		case "abs":
			return Math.abs(arg(a, 0, name));
		case "exp":
			return Math.exp(arg(a, 0, name));
		case "log":
		case "ln":
			return Math.log(arg(a, 0, name));
		case "log10":
			return Math.log10(arg(a, 0, name));
		case "sqrt":
			return Math.sqrt(arg(a, 0, name));
		case "pow":
			return Math.pow(arg(a, 0, name), arg(a, 1, name));
		case "floor":
			return Math.floor(arg(a, 0, name));
		case "ceil":
			return Math.ceil(arg(a, 0, name));
		case "round":
			return (double) Math.round(arg(a, 0, name));
		case "int":
			return (double) (long) arg(a, 0, name);
		case "sin":
			return Math.sin(arg(a, 0, name));
		case "cos":
			return Math.cos(arg(a, 0, name));
		case "time":
			return env.time();
		case "rand":
			return env.random();
		case "ite":
			return isTrue(arg(a, 0, name)) ? arg(a, 1, name) : arg(a, 2, name);
		default:
			return name.startsWith("draw_") ? env.draw(name.substring(5), a) : null;
		}
	}

	private static double arg(double[] a, int i, String fn) throws MocaException {
		if (i >= a.length)
			throw new MocaException("Missing argument " + (i + 1) + " of " + fn);
		return a[i];
	}

	private static double fold(double[] a, java.util.function.DoubleBinaryOperator op) throws MocaException {
		if (a.length == 0)
			throw new MocaException("Missing arguments");
		double r = a[0];
		for (int i = 1; i < a.length; i++)
			r = op.applyAsDouble(r, a[i]);
		return r;
	}
}
