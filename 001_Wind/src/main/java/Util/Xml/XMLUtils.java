/*
 * Writers append attributes or logprop elements to an IndentWriter, and most overloads that take a
 * default write nothing when the value equals it. Readers take the parsed attribute map with an
 * XMLAttributHelper. The overloads without a default report an error through SAXParseException,
 * except that a missing boolean, integer or float gives false, 0 or 0.0. The overloads with a
 * default fall back to it when the attribute is missing, and for number and enum values also when
 * the text does not parse.
 */
package Util.Xml;

import Util.Bean.CvtColor;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;

import java.awt.Color;
import java.io.IOException;
import java.util.Map;
import java.util.Objects;

import org.xml.sax.SAXParseException;

/**
 * Writes and reads the values of the document's XML: as attributes (name="value") or as property
 * elements &lt;logprop class="..." name="..." value="..."/&gt;.
 */
public final class XMLUtils {

	public static final String LOGPROP = "logprop";

	private XMLUtils() {
	}

	/** The text of a value: numbers and booleans in their usual form. */
	public static String toXMLString(Object val) {
		// An enum is written as its constant name, which is the form Enum.valueOf reads back in
		// readEnumPropertyXML.
		if (val instanceof Enum<?> e)
			return e.name();
		return String.valueOf(val);
	}

	private static boolean sameValue(Object def, Object val) {
		if (def == null || val == null)
			return def == val;
		// Two numbers or booleans are compared by the doubles CvtNumber.getDoubleValue gives them,
		// using Double.compare, so values of different number classes can still match the default;
		// other values use equals.
		if ((CvtNumber.isNumberClass(def.getClass()) || def instanceof Boolean) && (CvtNumber.isNumberClass(val.getClass()) || val instanceof Boolean))
			return Double.compare(CvtNumber.getDoubleValue(def), CvtNumber.getDoubleValue(val)) == 0;
		return def.equals(val);
	}

	/** Writes the attribute ` prop="val"` (escaped). */
	public static void writePropertyXML(IndentWriter out, String prop, Object val) throws IOException {
		// Booleans, numbers and enums are written without escaping; every other value goes through
		// XMLEscape.toXML.
		if (val instanceof Boolean || val instanceof CvtNumber || val instanceof Number || val instanceof Enum)
			out.write(" " + prop + "=\"" + toXMLString(val) + "\"");
		else
			out.write(" " + prop + "=\"" + XMLEscape.toXML(toXMLString(val)) + "\"");
	}

	/** As writePropertyXML, skipped when val is the default value. */
	public static void writePropertyXML(IndentWriter out, String prop, Object defaultVal, Object val) throws IOException {
		// A null value is never written, whatever the default.
		if (val != null && !sameValue(defaultVal, val))
			writePropertyXML(out, prop, val);
	}

	/** xmlEscapeCR keeps the line breaks and tabs of the text (written &amp;#10;, &amp;#9;). */
	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String val) throws IOException {
		if (val == null)
			return;
		String txt = XMLEscape.toXML(val);
		// This runs after toXML so that the & of the inserted &#10; is not escaped again into
		// &amp;#10;.
		if (xmlEscapeCR)
			txt = txt.replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;");
		out.write(" " + prop + "=\"" + txt + "\"");
	}

	public static void writeStringPropertyXML(IndentWriter out, String prop, boolean xmlEscapeCR, String defaultVal, String val)
			throws IOException {
		// A null value only reaches the writer when the default is not null, and the writer then
		// returns without writing.
		if (!Objects.equals(defaultVal, val))
			writeStringPropertyXML(out, prop, xmlEscapeCR, val);
	}

	public static void writeEnumPropertyXML(IndentWriter out, String prop, Enum<?> defaultVal, Enum<?> val) throws IOException {
		// Enum constants are singletons, so the identity test is enough.
		if (val != null && val != defaultVal)
			out.write(" " + prop + "=\"" + val.name() + "\"");
	}

	/** Colours are written as in CvtColor ("#RRGGBB"). */
	public static void writeColorPropertyXML(IndentWriter out, String prop, Color defaultVal, Color val) throws IOException {
		// getRGB includes alpha, so colours that differ only in transparency are written. A null
		// default lets every non-null colour through.
		if (val != null && (defaultVal == null || val.getRGB() != defaultVal.getRGB()))
			out.write(" " + prop + "=\"" + new CvtColor(val) + "\"");
	}

	/** Writes the property element of a value (nothing for null). */
	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val) throws IOException {
		if (val == null)
			return;
		// The value is escaped like writeStringPropertyXML with xmlEscapeCR, so multi-line text
		// stays on the element's one line.
		out.write("<" + LOGPROP + " class=\"" + val.getClass().getName() + "\" name=\"" + XMLEscape.toXML(prop) + "\" value=\""
				+ XMLEscape.toXML(toXMLString(val)).replace("\r", "&#13;").replace("\n", "&#10;").replace("\t", "&#9;") + "\"/>\n");
	}

	/** As writeLogPropertyXML, skipped when val is the default value. */
	public static void writeLogPropertyXML(IndentWriter out, String prop, Object val, Object defaultVal) throws IOException {
		// The argument order here is (val, defaultVal), the reverse of writePropertyXML.
		if (!sameValue(defaultVal, val))
			writeLogPropertyXML(out, prop, val);
	}

	// ------------------------------------------------------------------ read

	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String prop, boolean xmlEscapeCR)
			throws SAXParseException {
		return helper.getAttribut(attMap, prop);
	}

	public static String readStringPropertyXML(Map attMap, XMLAttributHelper helper, String prop, boolean xmlEscapeCR,
			String defaultVal) {
		Object val = attMap.get(prop);
		// A missing attribute gives the default, and no error is raised.
		return val == null ? defaultVal : val.toString();
	}

	/**
	 * The value of the attribute; an element without it holds the default of the writers (false, 0:
	 * writePropertyXML skips a value equal to its default).
	 */
	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String prop) throws SAXParseException {
		// A missing attribute means the writer skipped a false value.
		if (attMap.get(prop) == null)
			return Boolean.FALSE;
		return parseBool(helper.getAttribut(attMap, prop));
	}

	public static Boolean readBoolPropertyXML(Map attMap, XMLAttributHelper helper, String prop, Boolean defaultVal) {
		Object val = attMap.get(prop);
		return val == null ? defaultVal : parseBool(val.toString());
	}

	private static Boolean parseBool(String s) {
		s = s.trim();
		// After trimming, only "true" in any case or "1" gives true; " TRUE " is true, and "yes"
		// or "2" is false.
		return s.equalsIgnoreCase("true") || s.equals("1");
	}

	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String prop) throws SAXParseException {
		// Missing gives 0, but text that is present and not an integer still throws through
		// getLongAttribut.
		if (attMap.get(prop) == null)
			return 0L;
		return helper.getLongAttribut(attMap, prop);
	}

	public static Long readLongPropertyXML(Map attMap, XMLAttributHelper helper, String prop, Long defaultVal) {
		try {
			// Malformed text also falls back: "12a" with default 5 returns 5.
			return attMap.get(prop) == null ? defaultVal : helper.getLongAttribut(attMap, prop);
		} catch (SAXParseException e) {
			return defaultVal;
		}
	}

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String prop) throws SAXParseException {
		// Missing gives 0.0; malformed text throws.
		if (attMap.get(prop) == null)
			return 0.0;
		return helper.getFloatAttribut(attMap, prop);
	}

	public static Double readFloatPropertyXML(Map attMap, XMLAttributHelper helper, String prop, Double defaultVal) {
		try {
			// Malformed text gives defaultVal, just as a missing attribute does.
			return attMap.get(prop) == null ? defaultVal : helper.getFloatAttribut(attMap, prop);
		} catch (SAXParseException e) {
			return defaultVal;
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String prop, Class classeEnum) throws SAXParseException {
		String val = helper.getAttribut(attMap, prop);
		try {
			// The name must match a constant exactly, including case, after trimming: " RED "
			// gives RED, while "red" fails.
			return Enum.valueOf(classeEnum, val.trim());
		} catch (IllegalArgumentException e) {
			throw new SAXParseException("Unknown value " + val + " for " + prop, helper.getLocator(), e);
		}
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static Enum readEnumPropertyXML(Map attMap, XMLAttributHelper helper, String prop, Class classeEnum, Enum defaultVal) {
		Object val = attMap.get(prop);
		if (val == null)
			return defaultVal;
		try {
			return Enum.valueOf(classeEnum, val.toString().trim());
		} catch (IllegalArgumentException e) {
			return defaultVal;
		}
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String prop) throws SAXParseException {
		String val = helper.getAttribut(attMap, prop);
		// The null fallback means a null result marks text that is not a colour.
		Color col = CvtColor.parse(val, null);
		if (col == null)
			throw new SAXParseException("Attribute " + prop + " is not a colour: " + val, helper.getLocator());
		return new CvtColor(col);
	}

	public static CvtColor readColorPropertyXML(Map attMap, XMLAttributHelper helper, String prop, CvtColor defaultVal) {
		Object val = attMap.get(prop);
		if (val == null)
			return defaultVal;
		// The fallback handed to CvtColor is defaultVal, or black when there is none.
		return new CvtColor(val.toString(), defaultVal == null ? Color.BLACK : defaultVal);
	}
}
