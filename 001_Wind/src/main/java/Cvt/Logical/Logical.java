package Cvt.Logical;

import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Plugin.Plugins.LogicalDefinePlugin;
import Cvt.Plugin.Props.PluginLogPropsValue;
import Cvt.Logical.FormatLogicals.CompilFormater;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Xml.XMLUtils;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

/**
 * Base of every model object (data of a document): a set of properties, an owner document, a
 * working flag used by graph walks, and the set of logicals that use it through their formulas
 * (FormatLogicals).
 * <p>
 * Base properties: "ID" (number within the data type), "Name", "Desc" and "$Create" (creation
 * index, unique in the document, used as identifier in the file).
 * </p>
 */
public abstract class Logical extends CvtProperties {

	public static final String PROP_ID = "ID";
	public static final String PROP_NAME = "Name";
	public static final String PROP_DESC = "Desc";
	public static final String PROP_CREATE = "$Create";
	public static final String PROP_AUTONAME = "AutoName";
	public static final String PROP_ATTS = "Atts";

	/** Owner document. */
	protected Document _doc;
	/** Working flag of graph walks and computations. */
	protected long _flag;
	/** Logicals using this one through one of their formulas. */
	protected final Set<Logical> _users = new LinkedHashSet<>();

	protected Logical() {
		setProperty(PROP_ID, new CvtLong(-1L));
		setProperty(PROP_NAME, "");
		setProperty(PROP_DESC, "");
	}

	/** Copies the properties of another logical (subclasses add their own fields). */
	public void copy(Logical src) {
		super.copy(src);
	}

	// ----------------------------------------------------------------- identity

	public abstract int getDataType();

	/** Prefix of automatic names, e.g. "FM" gives "FM12". */
	public abstract String getBaseName();

	@Override
	public abstract Logical clone();

	/** Key of the XML element of this logical, the one of its definition when it has one. */
	public String getXMLKey() {
		if (this instanceof HasLogTypeDefine) {
			return ((HasLogTypeDefine) this).getDefine().getXmlKey();
		}
		return getBaseName().toLowerCase();
	}

	public Document getDoc() {
		return _doc;
	}

	public void setDoc(Document doc) {
		_doc = doc;
	}

	/** Sets the document only (a logical being prepared before its real setting). */
	public void setDocOnly(Document doc) {
		_doc = doc;
	}

	public long getID() {
		Long id = getLongProperty(PROP_ID);
		return id == null ? -1L : id.longValue();
	}

	/** Automatic name: base name followed by the ID. */
	public String getExportID() {
		return getBaseName() + getID();
	}

	/** Name used for engines and exports. */
	public String getExport() {
		Object name = getProperty(PROP_NAME);
		return name == null ? getExportID() : name.toString();
	}

	public String getDisplayedName() {
		return getExport();
	}

	/** Name followed by the description when there is one. */
	public String getUserUnderstandableName() {
		Object desc = getProperty(PROP_DESC);
		if (desc != null && !desc.toString().isEmpty()) {
			return getDisplayedName() + " (" + desc + ")";
		}
		return getDisplayedName();
	}

	public Icon getDisplayedIcon() {
		return null;
	}

	/** True when the name is the automatic one. */
	public boolean isBaseName() {
		return getExportID().equals(getProperty(PROP_NAME));
	}

	/**
	 * True when name is an automatic name of this kind of logical (base name followed by a number);
	 * the number is then put in id.
	 */
	public boolean isBaseName(String name, CvtLong id) {
		String base = getBaseName();
		if (name == null || !name.startsWith(base) || name.length() == base.length()) {
			return false;
		}
		String num = name.substring(base.length());
		if (!num.chars().allMatch(Character::isDigit) || num.length() > 18) {
			return false;
		}
		id.setValue(Long.parseLong(num));
		return true;
	}

	/** True when the name follows the ID (property AutoName, false when absent). */
	public boolean isAutoName() {
		Object auto = getProperty(PROP_AUTONAME);
		return auto instanceof CvtBool && ((CvtBool) auto).Bool();
	}

	/**
	 * Gives back the automatic name when the logical is in automatic naming and its name is an
	 * automatic one (base name and a number: the ID changed); a logical in automatic naming given
	 * another name (callers set the name then call this: Wind forms and exports, name resolvers)
	 * keeps it and leaves automatic naming.
	 */
	public void updateAutoname() {
		if (isAutoName()) {
			Object name = getProperty(PROP_NAME);
			if (name == null || name.toString().isEmpty() || isBaseName(name.toString(), new CvtLong(-1))) {
				setProperty(PROP_NAME, getExportID());
			} else {
				setProperty(PROP_AUTONAME, new CvtBool(false));
			}
		}
	}

	/** Whether the name of this logical must be checked (unique, allowed characters). */
	public boolean verifyName() {
		return true;
	}

	/** Key of the document options used by this logical, its base name by default. */
	public String getOptionKey() {
		return getBaseName();
	}

	/** A logical nothing depends on and nothing uses. */
	public boolean isNotUseful() {
		return _users.isEmpty();
	}

	// ----------------------------------------------------------------- flags

	public long getFlag() {
		return _flag;
	}

	public void setFlag(long flag) {
		_flag = flag;
	}

	public final boolean matchFlag(long bits) {
		return (_flag & bits) == bits;
	}

	/** Sets the bits; true when some of them were not set yet. */
	public final boolean incFlagBin(long bits) {
		boolean changed = (_flag & bits) != bits;
		_flag |= bits;
		return changed;
	}

	public final void resetFlagBin(long bits) {
		_flag &= ~bits;
	}

	/**
	 * Sets (incr) or clears the bits; false when they were already in that state.
	 */
	public final boolean changeFlag(long bits, boolean incr) {
		if (matchFlag(bits) == incr) {
			return false;
		}
		if (incr) {
			incFlagBin(bits);
		} else {
			resetFlagBin(bits);
		}
		return true;
	}

	// ----------------------------------------------------------------- users

	public void addUser(Logical user) {
		if (user != null && user != this) {
			_users.add(user);
		}
	}

	public void removeUser(Logical user) {
		_users.remove(user);
	}

	/** Logicals using this one in one of their formulas. */
	public Collection<Logical> getParentUsers() {
		return new ArrayList<>(_users);
	}

	/** Users referring to this logical through the property prop. */
	public Collection<Logical> getParentUsers(String prop) {
		List<Logical> res = new ArrayList<>();
		for (Logical user : _users) {
			if (user.uses(prop, this)) {
				res.add(user);
			}
		}
		return res;
	}

	/** True when user refers to this logical through its property prop. */
	public boolean hasParentUser(Logical user, String prop) {
		return _users.contains(user) && user.uses(prop, this);
	}

	@SuppressWarnings("unchecked")
	public <T> Collection<T> getParentUsers(Class<T> cl, String prop) {
		List<T> res = new ArrayList<>();
		for (Logical user : getParentUsers(prop)) {
			if (cl.isInstance(user)) {
				res.add((T) user);
			}
		}
		return res;
	}

	/** True when the property prop (formula or list of formulas) refers to log. */
	public boolean uses(String prop, Logical log) {
		return getLogicalsUsed(prop, Logical.class).contains(log);
	}

	/** True when a logical of class cl uses this one. */
	public boolean hasUserOf(Class<?> cl) {
		for (Logical user : _users) {
			if (cl.isInstance(user)) {
				return true;
			}
		}
		return false;
	}

	/** Tells the logicals using this one that it changed (see updateData), then their users. */
	public void fireParentsUpdateData() {
		fireParentsUpdateData(new java.util.HashSet<>());
	}

	private void fireParentsUpdateData(Set<Logical> done) {
		for (Logical user : new ArrayList<>(_users)) {
			if (done.add(user) && user.updateData(this)) {
				user.fireParentsUpdateData(done);
			}
		}
	}

	/** Command editing the logical from its graphic (source), null when it has no editor. */
	public Cvt.Cmd.Command getCmdEditProvider(Document doc, Object source) {
		return null;
	}

	/** Detaches every formula of this logical: the logicals it used forget it. */
	public void fireUsersDetach() {
		compilFormat(fl -> {
			if (fl != null) {
				fl.detachs();
			}
			return true;
		});
	}

	/** Attaches every formula of this logical. */
	public void fireUsersAttach() {
		compilFormat(fl -> {
			if (fl != null) {
				fl.attachs();
			}
			return true;
		});
	}

	/** First logical of the formula held by prop, null when none. */
	public Logical getLogicalUsed(String prop) {
		FormatLogicals fl = getFLProperty(prop);
		return fl == null ? null : fl.getFirstLogical();
	}

	@SuppressWarnings("unchecked")
	public <T> T getLogicalUsed(String prop, Class<T> cl) {
		Logical log = getLogicalUsed(prop);
		return cl.isInstance(log) ? (T) log : null;
	}

	/** Logicals of the formula (or list of formulas) held by prop that are of class cl. */
	@SuppressWarnings("unchecked")
	public <T> List<T> getLogicalsUsed(String prop, Class<T> cl) {
		List<T> res = new ArrayList<>();
		Object val = getProperty(prop);
		List<FormatLogicals> fls = new ArrayList<>();
		if (val instanceof FormatLogicals) {
			fls.add((FormatLogicals) val);
		} else if (val instanceof Collection) {
			for (Object o : (Collection<?>) val) {
				if (o instanceof FormatLogicals) {
					fls.add((FormatLogicals) o);
				}
			}
		}
		for (FormatLogicals fl : fls) {
			for (Logical log : fl.getLogicals() == null ? List.<Logical>of() : fl.getLogicals()) {
				if (cl.isInstance(log)) {
					res.add((T) log);
				}
			}
		}
		return res;
	}

	/**
	 * Applies the compiler to the formulas of this logical: the values of its attributes here,
	 * subclasses add their own formulas.
	 */
	public void compilFormat(FormatLogsCompiler lfc) {
		AssocValues atts = getAttValues();
		if (atts != null) {
			atts.compilFormat(lfc);
		}
	}

	/** Applies the compiler to a value: formula, complex value or collection of them. */
	public static void compilFormat(FormatLogsCompiler lfc, Object val) {
		if (val instanceof FormatLogicals) {
			lfc.action((FormatLogicals) val);
		} else if (val instanceof CompilFormater) {
			((CompilFormater) val).compilFormat(lfc);
		} else if (val instanceof Collection) {
			for (Object o : new ArrayList<>((Collection<?>) val)) {
				compilFormat(lfc, o);
			}
		}
	}

	/**
	 * A logical loops when it is found again among the logicals it uses: parents holds the path
	 * walked so far.
	 */
	public boolean isLooping(List<Logical> parents) {
		if (parents.contains(this)) {
			return true;
		}
		parents.add(this);
		final List<Logical> used = new ArrayList<>();
		compilFormat(fl -> {
			if (fl != null) {
				used.addAll(fl.getLogicals());
			}
			return true;
		});
		for (Logical log : used) {
			if (log != this && log.isLooping(parents)) {
				return true;
			}
		}
		parents.remove(parents.size() - 1);
		return false;
	}

	/**
	 * Called when a logical this one depends on changed. True when this one changed as well.
	 */
	public boolean updateData(Logical logChg) {
		return false;
	}

	/** Removes the references held by this logical before it leaves the document for good. */
	public void trash() {
		_users.clear();
	}

	// ----------------------------------------------------------------- attributes

	public AssocValues getAttValues() {
		return (AssocValues) getProperty(PROP_ATTS);
	}

	/** Value of an attribute on this logical, or null. */
	public CloneableLogProperty getAttValue(Attribut att) {
		return getAssocValue(PROP_ATTS, att, false);
	}

	/** Value held for the attribute in the AssocValues property prop, its default value when none. */
	public CloneableLogProperty getAssocValue(String prop, Attribut att) {
		return getAssocValue(prop, att, true);
	}

	/**
	 * Value held for the attribute in the AssocValues property prop; the default value of the
	 * attribute when asked and there is none.
	 */
	public CloneableLogProperty getAssocValue(String prop, Attribut att, boolean defaultIfNull) {
		Object vals = getProperty(prop);
		CloneableLogProperty val = null;
		if (vals instanceof AssocValues) {
			AssocValue assoc = ((AssocValues) vals).get(att);
			if (assoc != null) {
				val = assoc.getValue();
			}
		}
		if (val == null && defaultIfNull && att != null) {
			val = att.getDefaultValue();
		}
		return val;
	}

	/** Text of an attribute value, null when the attribute has no value here. */
	public String getAttValueStr(Attribut att) {
		CloneableLogProperty val = getAttValue(att);
		if (val instanceof FormatLogicals) {
			return ((FormatLogicals) val).getFormatedText();
		}
		return val == null ? null : val.toString();
	}

	public String getAttValueStr(GRIFAttributes.PredefinedAttr att) {
		if (_doc == null) {
			return null;
		}
		Logical attr = _doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, att.getDefine().getName());
		return attr instanceof Attribut ? getAttValueStr((Attribut) attr) : null;
	}

	/** Value of a boolean attribute: true for true, 1 or a non null number. */
	public boolean getAttValueBool(Attribut att) {
		String val = getAttValueStr(att);
		if (val == null) {
			return false;
		}
		String v = val.trim();
		if ("true".equalsIgnoreCase(v)) {
			return true;
		}
		try {
			return Double.parseDouble(v) != 0;
		} catch (NumberFormatException e) {
			return false;
		}
	}

	public boolean getAttValueBool(GRIFAttributes.PredefinedAttr att) {
		if (_doc == null) {
			return false;
		}
		Logical attr = _doc.getLogicalManager().findByName(DataTypes.ATTRIBUT, att.getDefine().getName());
		return attr instanceof Attribut && getAttValueBool((Attribut) attr);
	}

	/** Logical referenced by the value of an attribute, or null. */
	public Logical getAttValueLog(Attribut att) {
		CloneableLogProperty val = getAttValue(att);
		return val instanceof FormatLogicals ? ((FormatLogicals) val).getFirstLogical() : null;
	}

	// ----------------------------------------------------------------- checks

	/**
	 * Checks the formulas of the logical: none may use a logical removed from the document.
	 */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		final boolean[] ok = { true };
		compilFormat(fl -> {
			if (fl != null && fl.withDetach()) {
				GRIFMessageLog.addLogicalError(mess, this, ResCvt.msgFormat("DLG_MSG_INVALID_FORMULA", fl.getFormatedText()));
				ok[0] = false;
			}
			return true;
		});
		return ok[0];
	}

	// ----------------------------------------------------------------- XML

	/** Element holding the attributes, then the values of the attributes of the logical. */
	public void writeExternalXML(IndentWriter out) throws IOException {
		out.write("<");
		out.write(getXMLKey());
		writeAttributXML(out);
		out.write(">\n");
		out.addIndent(1);
		writeContentXML(out);
		out.addIndent(-1);
		out.write("</");
		out.write(getXMLKey());
		out.write(">\n");
	}

	/**
	 * Base attributes: creation index, ID, name and description, then the simple properties of the
	 * definition when the logical has one.
	 */
	public void writeAttributXML(IndentWriter out) throws IOException {
		writePropertyXML(out, "id", PROP_CREATE, new CvtLong(-1L));
		writePropertyXML(out, "num", PROP_ID, new CvtLong(-1L));
		writeStringPropertyXML(out, PROP_NAME, true);
		writeStringPropertyXML(out, PROP_DESC, true, "");
		if (this instanceof HasLogTypeDefine) {
			HasLogTypeDefine.writeDefinedAttributXML((HasLogTypeDefine) this, out);
		}
	}

	/** Content elements: the formulas and laws of the definition when there is one, then the attribute values. */
	public void writeContentXML(IndentWriter out) throws IOException {
		writePluginPropsXML(out);
		if (this instanceof HasLogTypeDefine) {
			HasLogTypeDefine.writeDefinedContentXML((HasLogTypeDefine) this, out);
		} else {
			writeAttValuesXML(out);
		}
	}

	/** Properties defined by plug-ins: the plug-in chosen (key ending with .Plugin) and the plug-ins' values. */
	protected final void writePluginPropsXML(IndentWriter out) throws IOException {
		for (String key : getPropertiesKeys()) {
			Object val = getProperty(key);
			if (val instanceof PluginLogPropsValue) {
				((PluginLogPropsValue) val).writeLogPropertyXML(out, key);
			} else if (val instanceof String && key.endsWith(LogicalDefinePlugin.PLUGIN_CHOICE_SUFFIX)) {
				XMLUtils.writeLogPropertyXML(out, key, val, "");
			}
		}
	}

	/** Values of the attributes of the logical (element att-values). */
	protected final void writeAttValuesXML(IndentWriter out) throws IOException {
		AssocValues atts = getAttValues();
		if (atts != null && !atts.isEmpty()) {
			atts.writeExternalXML(out, PROP_ATTS);
		}
	}

	/** True for a property the generic writing must leave out. */
	public boolean writeContentXMLIgnoreProperty(String prop) {
		return PROP_ID.equals(prop) || PROP_NAME.equals(prop) || PROP_DESC.equals(prop) || PROP_CREATE.equals(prop)
				|| PROP_ATTS.equals(prop) || prop.startsWith("@");
	}

	public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
		if (attMap.get("id") != null) {
			setProperty(PROP_CREATE, new CvtLong(helper.getLongAttribut(attMap, "id")));
		}
		if (attMap.get("num") != null) {
			setProperty(PROP_ID, new CvtLong(helper.getLongAttribut(attMap, "num")));
		}
		readStringPropertyXML(attMap, helper, PROP_NAME, true, "");
		readStringPropertyXML(attMap, helper, PROP_DESC, true, "");
		if (this instanceof HasLogTypeDefine) {
			HasLogTypeDefine.readDefinedXML((HasLogTypeDefine) this, attMap, helper);
		}
	}

	@Override
	public String toString() {
		return getDisplayedName();
	}
}
