/*
 * Logical of data type ATTRIBUT that holds the definition of an attribute in properties. Domain
 * fixes how a value's formula is read: getEvaluateValue turns the formula text into a Boolean,
 * Long, Double, text or logical. isCompatible checks an allowed value against a domain. The
 * optional Constraint limits values to an enumeration or to the logicals of one data type. Domain,
 * MultiplesLines and LinkedTypes are saved as XML attributes, while the DefValue formula and the
 * Constraint are saved as content.
 */
package Cvt.Att;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Att.Constraint.AttConstraintEnumValue;
import Cvt.Att.Constraint.AttConstraintEnumerate;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.Logical;
import Cvt.Option.NumberListOption;
import Cvt.Res.ResCvt;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtNumber;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Attribute (data type 108): a value the user may give to the logicals of the linked data types.
 * Properties: Domain, Constraint, LinkedTypes, DefValue (formula) and MultiplesLines.
 */
public class Attribut extends Logical {

	/**
	 * Key returned by getXMLKey for attribute elements.
	 */
	public static final String ID_XML = "attribut";

	/**
	 * Defaults are a STRING domain, no linked types, an empty default formula and a single line.
	 * No Constraint is set, so getConstraint returns null until one is given.
	 */
	public Attribut() {
		setProperty("Domain", AttDomain.STRING);
		setProperty("LinkedTypes", new NumberListOption<Integer>());
		setProperty("DefValue", new FormatLogicals(""));
		setProperty("MultiplesLines", new CvtBool(false));
	}

	@Override
	public int getDataType() {
		return DataTypes.ATTRIBUT;
	}

	@Override
	public String getBaseName() {
		return "Att";
	}

	@Override
	public String getXMLKey() {
		return ID_XML;
	}

	@Override
	public Attribut clone() {
		// The clone starts from the constructor defaults, which copy then fills from this
		// attribute.
		Attribut clone = new Attribut();
		clone.copy(this);
		return clone;
	}

	public AttDomain getDomain() {
		return (AttDomain) getProperty("Domain");
	}

	public AttConstraint getConstraint() {
		return (AttConstraint) getProperty("Constraint");
	}

	/** Data types whose logicals may carry the attribute. */
	@SuppressWarnings("unchecked")
	public List<Integer> getLinkedDataTypes() {
		Object lst = getProperty("LinkedTypes");
		List<Integer> res = new ArrayList<>();
		// Any property other than a NumberListOption gives an empty list; each call builds a new
		// list, so editing it does not change the attribute.
		if (lst instanceof NumberListOption) {
			for (Number n : ((NumberListOption<Number>) lst).getList()) {
				res.add(n.intValue());
			}
		}
		return res;
	}

	public boolean isLinkedDataType(int dataType) {
		return getLinkedDataTypes().contains(dataType);
	}

	/** Default value, a copy of DefValue given to the logicals without value. */
	public CloneableLogProperty getDefaultValue() {
		FormatLogicals def = getFLProperty("DefValue");
		// An empty formula means no default (null); otherwise each caller gets its own clone, so
		// logicals do not share the attribute's formula.
		return def == null || def.isEmpty() ? null : def.clone();
	}

	/** Allowed value (of an enumerated attribute) whose text is val, or null. */
	public AttConstraintEnumValue getValueOf(String val) {
		AttConstraint constraint = getConstraint();
		// Only enumerated constraints have allowed values; other constraints, or none, give null.
		return constraint instanceof AttConstraintEnumerate ? ((AttConstraintEnumerate) constraint).getEnumValueOf(val) : null;
	}

	/**
	 * Value of the formula for the domain: a boolean, a long, a double, a text, or the logical for
	 * a LOGICAL attribute.
	 */
	public Object getEvaluateValue(FormatLogicals fl) throws GrifException {
		String txt = fl.getFormatedText().trim();
		switch (getDomain()) {
		case LOGICAL:
			// The first logical the formula refers to, or the trimmed text when it refers to none.
			return fl.getFirstLogical() != null ? fl.getFirstLogical() : txt;
		case STRING:
			return txt;
		case BOOL:
			// "true" and "false" are accepted in any case, as are "0" and "1"; "yes" throws.
			if (!AttDomain.BOOL.isValidText(txt)) {
				throw new GrifException(ResCvt.getString("DLG_VALUE_ERROR") + " : " + txt);
			}
			return "true".equalsIgnoreCase(txt) || "1".equals(txt);
		default:
			// Without a document, the text is parsed as a plain number; otherwise the document's
			// logical manager evaluates the formula.
			double v = _doc == null ? CvtNumber.parseDouble(txt) : _doc.getLogicalManager().getEvaluateHelper().evaluate(fl);
			// For INT the cast truncates toward zero: 2.9 gives 2 and -2.9 gives -2.
			return getDomain() == AttDomain.INT ? (Object) Long.valueOf((long) v) : (Object) Double.valueOf(v);
		}
	}

	/** True when the value (an allowed value of a constraint) fits the domain. */
	public static boolean isCompatible(AttDomain domain, Object value, AttConstraint constraint) {
		// An allowed value is checked through the value it wraps.
		Object v = value instanceof AttConstraintEnumValue ? ((AttConstraintEnumValue) value).getValue() : value;
		if (v == null || domain == null) {
			return false;
		}
		if (v instanceof CvtNumber) {
			// Numbers never fit LOGICAL. BOOL needs a CvtBool. INT takes a CvtBool or a number
			// whose text parses as a long. FLOAT and STRING take any number.
			return domain != AttDomain.LOGICAL && (domain != AttDomain.BOOL || v instanceof CvtBool)
					&& (domain != AttDomain.INT || v instanceof CvtBool || domain.isValidText(v.toString()));
		}
		// Other values are checked on their text; STRING and LOGICAL accept any text.
		return domain.isValidText(v.toString());
	}

	@Override
	public void compilFormat(FormatLogsCompiler lfc) {
		// The default formula is compiled before the properties handled by the parent class.
		lfc.action(getFLProperty("DefValue"));
		super.compilFormat(lfc);
	}

	@Override
	public void writeAttributXML(IndentWriter out) throws IOException {
		super.writeAttributXML(out);
		writeEnumPropertyXML(out, "Domain", AttDomain.STRING);
		writePropertyXML(out, "MultiplesLines");
		// Written as the text of the list. readExternalXML strips brackets and splits on commas,
		// semicolons and spaces, so a text such as "[3, 7]" reads back as 3 and 7.
		out.write(" LinkedTypes=\"" + getProperty("LinkedTypes") + "\"");
	}

	@Override
	public void writeContentXML(IndentWriter out) throws IOException {
		// The default formula comes first, then the constraint as a logprop element ending in a
		// newline; a null constraint writes nothing.
		writeFLRessource(out, "DefValue");
		AttConstraint constraint = getConstraint();
		if (constraint != null) {
			constraint.writeLogPropertyXML(out, "Constraint");
			out.write("\n");
		}
		super.writeContentXML(out);
	}

	@Override
	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		super.readExternalXML(attMap, helper);
		readEnumPropertyXML(attMap, helper, "Domain", AttDomain.class, AttDomain.STRING);
		readBoolPropertyXML(attMap, helper, "MultiplesLines", false);
		Object types = attMap.get("LinkedTypes");
		// Without the attribute, the constructor's empty list stays.
		if (types != null) {
			List<Integer> lst = new ArrayList<>();
			for (String t : types.toString().replaceAll("[\\[\\]]", "").split("[,; ]+")) {
				if (!t.isEmpty()) {
					// Integer.valueOf throws NumberFormatException on a piece that is not an
					// integer.
					lst.add(Integer.valueOf(t));
				}
			}
			setProperty("LinkedTypes", new NumberListOption<>(lst));
		}
	}
}
