package SIL.Util;

import Bool.Parsing.ExpressionParser;
import Bool.Parsing.ParamCompiler;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.SChanel;
import SIL.Doc.SPart;
import SIL.Res.ResSIL;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Compiler of the configuration of the channels of a part given by the user: the numbers of the
 * channels (from 1) combined by {@code &&} and {@code ||} with parentheses, telling which channels
 * must act for the part to act; for instance {@code 1 && (2 || 3)}. It gives the formula of the
 * failure of the part (the part fails when the formula is false, its channels failing) and the one
 * of its spurious trip (the formula true of the spurious trips of the channels).
 */
public class SChanelExpressionCompiler extends ParamCompiler {

	private final SPart _part;
	private final List<String> _tokens = new ArrayList<>();
	private int _pos;
	private String _failure = "0";
	private String _spurious = "0";

	public SChanelExpressionCompiler(SPart part) {
		_part = part;
		init(part.getDoc() == null ? null : part.getDoc().getLogicalManager(), part);
	}

	@Override
	public ExpressionParser getExpressionParser() {
		return super.getExpressionParser();
	}

	/** Compiles the configuration; the errors are the ones of the parser. */
	@Override
	public boolean action(FormatLogicals fm) {
		String text = fm == null ? "" : fm.getText();
		ExpressionParser parser = getExpressionParser();
		parser.restart(new StringReader(text), _target, null);
		if (text.isBlank()) {
			parser.addError(ResSIL.getString("DLG_SIF_CONFIG_MANUAL_EMPTY"));
			return false;
		}
		parser.run();
		if (parser.withError()) {
			return false;
		}
		tokenize(text);
		_pos = 0;
		String[] res = or(parser);
		if (!parser.withError() && _pos < _tokens.size()) {
			parser.addError(ResSIL.msgFormat("DLG_SIF_CONFIG_MANUAL_UNEXPECTED_MF", _tokens.get(_pos)));
		}
		if (!parser.withError()) {
			_failure = res[0];
			_spurious = res[1];
		}
		return !parser.withError();
	}

	/** Formula of the failure of the part. */
	public String getFailureFormula() {
		return _failure;
	}

	/** Formula of the spurious trip of the part. */
	public String getSpuriousFormula() {
		return _spurious;
	}

	private void tokenize(String text) {
		_tokens.clear();
		int i = 0;
		while (i < text.length()) {
			char c = text.charAt(i);
			if (Character.isWhitespace(c)) {
				i++;
			} else if (Character.isLetterOrDigit(c) || c == '.' || c == '_') {
				int start = i;
				while (i < text.length() && (Character.isLetterOrDigit(text.charAt(i)) || text.charAt(i) == '.' || text.charAt(i) == '_')) {
					i++;
				}
				_tokens.add(text.substring(start, i));
			} else if (i + 1 < text.length() && (text.startsWith("&&", i) || text.startsWith("||", i))) {
				_tokens.add(text.substring(i, i + 2));
				i += 2;
			} else {
				_tokens.add(String.valueOf(c));
				i++;
			}
		}
	}

	private boolean accept(String token) {
		if (_pos < _tokens.size() && _tokens.get(_pos).equals(token)) {
			_pos++;
			return true;
		}
		return false;
	}

	/** {failure, spurious} of a union of intersections: the failure is the intersection of the failures. */
	private String[] or(ExpressionParser parser) {
		List<String[]> terms = new ArrayList<>();
		terms.add(and(parser));
		while (!parser.withError() && accept("||")) {
			terms.add(and(parser));
		}
		return combine(terms, " & ", " | ");
	}

	private String[] and(ExpressionParser parser) {
		List<String[]> terms = new ArrayList<>();
		terms.add(primary(parser));
		while (!parser.withError() && accept("&&")) {
			terms.add(primary(parser));
		}
		return combine(terms, " | ", " & ");
	}

	private static String[] combine(List<String[]> terms, String failureOp, String spuriousOp) {
		if (terms.size() == 1) {
			return terms.get(0);
		}
		List<String> failures = new ArrayList<>();
		List<String> spurious = new ArrayList<>();
		terms.forEach(t -> {
			failures.add(t[0]);
			spurious.add(t[1]);
		});
		return new String[] { "(" + String.join(failureOp, failures) + ")", "(" + String.join(spuriousOp, spurious) + ")" };
	}

	private String[] primary(ExpressionParser parser) {
		if (accept("(")) {
			String[] res = or(parser);
			if (!accept(")")) {
				parser.addError(ResSIL.msgFormat("DLG_SIF_CONFIG_MANUAL_UNEXPECTED_MF", _pos < _tokens.size() ? _tokens.get(_pos) : ""));
			}
			return res;
		}
		String token = _pos < _tokens.size() ? _tokens.get(_pos++) : "";
		SChanel chanel = null;
		try {
			chanel = _part.getChanel(Long.parseLong(token) - 1);
		} catch (NumberFormatException e) {
			parser.addError(ResSIL.msgFormat("DLG_SIF_CONFIG_MANUAL_UNEXPECTED_MF", token));
			return new String[] { "0", "0" };
		}
		if (chanel == null) {
			parser.addError(ResSIL.msgFormat("DLG_SIF_CONFIG_MANUAL_NO_CHANEL_MF", token));
			return new String[] { "0", "0" };
		}
		return new String[] { chanel.getVariableName(), chanel.getSpuriousTerm() };
	}
}
