/*
 * Holds the allowed values of an attribute as its "values" property, checks a value against them,
 * and writes or reads them as one enumval XML element per value. Values are added through
 * addPossibleVal. getEnumValueOf looks them up in list order, and match relies on that lookup.
 * writeContentXML records each value's kind as bool, int, float or string, so readContentXML can
 * rebuild the same value class from the text.
 */
package Cvt.Att.Constraint;

import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Xml.XMLEscape;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Constraint listing the allowed values of an attribute (property values).
 */
public class AttConstraintEnumerate extends AttConstraint {

	public static final String PROP_VALUES = "values";

	public AttConstraintEnumerate() {
		// Starts with an empty list, so getValues and addPossibleVal work on a new constraint.
		setProperty(PROP_VALUES, new ArrayList<AttConstraintEnumValue>());
	}

	public AttConstraintEnumerate(List<AttConstraintEnumValue> values) {
		// Copies the given list, so values added here leave the caller's list unchanged.
		setProperty(PROP_VALUES, new ArrayList<>(values));
	}

	public List<AttConstraintEnumValue> getValues() {
		return getLstProperty(PROP_VALUES, AttConstraintEnumValue.class);
	}

	public AttConstraintEnumValue addPossibleVal(AttConstraintEnumValue val) {
		// Adds to the list that getValues returns, with no duplicate check, so the same value can
		// be listed twice.
		getValues().add(val);
		return val;
	}

	public AttConstraintEnumValue addPossibleVal(String val) {
		return addPossibleVal(new AttConstraintEnumValue(val));
	}

	/** Value with its description, drawn on the background color bg. */
	public AttConstraintEnumValue addPossibleVal(String val, String desc, Color bg) {
		AttConstraintEnumValue res = addPossibleVal(val);
		res.setProperty(AttConstraintEnumValue.PROP_DESC, desc);
		res.setColor(bg);
		return res;
	}

	/** Allowed value equal to value (a formula, a text, a number), or null. */
	public AttConstraintEnumValue getEnumValueOf(Object value) {
		// A formula is compared by its formatted text. The first listed value that matches wins,
		// so a duplicate later in the list is never returned.
		Object v = value instanceof FormatLogicals ? ((FormatLogicals) value).getFormatedText() : value;
		for (AttConstraintEnumValue val : getValues()) {
			if (val.isValue(v)) {
				return val;
			}
		}
		return null;
	}

	@Override
	public AttConstraintType getAttConstraintEnum() {
		return AttConstraintType.ENUMERATE;
	}

	@Override
	public boolean match(DataManager mng, Object value) {
		return getEnumValueOf(value) != null;
	}

	@Override
	public AttConstraintEnumerate clone() {
		AttConstraintEnumerate clone = new AttConstraintEnumerate();
		// Each value is cloned one by one and not shared with the new constraint.
		for (AttConstraintEnumValue val : getValues()) {
			clone.getValues().add(val.clone());
		}
		return clone;
	}

	@Override
	public String toString() {
		return getValues().toString();
	}

	/** One enumval element per value: its text, its type and its description. */
	@Override
	protected void writeContentXML(IndentWriter out) throws IOException {
		for (AttConstraintEnumValue val : getValues()) {
			Object v = val.getValue();
			// The checks run in this order; any other value class, text included, is written as
			// string.
			String type = v instanceof CvtBool ? "bool" : v instanceof CvtLong ? "int" : v instanceof CvtFloat ? "float" : "string";
			Object desc = val.getProperty(AttConstraintEnumValue.PROP_DESC);
			out.write("<enumval val=\"" + XMLEscape.toXML(val.getValueStr()) + "\" type=\"" + type + "\" desc=\""
					+ XMLEscape.toXML(desc == null ? "" : String.valueOf(desc)) + "\"/>");
		}
	}

	@Override
	public void readContentXML(String name, Map atts, XMLHelperReader helper) {
		if (!"enumval".equals(name)) {
			return;
		}
		// A missing val reads as empty text.
		String txt = atts.get("val") == null ? "" : atts.get("val").toString();
		Object type = atts.get("type");
		// A missing or unknown type keeps the text as a string. Type int or float with text that
		// does not parse throws NumberFormatException, for example val "abc" with type "int".
		Object v = "bool".equals(type) ? new CvtBool(Boolean.parseBoolean(txt)) : "int".equals(type) ? new CvtLong(Long.parseLong(txt))
				: "float".equals(type) ? new CvtFloat(Double.parseDouble(txt)) : txt;
		AttConstraintEnumValue val = addPossibleVal(new AttConstraintEnumValue(v));
		// writeContentXML always writes desc, so a value saved without a description comes back
		// with an empty description rather than none.
		if (atts.get("desc") != null) {
			val.setProperty(AttConstraintEnumValue.PROP_DESC, atts.get("desc").toString());
		}
	}
}
