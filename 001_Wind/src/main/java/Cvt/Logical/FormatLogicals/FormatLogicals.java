package Cvt.Logical.FormatLogicals;

import Cvt.Document;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogPropParent;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CloneableLogProperty;
import Util.Exception.GrifException;
import Util.IO.IndentWriter;
import Util.Xml.XMLAttributHelper;
import Util.Xml.XMLEscape;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.xml.sax.SAXParseException;

/**
 * A formula: a text that may refer to logicals of the document.
 * <p>
 * Before compilation it only holds its text. Compiling it (see {@link #compile(String, List)})
 * gives a compiled text, where the i-th logical used is written {@code {@i}}, and the list of the
 * logicals used. The displayed text is then rebuilt from the current names of these logicals, so
 * that a renaming is followed.
 * </p>
 * <p>
 * The formula is attached when the logicals it uses know its parent as one of their users.
 * </p>
 */
public class FormatLogicals implements CloneableLogProperty, CompilFormater, CvtProperties.WithParentRef {

	private static final Pattern REF = Pattern.compile("\\{@(\\d+)\\}");

	/** Source text, kept until compilation. */
	protected String _text;
	/** Compiled text, null when not compiled. */
	protected String _compiled;
	/** Logicals used, null when not compiled. */
	protected List<Logical> _logicals;
	/** Logical holding this formula. */
	protected Logical _parent;
	protected boolean _attached;

	public FormatLogicals() {
		this("");
	}

	public FormatLogicals(String text) {
		_text = text == null ? "" : text;
	}

	/** Compiled formula. */
	public FormatLogicals(String compiled, List<? extends Logical> logs) {
		this("");
		compile(compiled, logs);
	}

	/** Compiled formula listing the given logicals. */
	public FormatLogicals(List<?> logs) {
		this("");
		List<Logical> lst = new ArrayList<>();
		for (Object o : logs) {
			if (o != null) {
				lst.add((Logical) o);
			}
		}
		compile(getCompiledString(lst), lst);
	}

	/** Compiled text of the list of the logicals, separated by commas. */
	public static String getCompiledString(List<? extends Logical> logs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < logs.size(); i++) {
			if (i > 0) {
				sb.append(", ");
			}
			sb.append("{@").append(i).append('}');
		}
		return sb.toString();
	}

	/** Formula using log, for parent, not attached. */
	public static FormatLogicals createUnAttachedFormatLogicals(Logical log, Logical parent) {
		List<Logical> logs = new ArrayList<>();
		if (log != null) {
			logs.add(log);
		}
		return createUnAttachedFormatLogicals(logs, parent);
	}

	/** Formula listing logs, for parent, not attached. */
	public static FormatLogicals createUnAttachedFormatLogicals(List<? extends Logical> logs, Logical parent) {
		FormatLogicals fl = new FormatLogicals(getCompiledString(logs), logs);
		fl.setParent(parent);
		return fl;
	}

	/** Attaches each formula. */
	public static void addUsers(Collection<FormatLogicals> fls) {
		if (fls != null) {
			for (FormatLogicals fl : fls) {
				if (fl != null) {
					fl.attachs();
				}
			}
		}
	}

	/** Detaches each formula. */
	public static void delUsers(Collection<FormatLogicals> fls) {
		if (fls != null) {
			for (FormatLogicals fl : fls) {
				if (fl != null) {
					fl.detachs();
				}
			}
		}
	}

	/**
	 * Checks a formula of log: it must be compiled, refer to no removed logical and pass the syntax
	 * check of the data manager.
	 *
	 * @param opts options of the document checked (may be null)
	 * @param desc name of the checked field, for the messages
	 * @param emptyAllowed accepts an empty formula
	 * @param cst only constants may be used
	 */
	public static boolean isCorrect(Logical log, GRIFMessages mess, OptionsToolsInterface opts, FormatLogicals fl, String desc,
			boolean emptyAllowed, boolean cst) {
		String prefix = desc == null || desc.isEmpty() ? "" : desc + " : ";
		if (fl == null || fl.isEmpty()) {
			if (!emptyAllowed) {
				GRIFMessageLog.addLogicalError(mess, log, prefix + ResCvt.getString("DLG_VALUE_ERROR"));
			}
			return emptyAllowed;
		}
		if (fl.withDetach()) {
			GRIFMessageLog.addLogicalError(mess, log, prefix + ResCvt.msgFormat("DLG_MSG_INVALID_FORMULA", fl.getFormatedText()));
			return false;
		}
		Document doc = log == null ? null : log.getDoc();
		DataManager mng = doc == null ? null : doc.getLogicalManager();
		FormatLogsVerifyHelper verif = mng == null ? null : mng.getSyntaxVerifyHelper();
		if (verif != null) {
			try {
				if (!verif.verifySyntax(mng, null, cst, verif.getDefaultExpressionTarget(), false, fl.getFormatedText()) || verif.hasErrors()) {
					GRIFMessageLog.addLogicalError(mess, log, prefix + verif.getErrors());
					return false;
				}
			} catch (GrifException e) {
				GRIFMessageLog.addLogicalError(mess, log, prefix + e.getMessage());
				return false;
			}
		}
		return true;
	}

	// ----------------------------------------------------------------- compilation

	/** Sets the compiled form of the formula. */
	public void compile(String compiled, List<? extends Logical> logs) {
		_compiled = compiled == null ? "" : compiled;
		_logicals = logs == null ? new ArrayList<>() : new ArrayList<>(logs);
	}

	/** Back to the text form, keeping the current text. */
	public void uncompile() {
		_text = getFormatedText();
		_compiled = null;
		_logicals = null;
	}

	public boolean isCompiled() {
		return _compiled != null;
	}

	public String getCompiled() {
		return _compiled;
	}

	/** Logicals used, null when the formula is not compiled. */
	public List<Logical> getLogicals() {
		return _logicals;
	}

	@SuppressWarnings("unchecked")
	public <T extends Logical> T getFirstLogical() {
		return _logicals == null || _logicals.isEmpty() ? null : (T) _logicals.get(0);
	}

	/**
	 * Logicals used that are still in a document. The list is raw: callers take it as the list of
	 * the type they expect, by assignment or by a cast.
	 */
	@SuppressWarnings("rawtypes")
	public List getAttachedLogicals() {
		List<Logical> res = new ArrayList<>();
		if (_logicals != null) {
			for (Logical log : _logicals) {
				if (log != null && log.getDoc() != null) {
					res.add(log);
				}
			}
		}
		return res;
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getAttachedLogicals(Class<T> cl) {
		List<T> res = new ArrayList<>();
		for (Object log : getAttachedLogicals()) {
			if (cl.isInstance(log)) {
				res.add((T) log);
			}
		}
		return res;
	}

	public int getAttachedCount() {
		return getAttachedLogicals().size();
	}

	/** True when one of the logicals used is no longer in a document. */
	public boolean withDetach() {
		if (_logicals != null) {
			for (Logical log : _logicals) {
				if (log == null || log.getDoc() == null) {
					return true;
				}
			}
		}
		return false;
	}

	/** True when a logical of one of the given data types is used. */
	public boolean containsData(int... dataTypes) {
		if (_logicals != null) {
			for (Logical log : _logicals) {
				for (int type : dataTypes) {
					if (log != null && log.getDataType() == type) {
						return true;
					}
				}
			}
		}
		return false;
	}

	// ----------------------------------------------------------------- users

	public Logical getParent() {
		return _parent;
	}

	public void setParent(Logical parent) {
		_parent = parent;
	}

	/** The logicals used know the parent as a user. */
	public void attachs() {
		if (_logicals != null && _parent != null) {
			for (Logical log : _logicals) {
				if (log != null) {
					log.addUser(_parent);
				}
			}
		}
		_attached = true;
	}

	/** The logicals used forget the parent, unless another formula of the parent still uses them. */
	public void detachs() {
		if (_logicals != null && _parent != null) {
			for (Logical log : _logicals) {
				if (log != null && !usedElsewhere(log)) {
					log.removeUser(_parent);
				}
			}
		}
		_attached = false;
	}

	private boolean usedElsewhere(final Logical log) {
		final boolean[] found = { false };
		_parent.compilFormat(fl -> {
			if (fl != null && fl != this && fl._attached && fl._logicals != null && fl._logicals.contains(log)) {
				found[0] = true;
			}
			return true;
		});
		return found[0];
	}

	@Override
	public void compilFormat(FormatLogsCompiler compiler) {
		compiler.action(this);
	}

	// ----------------------------------------------------------------- text

	/** Text to compile: the source text, or the current text once compiled. */
	public String getText() {
		return _compiled == null ? _text : getFormatedText();
	}

	/** Displayed text, rebuilt from the names of the logicals used. */
	public String getFormatedText() {
		if (_compiled == null) {
			return _text;
		}
		Matcher m = REF.matcher(_compiled);
		StringBuilder sb = new StringBuilder();
		while (m.find()) {
			int idx = Integer.parseInt(m.group(1));
			Logical log = idx < _logicals.size() ? _logicals.get(idx) : null;
			m.appendReplacement(sb, Matcher.quoteReplacement(log == null ? "" : log.getExport()));
		}
		m.appendTail(sb);
		return sb.toString();
	}

	public boolean isEmpty() {
		return getFormatedText().trim().isEmpty() && (_logicals == null || _logicals.isEmpty());
	}

	@Override
	public String toString() {
		return getFormatedText();
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == this) {
			return true;
		}
		if (!(obj instanceof FormatLogicals)) {
			return false;
		}
		FormatLogicals o = (FormatLogicals) obj;
		if (_compiled != null && o._compiled != null) {
			return _compiled.equals(o._compiled) && _logicals.equals(o._logicals);
		}
		return getFormatedText().equals(o.getFormatedText());
	}

	@Override
	public int hashCode() {
		return getFormatedText().hashCode();
	}

	/** Copy sharing the logicals used, with the same parent, not attached. */
	@Override
	public FormatLogicals clone() {
		FormatLogicals clone = new FormatLogicals(_text);
		if (_compiled != null) {
			clone.compile(_compiled, _logicals);
		}
		clone._parent = _parent;
		return clone;
	}

	@Override
	public Consumer<LogPropParent> getParentRefUpdater() {
		return parent -> {
			if (parent instanceof Logical) {
				setParent((Logical) parent);
			}
		};
	}

	// ----------------------------------------------------------------- XML

	@Override
	public boolean isComplexProperty() {
		return false;
	}

	/**
	 * Element fl: the text (attribute text) when not compiled, else the compiled text (attribute
	 * code) and one ref element per logical used, giving its creation index.
	 */
	public void writeExternalXML(IndentWriter out) throws IOException {
		if (_compiled == null) {
			out.write("<fl text=\"" + XMLEscape.toXML(_text) + "\"/>");
			return;
		}
		out.write("<fl code=\"" + XMLEscape.toXML(_compiled) + "\"");
		if (_logicals.isEmpty()) {
			out.write("/>");
			return;
		}
		out.write(">");
		for (Logical log : _logicals) {
			Object create = log == null ? null : log.getProperty(Logical.PROP_CREATE);
			out.write("<ref logic=\"" + (create == null ? "-1" : create.toString()) + "\"/>");
		}
		out.write("</fl>");
	}

	/** Element propfl holding the formula of the property prop. */
	public void writeExternalXML(IndentWriter out, String prop) throws IOException {
		out.write("<propfl prop=\"" + XMLEscape.toXML(prop) + "\">");
		writeExternalXML(out);
		out.write("</propfl>\n");
	}

	@Override
	@Deprecated
	public void writeLogPropertyXML(IndentWriter out, String propName) throws IOException {
		writeExternalXML(out, propName);
	}

	/**
	 * Reads the attributes of an fl element: the text, or the compiled text whose references are
	 * added by {@link #addRef(Logical)} as the ref elements are read.
	 */
	@Override
	public CloneableLogProperty readLogPropertyXML(Map atts, XMLAttributHelper helper) throws SAXParseException {
		Object code = atts.get("code");
		if (code != null) {
			compile(code.toString(), Collections.emptyList());
		} else {
			Object text = atts.get("text");
			_text = text == null ? "" : text.toString();
			_compiled = null;
			_logicals = null;
		}
		return this;
	}

	/** Adds the next logical used by a compiled formula being read. */
	public void addRef(Logical log) {
		if (_logicals == null) {
			_logicals = new ArrayList<>();
		}
		_logicals.add(log);
	}
}
