/*
 * Constraint that limits an attribute's values to logicals of one data type, stored as the long
 * property dataType. match accepts a formula, a logical or a name and checks it against that type.
 * getDefines collects the logicals actually used as values. The data type is written and read as
 * an XML attribute of the logprop element.
 */
package Cvt.Att.Constraint;

import Cvt.Att.Attribut;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Constraint of an attribute whose values are logicals of one data type (property dataType).
 */
public class AttConstraintDataType extends AttConstraint {

	public static final String PROP_DATATYPE = "dataType";

	public AttConstraintDataType() {
		// Type 0 until readLogPropertyXML or a setter gives the real one.
		this(0);
	}

	public AttConstraintDataType(int dataType) {
		setProperty(PROP_DATATYPE, new CvtLong(dataType));
	}

	public int getDataType() {
		return getIntProperty(PROP_DATATYPE);
	}

	/**
	 * The logicals of the data type of the constraint of att that are the value of att on at least
	 * one logical (empty when att is null or has no such constraint).
	 */
	public static Collection<Logical> getDefines(Attribut att) {
		Collection<Logical> res = new ArrayList<>();
		// The property is read directly, so an attribute with any other constraint, or none, gives
		// an empty list.
		if (att == null || !(att.getProperty("Constraint") instanceof AttConstraintDataType)) {
			return res;
		}
		for (Logical user : att.getParentUsers()) {
			Logical val = user.getAttValueLog(att);
			// Each logical is kept once, in the order it is first met among the users.
			if (val != null && !res.contains(val)) {
				res.add(val);
			}
		}
		return res;
	}

	@Override
	public AttConstraintType getAttConstraintEnum() {
		return AttConstraintType.DATATYPE;
	}

	@Override
	public boolean match(DataManager mng, Object value) {
		if (value instanceof FormatLogicals) {
			Logical log = ((FormatLogicals) value).getFirstLogical();
			// A formula is reduced to the first logical it refers to, or to its text when it
			// refers to none.
			value = log != null ? log : ((FormatLogicals) value).getFormatedText();
		}
		if (value instanceof Logical) {
			return ((Logical) value).getDataType() == getDataType();
		}
		// Text is taken as a name to look up in the data type; without a manager it never matches.
		return value != null && mng != null && mng.findByName(getDataType(), value.toString()) != null;
	}

	@Override
	public AttConstraintDataType clone() {
		return new AttConstraintDataType(getDataType());
	}

	@Override
	public String toString() {
		// AttConstraint.equals and hashCode use this text, so two constraints with the same data
		// type are equal.
		return "dataType=" + getDataType();
	}

	@Override
	protected void writeAttributsXML(IndentWriter out) throws IOException {
		out.write(" dataType=\"" + getDataType() + "\"");
	}

	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		// Returns this same object, now holding the data type read from the element.
		setProperty(PROP_DATATYPE, new CvtLong(helper.getLongAttribut(atts, "dataType")));
		return this;
	}
}
