package Cvt.Att.Constraint;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Constraint on the values of an attribute: a list of allowed values, or a type of logical.
 */
public abstract class AttConstraint extends CvtProperties implements CloneableLogProperty {

	/** Kind of constraint. */
	public enum AttConstraintType {
		ENUMERATE, DATATYPE
	}

	/** Constraint of the boolean attributes: true or false. */
	public static final AttConstraintEnumerate BOOL_CONSTRAINT = new AttConstraintEnumerate();
	static {
		BOOL_CONSTRAINT.addPossibleVal(new AttConstraintEnumValue(new CvtBool(true)));
		BOOL_CONSTRAINT.addPossibleVal(new AttConstraintEnumValue(new CvtBool(false)));
	}

	public abstract AttConstraintType getAttConstraintEnum();

	/** True when the value (a text, a number, a logical) satisfies the constraint. */
	public abstract boolean match(DataManager mng, Object value);

	@Override
	public abstract AttConstraint clone();

	@Override
	public boolean isComplexProperty() {
		return true;
	}

	/** Same kind and same content. */
	@Override
	public boolean equals(Object obj) {
		return obj instanceof AttConstraint && ((AttConstraint) obj).getAttConstraintEnum() == getAttConstraintEnum()
				&& toString().equals(obj.toString());
	}

	@Override
	public int hashCode() {
		return toString().hashCode();
	}

	/** Element logprop naming the class of the constraint, with its content. */
	@Override
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		out.write("<logprop class=\"" + getClass().getName() + "\" name=\"" + propName + "\"");
		writeAttributsXML(out);
		out.write(">");
		writeContentXML(out);
		out.write("</logprop>");
	}

	protected void writeAttributsXML(IndentWriter out) throws IOException {
	}

	protected void writeContentXML(IndentWriter out) throws IOException {
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		return this;
	}

	/** Reads a child element of the logprop element of the constraint. */
	public void readContentXML(String name, Map atts, XMLHelperReader helper) throws SAXParseException {
	}
}
