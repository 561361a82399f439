package Util.Xml;

/**
 * Escapes text for XML content and attributes, and back.
 */
public final class XMLEscape {

	private XMLEscape() {
	}

	/** &amp; &lt; &gt; &quot; &apos; for the five special characters. */
	public static String toXML(String str) {
		if (str == null)
			return null;
		StringBuilder sb = new StringBuilder(str.length() + 16);
		for (int i = 0; i < str.length(); i++) {
			char c = str.charAt(i);
			switch (c) {
				case '&' -> sb.append("&amp;");
				case '<' -> sb.append("&lt;");
				case '>' -> sb.append("&gt;");
				case '"' -> sb.append("&quot;");
				case '\'' -> sb.append("&apos;");
				default -> sb.append(c);
			}
		}
		return sb.toString();
	}

	/** Decodes the five entities and the numeric ones (&amp;#10; ...). */
	public static String fromXML(String str) {
		if (str == null || str.indexOf('&') < 0)
			return str;
		StringBuilder sb = new StringBuilder(str.length());
		int i = 0;
		while (i < str.length()) {
			char c = str.charAt(i);
			int end = c == '&' ? str.indexOf(';', i) : -1;
			if (end > i) {
				String ent = str.substring(i + 1, end);
				String rep = switch (ent) {
					case "amp" -> "&";
					case "lt" -> "<";
					case "gt" -> ">";
					case "quot" -> "\"";
					case "apos" -> "'";
					default -> numeric(ent);
				};
				if (rep != null) {
					sb.append(rep);
					i = end + 1;
					continue;
				}
			}
			sb.append(c);
			i++;
		}
		return sb.toString();
	}

	private static String numeric(String ent) {
		try {
			if (ent.startsWith("#x") || ent.startsWith("#X"))
				return new String(Character.toChars(Integer.parseInt(ent.substring(2), 16)));
			if (ent.startsWith("#"))
				return new String(Character.toChars(Integer.parseInt(ent.substring(1))));
		} catch (IllegalArgumentException e) {
			// not an entity: kept as written
		}
		return null;
	}
}
