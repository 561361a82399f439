package Util.Xml;

import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXParseException;

/**
 * Reads the attributes of the XML element being parsed; a missing or malformed one is a parse error
 * at the current place of the file.
 */
public interface XMLAttributHelper {

	/** Where the parser stands (null when unknown). */
	Locator getLocator();

	default String getAttribut(Map attMap, String key) throws SAXParseException {
		Object val = attMap.get(key);
		if (val == null)
			throw new SAXParseException("Missing attribute " + key, getLocator());
		return val.toString();
	}

	default Long getLongAttribut(Map attMap, String key) throws SAXParseException {
		String val = getAttribut(attMap, key);
		try {
			return Long.valueOf(val.trim());
		} catch (NumberFormatException e) {
			throw new SAXParseException("Attribute " + key + " is not an integer: " + val, getLocator(), e);
		}
	}

	default Double getFloatAttribut(Map attMap, String key) throws SAXParseException {
		String val = getAttribut(attMap, key);
		try {
			return Double.valueOf(val.trim());
		} catch (NumberFormatException e) {
			throw new SAXParseException("Attribute " + key + " is not a number: " + val, getLocator(), e);
		}
	}

	/** As getFloatAttribut, defaultVal when the attribute is missing. */
	default Double getFloatAttribut(Map attMap, String key, Double defaultVal) throws SAXParseException {
		return attMap.get(key) == null ? defaultVal : getFloatAttribut(attMap, key);
	}
}
