package Util;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Makes names that are not taken yet: "name_2", "name_3"... from "name" or "name_1".
 */
public abstract class NameGenerator {

	private static final Pattern SUFFIX = Pattern.compile("(.*)_(\\d+)");

	/** The object already named name, or null. */
	public abstract Object findByName(String name);

	/** True when name is allowed. */
	public boolean isCorrect(String name) {
		return name != null && !name.isBlank();
	}

	/** name itself when it is allowed and free, otherwise the first free "base_n". */
	public String getNewName(String name) {
		if (isCorrect(name) && findByName(name) == null)
			return name;
		String base = name == null ? "" : name;
		long n = 1;
		Matcher m = SUFFIX.matcher(base);
		if (m.matches()) {
			base = m.group(1);
			n = Long.parseLong(m.group(2));
		}
		String candidate;
		do {
			candidate = base + "_" + (++n);
		} while (!isCorrect(candidate) || findByName(candidate) != null);
		return candidate;
	}
}
