package Cvt.Logical;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CloneableLogProperty;
import Util.IO.IndentWriter;

import java.io.IOException;

/**
 * Value associated to a logical (an attribute, a flow, a zone): property "assoc" refers to the
 * associated logical, property "value" holds the value.
 */
public class AssocValue extends CvtProperties {

	public static final String PROP_ASSOC = "assoc";
	public static final String PROP_VALUE = "value";

	public AssocValue() {
	}

	public AssocValue(Logical associable, CloneableLogProperty value, Logical parent) {
		setProperty(PROP_ASSOC, FormatLogicals.createUnAttachedFormatLogicals(associable, parent));
		if (value != null) {
			setProperty(PROP_VALUE, value);
		}
	}

	/** Associated logical; only while it is in a document when onlyAttached. */
	public Logical getAssociable(boolean onlyAttached) {
		FormatLogicals fl = getFLProperty(PROP_ASSOC);
		Logical log = fl == null ? null : fl.getFirstLogical();
		if (log != null && onlyAttached && log.getDoc() == null) {
			return null;
		}
		return log;
	}

	/** Associated logical, or null when it is no longer in the document. */
	public Logical getAssociable() {
		return getAssociable(true);
	}

	public CloneableLogProperty getValue() {
		return (CloneableLogProperty) getProperty(PROP_VALUE);
	}

	/** True when the associated logical was removed from the document. */
	public boolean withDetach() {
		FormatLogicals fl = getFLProperty(PROP_ASSOC);
		return fl == null || fl.getFirstLogical() == null || fl.withDetach();
	}

	@Override
	public AssocValue clone() {
		AssocValue clone = new AssocValue();
		clone.copy(this);
		return clone;
	}

	/** Element assoc holding the two formulas. */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<assoc>\n");
		out.addIndent(1);
		FormatLogicals assoc = getFLProperty(PROP_ASSOC);
		if (assoc != null) {
			assoc.writeExternalXML(out, PROP_ASSOC);
		}
		Object value = getProperty(PROP_VALUE);
		if (value instanceof FormatLogicals) {
			((FormatLogicals) value).writeExternalXML(out, PROP_VALUE);
		} else if (value instanceof CloneableLogProperty) {
			((CloneableLogProperty) value).writeLogPropertyXML(out, PROP_VALUE);
			out.write("\n");
		}
		out.addIndent(-1);
		out.write("</assoc>\n");
	}
}
