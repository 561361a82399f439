/*
 * Keeps only a reference to the cost whose periods the set uses. A clone shares that provider.
 * Reading XML returns this same instance and writing emits nothing, so the provider comes only
 * from setPeriodsProvider.
 */
package Petro.Planning;

import Petro.Doc.OLogCost;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Set of the periods over which a cost applies; the periods are those of its provider.
 */
public class CvtPeriodSet implements CloneableLogProperty {

	private OLogCost _provider;

	public void setPeriodsProvider(OLogCost provider) {
		_provider = provider;
	}

	@Override
	public CvtPeriodSet clone() {
		CvtPeriodSet clone = new CvtPeriodSet();
		// The clone points to the same provider object; the provider itself is not copied.
		clone._provider = _provider;
		return clone;
	}

	@Override
	public boolean isComplexProperty() {
		return false;
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return this;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
	}
}
