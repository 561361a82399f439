package Util.Bean;

import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * An object value of a logical's property, saved in the document.
 */
public interface CloneableLogProperty extends CvtCloneable {

	/** True when its XML is an element of its own (not a single attribute). */
	boolean isComplexProperty();

	/** Reads its value from the attributes of its XML element; returns the value read. */
	CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException;

	/** Writes itself as the property propName. */
	void writeLogPropertyXML(IndentWriter out, String propName) throws IOException;
}
