/*
 * Shared base of both reading passes. It holds the document, the maps of created logicals and
 * graphics keyed by creation index, the messages, the locator and the page stack, and it routes
 * each SAX element to a section hook. startEntity and endEntity choose the hook from the element
 * name or from a section ancestor; the dtd element only records the document type and the program
 * version. startLawOrFL and endLawOrFL build properties, formulas, laws and associated values,
 * passing partial objects between parent and child elements through "@" entries of each element's
 * attribute map, which are read back with getFatherEntity and getFatherAttribut. The second
 * constructor lets a later pass share the first pass's maps and messages.
 */
package Cvt.Import;

import Cvt.Att.Constraint.AttConstraint;
import Cvt.Document;
import Cvt.File.LogFile;
import Cvt.Graphic.Page;
import Cvt.Law.Law;
import Cvt.Law.LawException;
import Cvt.Law.LawManager;
import Cvt.Law.Param;
import Cvt.Logical.AssocValue;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropParent;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Logical.Logical;

import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtNumber;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xml.sax.Locator;
import org.xml.sax.SAXException;
import org.xml.sax.SAXParseException;

/**
 * Reader of a document file. A file is read twice: a first handler (see XMLDocCreateHandler)
 * creates the logicals, pages and graphics, a second one (see XMLDocConnectHandler), built on the
 * first, reads the properties and connects everything.
 * <p>
 * The elements are handed, by the section of the file they belong to, to startLogical/endLogical
 * (logicals-manager), startGraphic/endGraphic (graphics-manager), startExporter/endExporter
 * (exporter) and startOther/endOther (everything else).
 * </p>
 */
public abstract class XMLDocumentHandler extends XMLVersionHandler implements XMLHelperReader {

	/**
	 * Names of the section elements; dtd is handled separately and is not a section.
	 */
	public static final String LOGICALS = "logicals-manager";
	public static final String GRAPHICS = "graphics-manager";
	public static final String EXPORTER = "exporter";
	public static final String DTD = "dtd";

	protected Document _doc;
	protected GRIFMessages _messages;
	/**
	 * Filled during the creation pass and shared with the connecting pass; values are typed Object
	 * and cast to Logical where they are read.
	 */
	protected Map<Long, Object> _logicals;
	protected Map<Long, Object> _graphics;
	/**
	 * The first constructor leaves this false; only the helper-based constructor copies the value
	 * from the earlier handler.
	 */
	protected boolean _appendDoc = false;
	protected Locator _locator;
	protected Page _curPage;
	/**
	 * Pages to return to when a group graphic ends, most recent last.
	 */
	protected final List<Page> _pageStack = new ArrayList<>();

	protected XMLDocumentHandler(Document doc, String version, String baseVersion) {
		super(version, baseVersion);
		_doc = doc;
		_messages = new GRIFMessages();
		// The first pass starts with empty maps and its own messages.
		_logicals = new HashMap<>();
		_graphics = new HashMap<>();
	}

	/** Handler of a next reading of the same file, sharing the document and what was created. */
	protected XMLDocumentHandler(XMLHelperReader helper, String version, String baseVersion) {
		super(version, baseVersion);
		_doc = helper.getDoc();
		_logicals = helper.getLogicalsMap();
		_graphics = helper.getGraphicsMap();
		_appendDoc = helper.appendDoc();
		_docType = helper.getDocType();
		// Only when the helper is a handler are its messages shared, so warnings of both passes
		// add up, and its program version is carried over; any other helper gets new messages.
		if (helper instanceof XMLDocumentHandler) {
			XMLDocumentHandler h = (XMLDocumentHandler) helper;
			_messages = h._messages;
			_applVersion = h._applVersion;
		} else {
			_messages = new GRIFMessages();
		}
	}

	// ----------------------------------------------------------------- XMLHelperReader

	@Override
	public Document getDoc() {
		return _doc;
	}

	@Override
	public boolean appendDoc() {
		return _appendDoc;
	}

	@Override
	public Page getCurPage() {
		return _curPage;
	}

	@Override
	public Locator getLocator() {
		return _locator;
	}

	@Override
	public void setDocumentLocator(Locator locator) {
		super.setDocumentLocator(locator);
		// The locator is kept for warnings and SAXParseException positions; the parent handler
		// also receives it.
		_locator = locator;
	}

	@Override
	public Map<Long, Object> getGraphicsMap() {
		return _graphics;
	}

	@Override
	public Map<Long, Object> getLogicalsMap() {
		return _logicals;
	}

	/** Messages (warnings, errors) of the reading. */
	public GRIFMessages getMessages() {
		return _messages;
	}

	/** Value of an optional attribute, null when absent. */
	protected static String attr(Map attMap, String key) {
		Object val = attMap.get(key);
		return val == null ? null : val.toString();
	}

	/** Value of an optional integer attribute, null when absent. */
	protected Long longAttr(Map attMap, String key) throws SAXParseException {
		// An absent key gives null; a present value is parsed by getLongAttribut, which reports a
		// bad value as a SAXParseException.
		return attMap.get(key) == null ? null : getLongAttribut(attMap, key);
	}

	/** Value of an optional number attribute, null when absent. */
	protected Double floatAttr(Map attMap, String key) throws SAXParseException {
		return attMap.get(key) == null ? null : getFloatAttribut(attMap, key);
	}

	// ----------------------------------------------------------------- dispatch

	/** Section of the file of the element: the element itself or its first known ancestor. */
	protected String getSection(String name) {
		// A section element is its own section. Otherwise the ancestors are checked in the fixed
		// order logicals, graphics, exporter, and the first found wins; the result is null outside
		// all three.
		if (isSection(name)) {
			return name;
		}
		for (String section : new String[] { LOGICALS, GRAPHICS, EXPORTER }) {
			if (getFatherEntity(section) != null) {
				return section;
			}
		}
		return null;
	}

	protected boolean isSection(String name) {
		return LOGICALS.equals(name) || GRAPHICS.equals(name) || EXPORTER.equals(name);
	}

	@Override
	protected void startEntity(String name, Map attribMap) throws SAXException {
		// The dtd element is consumed here and never reaches a start hook.
		if (DTD.equals(name)) {
			_docType = attr(attribMap, "doctype");
			_applVersion = attr(attribMap, "appl");
			return;
		}
		// A null section, for example the root element, falls to startOther.
		String section = getSection(name);
		if (LOGICALS.equals(section)) {
			startLogical(name, attribMap);
		} else if (GRAPHICS.equals(section)) {
			startGraphic(name, attribMap);
		} else if (EXPORTER.equals(section)) {
			startExporter(name, attribMap);
		} else {
			startOther(name, attribMap);
		}
	}

	@Override
	protected void endEntity(String name, Map attribMap) throws SAXException {
		// The end of an element uses the same routing as its start.
		String section = getSection(name);
		if (LOGICALS.equals(section)) {
			endLogical(name, attribMap);
		} else if (GRAPHICS.equals(section)) {
			endGraphic(name, attribMap);
		} else if (EXPORTER.equals(section)) {
			endExporter(name, attribMap);
		} else {
			endOther(name, attribMap);
		}
	}

	protected abstract void startLogical(String realName, Map attribMap) throws SAXException;

	protected abstract void endLogical(String realName, Map attribMap) throws SAXException;

	protected abstract void startGraphic(String realName, Map attribMap) throws SAXException;

	protected abstract void endGraphic(String realName, Map attribMap) throws SAXException;

	protected void startExporter(String realName, Map attribMap) throws SAXException {
		// By default the exporter section reads formulas and laws; a subclass can override this to
		// skip them.
		startLawOrFL(realName, attribMap);
	}

	protected void endExporter(String realName, Map attribMap) throws SAXException {
		endLawOrFL(realName, attribMap);
	}

	protected abstract void startOther(String realName, Map attribMap) throws SAXException;

	protected abstract void endOther(String realName, Map attribMap) throws SAXException;

	/** Checks and conversions once the whole file is read. */
	public void adjustModel(boolean specificToModule) {
	}

	// ----------------------------------------------------------------- logicals

	/** The element of a logical is a direct child of logicals-manager. */
	protected boolean isLogicalElement() {
		Object father = getFatherName();
		// The father name is compared through toString because getFatherName returns an Object.
		return father != null && LOGICALS.equals(father.toString());
	}

	/** Logical created for the element of attribMap (by its creation index). */
	protected Logical getLogical(Map attribMap) throws SAXParseException {
		// The object stored under @Logical on this element is preferred; otherwise the id
		// attribute is looked up in _logicals, and null is returned when neither gives a logical.
		Object log = attribMap.get("@Logical");
		if (log instanceof Logical) {
			return (Logical) log;
		}
		Long id = longAttr(attribMap, "id");
		return id == null ? null : (Logical) _logicals.get(id);
	}

	/** Logical referred to by its creation index, or null. */
	protected Logical findLogical(Map attribMap, String key) throws SAXParseException {
		Long id = longAttr(attribMap, key);
		return id == null ? null : (Logical) _logicals.get(id);
	}

	// ----------------------------------------------------------------- properties

	/** Object receiving the properties read in the current element (nearest @LogPropParent). */
	protected LogPropParent getPropParent() {
		return (LogPropParent) getFatherAttribut("@LogPropParent");
	}

	/**
	 * Formulas, laws, lists of formulas, values associated to logicals and object properties:
	 * elements propfl, fl, ref, proplaw, law, param, modifier-factor, propfls, att-values, assoc
	 * and logprop. Returns false for another element.
	 */
	protected boolean startLawOrFL(String realName, Map attribMap) throws SAXException {
		// Each case either creates an object and stores it on its own element, or hands it to an
		// ancestor's map. A false return tells the caller that the element was not handled.
		switch (realName) {
		case "fl": {
			FormatLogicals fl = new FormatLogicals();
			fl.readLogPropertyXML(attribMap, this);
			// Stored so that its ref children can add their logicals to it.
			attribMap.put("@FL", fl);
			return true;
		}
		case "ref": {
			FormatLogicals fl = (FormatLogicals) getFatherAttribut("@FL");
			if (fl != null) {
				Logical log = findLogical(attribMap, "logic");
				// An index that matches no logical adds a warning.
				if (log == null) {
					_messages.addWarning("Unknown logical " + attribMap.get("logic") + " in a formula");
				}
				fl.addRef(log);
			}
			return true;
		}
		case "law":
			attribMap.put("@Law", createLaw(attribMap));
			// The counter lets each param child fill the next parameter slot of this law.
			attribMap.put("@ParamIdx", Integer.valueOf(0));
			return true;
		case "param": {
			Map lawMap = getFatherEntity("law");
			Law law = lawMap == null ? null : (Law) lawMap.get("@Law");
			if (law != null) {
				// The counter is read, then incremented, so the third param child fills slot 2.
				// Children beyond getNbrParam are counted but ignored.
				int idx = (Integer) lawMap.get("@ParamIdx");
				lawMap.put("@ParamIdx", idx + 1);
				if (idx < law.getNbrParam() && law.getParamAt(idx) instanceof Cvt.Law.ParamFile) {
					// For a file parameter, one leading and one trailing quote are stripped, so
					// "\"a.txt\"" becomes a.txt; a missing text gives an empty path.
					String path = attr(attribMap, "text");
					((Cvt.Law.ParamFile) law.getParamAt(idx)).setPath(path == null ? "" : path.replaceAll("^\"|\"$", ""));
				} else if (idx < law.getNbrParam()) {
					try {
						// Other parameters are parsed by the law's manager; a LawException becomes
						// a warning and the slot keeps its previous value.
						Param param = law.getManager().parseParam(attr(attribMap, "text"), law.getID(), law.getParamAt(idx).getID());
						law.setParamAt(idx, param);
					} catch (LawException e) {
						_messages.addWarning(e.getMessage());
					}
				}
			}
			return true;
		}
		case "propfl":
		case "proplaw":
		case "modifier-factor":
		case "content":
			// These are markers only; their values arrive from children or are set at their end.
			return true;
		case "propfls": {
			List<Object> lst = new ArrayList<>();
			LogPropParent parent = getPropParent();
			if (parent != null) {
				// The empty list is set on the property at once and is then filled by the fl
				// children through @List.
				parent.setProperty(attr(attribMap, "prop"), lst);
			}
			attribMap.put("@List", lst);
			return true;
		}
		case "att-values": {
			AssocValues values = new AssocValues();
			LogPropParent parent = getPropParent();
			if (parent != null) {
				// The children's AssocValue objects are added to this map when each assoc ends.
				parent.setProperty(attr(attribMap, "prop"), values);
			}
			attribMap.put("@AssocValues", values);
			return true;
		}
		case "assoc": {
			AssocValue value = new AssocValue();
			attribMap.put("@AssocValue", value);
			// Making the AssocValue the @LogPropParent sends the properties nested in assoc to it
			// rather than to the outer object.
			attribMap.put("@LogPropParent", value);
			return true;
		}
		case "logprop":
			attribMap.put("@LogProp", readLogProp(attribMap));
			return true;
		case PluginLogPropsValue.XML_TAG: {
			// Value of a property defined by a plug-in: a copy of the plug-in's default value for the data type.
			LogPropParent parent = getPropParent();
			String pluginID = attr(attribMap, PluginLogPropsValue.PROP_PLUGIN_ID);
			// A default value is looked up only when the parent is a Logical; the element is read
			// into a clone, not into the plug-in's default.
			PluginLogPropsValue def = parent instanceof Logical
					? LogicalDefinePlugin.getPluginLogPropsDefaultValueStatic(((Logical) parent).getDataType(), pluginID) : null;
			if (def == null) {
				_messages.addWarning("Plug-in " + pluginID + " not loaded: property " + attribMap.get("name") + " not read");
				return true;
			}
			PluginLogPropsValue value = def.clone();
			value.readLogPropertyXML(attribMap, this);
			attribMap.put("@PluginValue", value);
			attribMap.put("@LogPropParent", value);
			return true;
		}
		default:
			// Children of a logprop whose value is an AttConstraint are read by that constraint.
			Object lp = getFatherAttribut("@LogProp");
			if (lp instanceof AttConstraint) {
				((AttConstraint) lp).readContentXML(realName, attribMap, this);
				return true;
			}
			return false;
		}
	}

	protected boolean endLawOrFL(String realName, Map attribMap) throws SAXException {
		switch (realName) {
		case "fl": {
			FormatLogicals fl = (FormatLogicals) attribMap.get("@FL");
			LogPropParent parent = getPropParent();
			// The formula gets the enclosing logical as parent. Where its value goes depends on
			// the father element: a modifier-factor passes it to the law's factor modifier, a
			// propfl or logprop stores it as @Value, and anything else appends it to the enclosing
			// @List of a propfls.
			if (parent instanceof Logical) {
				fl.setParent((Logical) parent);
			}
			Object father = getFatherName();
			if ("modifier-factor".equals(father)) {
				Law law = (Law) getFatherAttribut("@Law");
				if (law != null) {
					law.setFactorModifier(fl);
				}
			} else if ("propfl".equals(father) || "logprop".equals(father)) {
				getFatherEntity(father.toString()).put("@Value", fl);
			} else {
				List lst = (List) getFatherAttribut("@List");
				if (lst != null) {
					lst.add(fl);
				}
			}
			return true;
		}
		case "propfl": {
			// Set at the end because the fl child has stored @Value by then.
			LogPropParent parent = getPropParent();
			Object fl = attribMap.get("@Value");
			if (parent != null && fl != null) {
				parent.setProperty(attr(attribMap, "prop"), fl);
			}
			return true;
		}
		case "law": {
			Object father = getFatherName();
			// Under proplaw the law becomes @Value; under logprop it becomes @LogProp and replaces
			// whatever readLogProp produced.
			if (father != null && ("proplaw".equals(father) || "logprop".equals(father))) {
				getFatherEntity(father.toString()).put("proplaw".equals(father) ? "@Value" : "@LogProp", attribMap.get("@Law"));
			}
			return true;
		}
		case "proplaw": {
			LogPropParent parent = getPropParent();
			Object law = attribMap.get("@Value");
			if (parent != null && law != null) {
				parent.setProperty(attr(attribMap, "prop"), law);
			}
			return true;
		}
		case "assoc": {
			AssocValues values = (AssocValues) getFatherAttribut("@AssocValues");
			if (values != null) {
				values.put((AssocValue) attribMap.get("@AssocValue"));
			}
			return true;
		}
		case "logprop": {
			// @LogProp, from readLogProp or a nested law, takes precedence over @Value from a
			// nested fl. A missing parent, name or value sets nothing.
			Object value = attribMap.get("@LogProp");
			if (value == null) {
				value = attribMap.get("@Value");
			}
			LogPropParent parent = getPropParent();
			String name = attr(attribMap, "name");
			if (parent != null && name != null && value != null) {
				parent.setProperty(name, value);
			}
			return true;
		}
		case PluginLogPropsValue.XML_TAG: {
			LogPropParent parent = getPropParent();
			if (parent != null && attribMap.get("@PluginValue") != null) {
				parent.setProperty(attr(attribMap, "name"), attribMap.get("@PluginValue"));
			}
			return true;
		}
		case "content": {
			LogPropParent parent = getPropParent();
			// Only a LogFile parent with text stored under @Char reads content.
			if (parent instanceof LogFile && attribMap.get("@Char") != null) {
				((LogFile) parent).readContent(attribMap.get("@Char").toString());
			}
			return true;
		}
		// These elements are fully handled at their start.
		case "ref":
		case "param":
		case "modifier-factor":
		case "propfls":
		case "att-values":
			return true;
		default:
			return false;
		}
	}

	/** Law of the element law: attribute id "[manager]key". */
	protected Law createLaw(Map attribMap) throws SAXParseException {
		String id = attr(attribMap, "id");
		// The id must look like "[abc]def", which gives manager "abc" and key "def"; any other
		// shape, or an unknown manager, throws a SAXParseException at the current position.
		if (id == null || !id.startsWith("[") || id.indexOf(']') < 0) {
			throw new SAXParseException("Invalid law id " + id, _locator);
		}
		LawManager mng = LawManager.getManager(id.substring(1, id.indexOf(']')));
		if (mng == null) {
			throw new SAXParseException("Unknown law manager in " + id, _locator);
		}
		int lawId = mng.findIdLawFromXmlKey(id.substring(id.indexOf(']') + 1));
		return mng.createLaw(lawId);
	}

	/**
	 * Value of a logprop element: its class (attribute class) built without argument, then read
	 * from the attributes; texts, enums and numbers come from the attribute value.
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Object readLogProp(Map attribMap) throws SAXParseException {
		String className = attr(attribMap, "class");
		String value = attr(attribMap, "value");
		// Without a class the raw value string is returned. Strings, enums and CvtNumber
		// subclasses are built from value, and a concrete CloneableLogProperty reads itself from
		// the attributes. Any other class gives null, as does a missing value for an enum or
		// number.
		if (className == null) {
			return value;
		}
		try {
			Class<?> cl = Class.forName(className);
			if (String.class.equals(cl)) {
				return value;
			}
			if (cl.isEnum()) {
				return value == null ? null : Enum.valueOf((Class<? extends Enum>) cl, value);
			}
			if (CvtNumber.class.isAssignableFrom(cl)) {
				return value == null ? null : CvtNumber.createNumber(value, cl);
			}
			if (CloneableLogProperty.class.isAssignableFrom(cl) && !java.lang.reflect.Modifier.isAbstract(cl.getModifiers())) {
				CloneableLogProperty prop = (CloneableLogProperty) cl.getDeclaredConstructor().newInstance();
				return prop.readLogPropertyXML(attribMap, this);
			}
		} catch (ReflectiveOperationException | IllegalArgumentException e) {
			_messages.addWarning("Property " + attribMap.get("name") + " of class " + className + " not read: " + e);
		}
		return null;
	}
}
