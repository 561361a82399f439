/*
 * Holds a failure as named properties: name, rate "lambda", "mttr", "Team" and "Spare". Concrete
 * subclasses add only clone. compilFormat and writeLogPropertyXML go through the same four
 * formulas in the same order. Reading is a no-op that returns the object itself.
 */
package Petro.Doc.LogProp;

import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A failure of a component: its name, its rate, its repair time, and the team and spare parts its
 * repair needs.
 */
public abstract class Failure extends CvtProperties implements CloneableLogProperty, CompilFormater {

	/**
	 * Defaults for a new failure: an empty name, lambda 1E-4, mttr 8, and empty team and spare
	 * formulas.
	 */
	protected Failure() {
		setProperty("name", "");
		setProperty("lambda", new FormatLogicals("1E-4"));
		setProperty("mttr", new FormatLogicals("8"));
		setProperty("Team", new FormatLogicals(""));
		setProperty("Spare", new FormatLogicals(""));
	}

	public String getName() {
		Object name = getProperty("name");
		// A missing name reads as an empty string, so toString and the XML name attribute never
		// see null.
		return name == null ? "" : name.toString();
	}

	public FormatLogicals getTeam() {
		return getFLProperty("Team");
	}

	public FormatLogicals getSpare() {
		return getFLProperty("Spare");
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		lfc.action(getFLProperty("lambda"));
		lfc.action(getFLProperty("mttr"));
		lfc.action(getTeam());
		lfc.action(getSpare());
	}

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		// The attributes are ignored and this same object is returned; the content is filled
		// elsewhere.
		return this;
	}

	/** Writes the failure as one element whose tag is the property name. */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		// The tag is the lowercased property name, for example "CriticalFailure" gives
		// <criticalfailure name="...">, and the name is XML-escaped.
		out.write("<" + propName.toLowerCase() + " name=\"" + XMLEscape.toXML(getName()) + "\">\n");
		// The indent is raised for the four child resources and lowered again before the closing
		// tag, so later output keeps its level.
		out.addIndent(1);
		writeFLRessource(out, "lambda");
		writeFLRessource(out, "mttr");
		writeFLRessource(out, "Team");
		writeFLRessource(out, "Spare");
		out.addIndent(-1);
		out.write("</" + propName.toLowerCase() + ">\n");
	}

	@Override
	public String toString() {
		return getName();
	}
}
