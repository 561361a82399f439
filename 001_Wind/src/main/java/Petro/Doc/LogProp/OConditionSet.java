/*
 * Stores boolean formulas in a list property and turns them into a single OR expression. That
 * expression also drives equals, hashCode and toString. compilFormat compiles each formula. XML
 * output wraps the list in an element named after the property. Reading returns the object itself.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A set of conditions ("conditions": boolean formulas), any of which holding is enough. Empty, it
 * never holds.
 */
public class OConditionSet extends CvtProperties implements CloneableLogProperty, CompilFormater {

	public static final String PROP_CONDITIONS = "conditions";

	public OConditionSet() {
		// Starts with an empty list, so a new set's expression is "false".
		setProperty(PROP_CONDITIONS, new ArrayList<FormatLogicals>());
	}

	/** Every formula of the set. */
	public List<FormatLogicals> getAllFls() {
		List<FormatLogicals> fls = getLstProperty(PROP_CONDITIONS, FormatLogicals.class);
		// A copy is returned, so a caller that changes the result leaves the stored list
		// untouched. A missing list gives an empty one.
		return fls == null ? new ArrayList<>() : new ArrayList<>(fls);
	}

	/** The conditions joined by "|", "false" for an empty set. */
	public String getExpression() {
		List<String> parts = new ArrayList<>();
		for (FormatLogicals fl : getAllFls()) {
			// Empty formulas are skipped. For example, "a>1", "" and "b" give "(a>1) | (b)", and a
			// set with only empty formulas gives "false".
			if (!fl.isEmpty()) {
				parts.add("(" + fl.getFormatedText() + ")");
			}
		}
		return parts.isEmpty() ? "false" : String.join(" | ", parts);
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		for (FormatLogicals fl : getAllFls()) {
			lfc.action(fl);
		}
	}

	@Override
	public OConditionSet clone() {
		OConditionSet clone = new OConditionSet();
		clone.copy(this);
		return clone;
	}

	@Override
	public boolean equals(Object obj) {
		// Equality compares expression text, so sets that differ only by empty conditions are
		// equal. hashCode uses the same text, so the two stay consistent.
		return obj instanceof OConditionSet o && getExpression().equals(o.getExpression());
	}

	@Override
	public int hashCode() {
		return getExpression().hashCode();
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return this;
	}

	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		out.write("<" + propName.toLowerCase() + ">\n");
		out.addIndent(1);
		// Each condition is written as its own FormatLogicals element inside the property element.
		writeLstRessource(out, PROP_CONDITIONS, FormatLogicals.class, fl -> fl.writeExternalXML(out));
		out.addIndent(-1);
		out.write("</" + propName.toLowerCase() + ">\n");
	}

	@Override
	public String toString() {
		return getExpression();
	}
}
