package Cvt.Logical;

import Cvt.Import.XMLHelperReader;
import Cvt.Law.Law;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;

import Util.Bean.CvtColor;
import Util.Bean.CvtNumber;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import java.io.IOException;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Logical whose properties are described by a LogTypeDefine: default values, formulas, file
 * reading and writing all follow the definition.
 * <p>
 * Simple values (text, numbers, booleans, enums, colors) are written as attributes of the element
 * of the logical, formulas as propfl elements, laws as proplaw elements, lists of formulas as
 * propfls elements.
 * </p>
 */
public interface HasLogTypeDefine {

	LogTypeDefine getDefine();

	/** First definition of the data type among the given data manager types, or null. */
	static LogTypeDefine getDefine(int dataType, int... dataManagerTypes) {
		for (int mngType : dataManagerTypes) {
			LogTypeDefine def = LogTypeDefineFactory.getDefine(mngType, dataType);
			if (def != null) {
				return def;
			}
		}
		return null;
	}

	private Logical log() {
		return (Logical) this;
	}

	/** Gives each defined property its default value. */
	default void create() {
		for (LogPropDefine p : getDefine().getProperties()) {
			if (p.getDefaultValueSupplier() != null) {
				Object val = p.getDefaultValueSupplier().get();
				log().setProperty(p.getKey(), val);
				if (val instanceof FormatLogicals) {
					((FormatLogicals) val).setParent(log());
				}
			}
		}
	}

	/** Key of the element of the logical: the XML key of its definition (see Logical.getXMLKey). */
	String getXMLKey();

	/** Hands the formulas of the defined properties to the compiler. */
	default void compilFormat(FormatLogsCompiler lfc) {
		for (LogPropDefine p : getDefine().getProperties()) {
			Object val = log().getProperty(p.getKey());
			if (val instanceof FormatLogicals || val instanceof Law || val instanceof List) {
				Logical.compilFormat(lfc, val);
			}
		}
	}

	default void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<");
		out.write(getXMLKey());
		log().writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">\n");
	}

	/** Properties the generic writing leaves out: base ones and temporary ones (starting with @). */
	default boolean writeContentXMLIgnoreProperty(String prop) {
		return Logical.PROP_ID.equals(prop) || Logical.PROP_NAME.equals(prop) || Logical.PROP_DESC.equals(prop)
				|| Logical.PROP_CREATE.equals(prop) || Logical.PROP_ATTS.equals(prop) || prop.startsWith("@");
	}

	/** Simple defined properties, as attributes (called by Logical.writeAttributXML). */
	static void writeDefinedAttributXML(HasLogTypeDefine h, IndentWriter out) throws IOException {
		Logical log = (Logical) h;
		for (LogPropDefine p : h.getDefine().getProperties()) {
			String key = p.getKey();
			Object val = log.getProperty(key);
			if (val == null || log.writeContentXMLIgnoreProperty(key)) {
				continue;
			}
			if (val instanceof String) {
				XMLUtils.writeStringPropertyXML(out, key, true, (String) val);
			} else if (val instanceof CvtColor) {
				XMLUtils.writeColorPropertyXML(out, key, null, (CvtColor) val);
			} else if (val instanceof CvtNumber) {
				XMLUtils.writePropertyXML(out, key, null, val);
			} else if (val instanceof Enum) {
				XMLUtils.writeEnumPropertyXML(out, key, null, (Enum) val);
			}
		}
	}

	default void writeContentXML(IndentWriter out) throws IOException {
		writeDefinedContentXML(this, out);
	}

	/** Formulas, laws and lists of formulas of the defined properties, then the attribute values. */
	static void writeDefinedContentXML(HasLogTypeDefine h, IndentWriter out) throws IOException {
		Logical log = (Logical) h;
		for (LogPropDefine p : h.getDefine().getProperties()) {
			String key = p.getKey();
			Object val = log.getProperty(key);
			if (val == null || log.writeContentXMLIgnoreProperty(key)) {
				continue;
			}
			if (val instanceof FormatLogicals) {
				((FormatLogicals) val).writeExternalXML(out, key);
			} else if (val instanceof Law) {
				out.write("<proplaw prop=\"" + key + "\">");
				((Law) val).writeExternalXML(out);
				out.write("</proplaw>\n");
			} else if (val instanceof Collection && !((Collection<?>) val).isEmpty()
					&& ((Collection<?>) val).iterator().next() instanceof FormatLogicals) {
				out.write("<propfls prop=\"" + key + "\">\n");
				out.addIndent(1);
				for (Object fl : (Collection<?>) val) {
					((FormatLogicals) fl).writeExternalXML(out);
					out.write("\n");
				}
				out.addIndent(-1);
				out.write("</propfls>\n");
			}
		}
		log.writeAttValuesXML(out);
	}

	/** Reads the simple defined properties from the attributes, by their type (called by Logical). */
	static void readDefinedXML(HasLogTypeDefine h, Map attMap, XMLHelperReader helper) throws SAXParseException {
		Logical log = (Logical) h;
		for (LogPropDefine p : h.getDefine().getProperties()) {
			String key = p.getKey();
			Class<?> type = p.getType();
			if (type == null || attMap.get(key) == null || log.writeContentXMLIgnoreProperty(key)) {
				continue;
			}
			if (String.class.equals(type)) {
				log.readStringPropertyXML(attMap, helper, key, true);
			} else if (CvtColor.class.isAssignableFrom(type)) {
				log.readColorPropertyXML(attMap, helper, key);
			} else if (Util.Bean.CvtBool.class.isAssignableFrom(type)) {
				log.readBoolPropertyXML(attMap, helper, key);
			} else if (Util.Bean.CvtLong.class.isAssignableFrom(type)) {
				log.readLongPropertyXML(attMap, helper, key);
			} else if (CvtNumber.class.isAssignableFrom(type)) {
				log.readFloatPropertyXML(attMap, helper, key);
			} else if (type.isEnum()) {
				log.readEnumPropertyXML(attMap, helper, key, type);
			}
		}
	}
}
