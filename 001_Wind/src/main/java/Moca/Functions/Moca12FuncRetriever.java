package Moca.Functions;

import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Finds the calls of the functions of the user (not those of the engine) in a piece of code.
 */
public final class Moca12FuncRetriever {

	private static final Pattern CALL = Pattern.compile("([A-Za-z_][A-Za-z0-9_]*)\\s*\\(");
	private static final Set<String> ENGINE_FUNCTIONS = Set.of("min", "max", "sum", "abs", "exp", "log", "ln", "log10", "sqrt", "pow",
			"floor", "ceil", "round", "int", "sin", "cos", "time", "rand", "ite", "if", "while", "size");

	private Moca12FuncRetriever() {
	}

	/** True when the text calls a function that is not one of the engine's. */
	public static boolean containsFunction(String txt) {
		if (txt == null)
			return false;
		Matcher m = CALL.matcher(txt);
		while (m.find()) {
			String name = m.group(1);
			if (!ENGINE_FUNCTIONS.contains(name) && !name.startsWith("draw_"))
				return true;
		}
		return false;
	}
}
