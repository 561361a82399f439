package Petri12;

import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.Logical;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Compiler of the formulas and code of a Petri12 net: each name of a data of the manager
 * (variable, constant, table, profile, place, function) becomes a reference to it, so that a
 * renaming is followed. Names declared in the code itself ("int i;") and quoted text stay.
 */
public class QCompilHelper implements FormatLogsCompileHelper {

	/** Data types a formula may name, in the order they are looked up. */
	private static final int[] DATA_TYPES = { 101, 100, 105, 107, 34, 3, 4 };
	private static final Set<String> WORDS = Set.of("if", "else", "while", "return", "int", "double", "float", "bool", "boolean", "real",
			"tab", "true", "false");

	protected DataManager _mng;
	protected Logical _parent;
	protected int _target = 1;

	@Override
	public void init(DataManager mng, Logical parent) {
		_mng = mng;
		_parent = parent;
	}

	@Override
	public int getExpressionTarget() {
		return _target;
	}

	@Override
	public void setTarget(int target) {
		_target = target;
	}

	@Override
	public boolean action(FormatLogicals fl) {
		if (fl == null)
			return true;
		if (fl.getLogicals() == null) {
			String code = fl.getText();
			List<Logical> logs = new ArrayList<>();
			StringBuilder compiled = new StringBuilder();
			int last = 0;
			for (Name name : scanNames(code)) {
				Logical log = find(name.text);
				if (log == null)
					continue;
				int idx = logs.indexOf(log);
				if (idx < 0) {
					idx = logs.size();
					logs.add(log);
				}
				compiled.append(code, last, name.start).append("{@").append(idx).append('}');
				last = name.end;
			}
			compiled.append(code.substring(last));
			fl.compile(compiled.toString(), logs);
		}
		fl.setParent(_parent);
		return true;
	}

	protected Logical find(String name) {
		if (_mng == null)
			return null;
		for (int type : DATA_TYPES) {
			Logical log = _mng.findByName(type, name);
			if (log != null)
				return log;
		}
		return null;
	}

	/** A name met in a piece of code: its place in the text, and whether it is called. */
	public static final class Name {
		public final int start, end;
		public final String text;
		public final boolean call;

		Name(int start, int end, String text, boolean call) {
			this.start = start;
			this.end = end;
			this.text = text;
			this.call = call;
		}
	}

	/**
	 * The names of a piece of code that may be data: not numbers, not keywords, not the names it
	 * declares, not the functions it calls on a table (t.size()), not what comments hold.
	 */
	public static List<Name> scanNames(String code) {
		List<Name> names = new ArrayList<>();
		Set<String> declared = new HashSet<>();
		boolean afterType = false;
		int i = 0, n = code.length();
		while (i < n) {
			char c = code.charAt(i);
			if (c == '/' && i + 1 < n && code.charAt(i + 1) == '*') {
				int end = code.indexOf("*/", i + 2);
				i = end < 0 ? n : end + 2;
			} else if (c == '/' && i + 1 < n && code.charAt(i + 1) == '/') {
				while (i < n && code.charAt(i) != '\n')
					i++;
			} else if (c == '\'' || c == '"') {
				int end = code.indexOf(c, i + 1);
				i = end < 0 ? n : end + 1;
			} else if (Character.isDigit(c) || c == '#' || (c == '.' && i + 1 < n && Character.isDigit(code.charAt(i + 1)))) {
				i++;
				while (i < n && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '.'))
					i++;
			} else if (Character.isLetter(c) || c == '_') {
				int start = i;
				while (i < n && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '_'))
					i++;
				String word = code.substring(start, i);
				int j = i;
				while (j < n && Character.isWhitespace(code.charAt(j)))
					j++;
				boolean call = j < n && code.charAt(j) == '(';
				if (WORDS.contains(word)) {
					afterType = !word.equals("true") && !word.equals("false") && !word.equals("if") && !word.equals("else")
							&& !word.equals("while") && !word.equals("return");
				} else {
					if (afterType)
						declared.add(word);
					else if (!declared.contains(word))
						names.add(new Name(start, i, word, call));
					afterType = afterType && j < n && code.charAt(j) == ',';
				}
				// "t.size()" : the method name is not a data
				if (i < n && code.charAt(i) == '.') {
					i++;
					while (i < n && (Character.isLetterOrDigit(code.charAt(i)) || code.charAt(i) == '_'))
						i++;
				}
			} else {
				if (c == ';' || c == '(' || c == ')')
					afterType = false;
				i++;
			}
		}
		return names;
	}
}
