package Bool.Law;

import Cvt.Law.Law;
import Cvt.Law.LawException;

import com.draririo.grif.messages.GRIFMessages;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads the laws written in the engine's form "name(a, b, c)" (as in a DAG file) into laws of the
 * boolean law manager, whose own form is "name a b c".
 */
public abstract class LawConverter {

	private static final Pattern SIMPLE = Pattern.compile("\\s*[A-Za-z][A-Za-z0-9-]*(\\s+[^\\s(),]+)*\\s*");
	private static final Pattern CALL = Pattern.compile("\\s*([A-Za-z][A-Za-z0-9-]*)\\s*\\((.*)\\)\\s*");

	private LawConverter() {
	}

	/** Pattern of a law name followed by blank separated values. */
	public static Pattern getSimpleAlbiLawPattern() {
		return SIMPLE;
	}

	/** The law written "name(a, b, c)", null (with an error in msgs) when it can not be read. */
	public static Law createLaw(String str, ArlLawManager manager, GRIFMessages msgs) {
		Matcher m = CALL.matcher(str);
		if (!m.matches()) {
			msgs.addError("Unreadable law: " + str);
			return null;
		}
		String simple = m.group(1) + " " + m.group(2).replace(',', ' ').trim();
		if (!SIMPLE.matcher(simple).matches()) {
			msgs.addError("Unreadable law: " + str);
			return null;
		}
		try {
			return manager.parseLaw(simple);
		} catch (LawException e) {
			msgs.addException(e);
			return null;
		}
	}
}
