package Bool.LogProp;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A requirement put on a result: the value to reach ("value", an expression) and its kind ("type",
 * e.g. a frequency or a risk reduction factor).
 */
public class Requirement extends CvtProperties {

	public static final String PROP_VALUE = "value";
	public static final String PROP_TYPE = "type";

	public Requirement() {
		setProperty(PROP_VALUE, new FormatLogicals(""));
		setProperty(PROP_TYPE, "");
	}

	@Override
	public Requirement clone() {
		Requirement copy = new Requirement();
		copy.copy(this);
		return copy;
	}

	/** Writes the requirement as a "requirement" element of the property key. */
	public void writeExternalXML(IndentWriter out, String key) throws IOException {
		out.write("<requirement");
		XMLUtils.writePropertyXML(out, "key", key);
		FormatLogicals value = (FormatLogicals) getProperty(PROP_VALUE);
		XMLUtils.writePropertyXML(out, PROP_VALUE, value == null ? "" : value.getText());
		XMLUtils.writePropertyXML(out, PROP_TYPE, getProperty(PROP_TYPE));
		out.write("/>\n");
	}

	public void readExternalXML(Map attMap, XMLAttributHelper helper) throws SAXParseException {
		String value = XMLUtils.readStringPropertyXML(attMap, helper, PROP_VALUE, false);
		setProperty(PROP_VALUE, new FormatLogicals(value == null ? "" : value));
		String type = XMLUtils.readStringPropertyXML(attMap, helper, PROP_TYPE, false);
		setProperty(PROP_TYPE, type == null ? "" : type);
	}

	@Override
	public String toString() {
		FormatLogicals value = (FormatLogicals) getProperty(PROP_VALUE);
		return getProperty(PROP_TYPE) + " " + (value == null ? "" : value.getText());
	}
}
