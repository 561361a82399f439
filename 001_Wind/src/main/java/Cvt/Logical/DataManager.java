package Cvt.Logical;

import Computation.EngineComputeHelper;

import Cvt.Att.Attribut;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Event.LogListener;
import Cvt.Logical.FormatLogicals.FormatLogsCompileHelper;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.Name.UnallowedKeys;
import Cvt.Mediator;
import Cvt.Res.ResCvt;
import Cvt.Util.Collection.TreeRankLog;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtLong;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.IntStream;
import java.util.stream.Stream;

/**
 * Manager of the logicals of a document: holds them by data type, gives them their creation
 * index, finds them by name, checks names, tells its listeners about the changes, and writes them
 * to the document file.
 */
public abstract class DataManager {

	/** Default allowed names: a letter or an underscore, then letters, digits, '_' and '.'. */
	public static final Pattern NAME_PATTERN = Pattern.compile("[\\p{L}_][\\p{L}\\p{N}_.]*");

	protected Document _doc;
	/** Logicals by data type, in insertion order. */
	protected final Map<Integer, List<Logical>> _logicals = new LinkedHashMap<>();
	protected final List<LogListener> _listeners = new CopyOnWriteArrayList<>();
	/** Next creation index. */
	protected long _nextIdx = 1;
	protected boolean _treeRankAccessible = true;

	protected DataManager(Document doc) {
		_doc = doc;
	}

	/** Creation of the manager content, called by the constructors of the subclasses. */
	protected void create() {
		for (LogTypeDefine def : getLogTypeDefines()) {
			_logicals.computeIfAbsent(def.getDataType(), k -> new ArrayList<>());
		}
	}

	/** The logicals of the data type are held in the list of owner (one list for both managers). */
	protected void shareLogicals(DataManager owner, int dataType) {
		_logicals.put(dataType, owner._logicals.computeIfAbsent(dataType, k -> new ArrayList<>()));
	}

	// ----------------------------------------------------------------- description

	/** Type of the manager (the type of model). */
	public abstract int getType();

	/** Resource key of the name of the model. */
	public abstract String getModelName();

	public Document getDoc() {
		return _doc;
	}

	public void setDoc(Document doc) {
		_doc = doc;
	}

	public Mediator getMediator() {
		return _doc == null ? null : _doc.getMediator();
	}

	/** True when this manager is the logical manager of its document (not a sub manager). */
	public boolean isManagerOfTheDoc() {
		return _doc != null && _doc.getLogicalManager() == this;
	}

	/** Managers held by this one; null by default: the manager's own type is used (see CmdPageNew). */
	public List<DataManager> getSubManagers() {
		return null;
	}

	public boolean isLink(int dataType) {
		return false;
	}

	/** Data type of the links of the given manager type. */
	public int getLinkDataType(int mngType) {
		return -1;
	}

	/** Forbids (false) or allows the changes of structure, for instance during a simulation. */
	public void setTreeRankAccessible(boolean accessible) {
		_treeRankAccessible = accessible;
	}

	// ----------------------------------------------------------------- definitions

	public Collection<LogTypeDefine> getLogTypeDefines() {
		LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(getType());
		return f == null ? new ArrayList<>() : f.getDefines();
	}

	public LogTypeDefine getLogTypeDefine(int dataType) {
		for (LogTypeDefine def : getLogTypeDefines()) {
			if (def.getDataType() == dataType) {
				return def;
			}
		}
		return null;
	}

	/** Resource key of the name of the data type. */
	public String getTypeNameKey(int dataType) {
		LogTypeDefine def = getLogTypeDefine(dataType);
		return def == null ? null : def.getTypeNameKey();
	}

	public String getTypeName(int dataType) {
		String key = getTypeNameKey(dataType);
		return key == null ? String.valueOf(dataType) : ResCvt.getString(key);
	}

	public String getTypeShortName(int dataType) {
		LogTypeDefine def = getLogTypeDefine(dataType);
		return def == null || def.getShortName() == null ? String.valueOf(dataType) : def.getShortName();
	}

	/**
	 * Logical of the XML element when the model makes it itself (several classes of one data
	 * type), null otherwise: asks the sub managers by default.
	 */
	public Logical createLogicalFromXML(String xmlKey) {
		for (DataManager mng : getSubManagers() == null ? List.<DataManager>of() : getSubManagers()) {
			Logical log = mng.createLogicalFromXML(xmlKey);
			if (log != null) {
				return log;
			}
		}
		return null;
	}

	/** Data types held by the manager. */
	public int[] getTypesLogical() {
		Set<Integer> types = new TreeSet<>(_logicals.keySet());
		for (LogTypeDefine def : getLogTypeDefines()) {
			types.add(def.getDataType());
		}
		return types.stream().mapToInt(Integer::intValue).toArray();
	}

	/** Data types whose logicals the user may rename from their tables. */
	public int[] getRenamableLogTypes() {
		return getLogTypeDefines().stream().filter(LogTypeDefine::isRenamable).mapToInt(LogTypeDefine::getDataType).toArray();
	}

	/** True when the logical is a data (variable, constant, table...) of the model. */
	public boolean isData(Logical log) {
		LogTypeDefine def = getLogTypeDefine(log.getDataType());
		return def != null && def.isData();
	}

	/** True when the name of the logical may follow its ID. */
	public boolean isAutonameAllowed(Logical log) {
		LogTypeDefine def = getLogTypeDefine(log.getDataType());
		return def == null ? log.getProperty(Logical.PROP_AUTONAME) != null : def.getProperty(Logical.PROP_AUTONAME) != null;
	}

	/**
	 * Data types whose names must not clash with the ones of the given type: the data types all
	 * share one namespace, every other type is alone.
	 */
	public Set<Integer> getDataTypesOfSameNamespace(int dataType) {
		Set<Integer> res = new LinkedHashSet<>();
		LogTypeDefine def = getLogTypeDefine(dataType);
		if (def != null && def.isData()) {
			for (LogTypeDefine d : getLogTypeDefines()) {
				if (d.isData()) {
					res.add(d.getDataType());
				}
			}
		}
		res.add(dataType);
		return res;
	}

	// ----------------------------------------------------------------- helpers of the model

	public abstract EvaluateHelper getEvaluateHelper();

	public abstract EvaluateHelper getEvaluateSimulationHelper();

	public abstract FormatLogsVerifyHelper getSyntaxVerifyHelper();

	public abstract FormatLogsCompileHelper getCompileHelper();

	public abstract RecursiveEvaluator getRecursiveEvaluator();

	public abstract EngineComputeHelper getComputeHelper();

	/** Creates a variable, or a constant when cst, of the model (not added to the manager). */
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		double v = value == null ? 0.0 : value;
		LogVar var = cst ? new LogCst(name, domain, v) : new LogVar(name, domain, v);
		var.setDoc(_doc);
		var.setProperty(LogVar.PROP_DIMENSION, dim);
		return var;
	}

	/** Names proposed for completion when typing a formula: every data of the model. */
	public Collection<Object> getCompletionList() {
		return completionList(false);
	}

	/** Names proposed for completion when only constants are allowed. */
	public Collection<Object> getCstCompletionList() {
		return completionList(true);
	}

	private Collection<Object> completionList(boolean cstOnly) {
		Set<Object> res = new TreeSet<>();
		for (List<Logical> logs : _logicals.values()) {
			for (Logical log : logs) {
				if (isData(log) && (!cstOnly || log instanceof LogCst)) {
					res.add(log.getExport());
				}
			}
		}
		return res;
	}

	// ----------------------------------------------------------------- content

	/** Logicals of the data type, of every data type when dataType is 0. */
	private List<Logical> list(int dataType) {
		if (dataType == 0) {
			List<Logical> all = new ArrayList<>();
			_logicals.values().forEach(all::addAll);
			return all;
		}
		List<Logical> lst = _logicals.get(dataType);
		return lst == null ? Collections.emptyList() : lst;
	}

	public int size(int dataType) {
		return list(dataType).size();
	}

	public int size() {
		return _logicals.values().stream().mapToInt(List::size).sum();
	}

	public boolean isEmpty(int dataType) {
		return list(dataType).isEmpty();
	}

	/** True when the manager holds no model object. */
	public boolean isEmptyManager() {
		return size() == 0;
	}

	public boolean contains(int dataType, Logical log) {
		return list(dataType).contains(log);
	}

	public Logical get(int dataType, int idx) {
		return list(dataType).get(idx);
	}

	/** Position of the logical among the logicals of its type, -1 when absent. */
	public int indice(int dataType, Logical log) {
		return list(dataType).indexOf(log);
	}

	public Iterator<? extends Logical> iterator() {
		List<Logical> all = new ArrayList<>();
		_logicals.values().forEach(all::addAll);
		return all.iterator();
	}

	/** Logicals of the data types, type after type. */
	public Iterator<? extends Logical> iterator(int... dataTypes) {
		List<Logical> res = new ArrayList<>();
		for (int type : dataTypes) {
			res.addAll(list(type));
		}
		return res.iterator();
	}

	/** Logicals of the data types, type after type. */
	@SuppressWarnings("unchecked")
	public <T extends Logical> Collection<T> logicals(int... dataTypes) {
		List<Logical> res = new ArrayList<>();
		for (int type : dataTypes) {
			res.addAll(list(type));
		}
		return (Collection<T>) res;
	}

	/** Logicals of the data types that are instances of cl. */
	public <T> Stream<T> stream(Class<T> cl, int... dataTypes) {
		List<Logical> res = new ArrayList<>();
		for (int type : dataTypes) {
			res.addAll(list(type));
		}
		return res.stream().filter(cl::isInstance).map(cl::cast);
	}

	public <T> List<T> list(Class<T> cl, int dataType) {
		return stream(cl, dataType).collect(Collectors.toList());
	}

	/** Ranked collection of the logicals of the type. */
	public TreeRankLog collect(int dataType) {
		TreeRankLog res = new TreeRankLog();
		res.addAll(list(dataType));
		return res;
	}

	/** Attributes (data type 108) linked to at least one of the data types. */
	public Collection<Attribut> collectAttributs(int... dataTypes) {
		List<Attribut> res = new ArrayList<>();
		for (Logical log : list(DataTypes.ATTRIBUT)) {
			Attribut att = (Attribut) log;
			for (int type : dataTypes) {
				if (att.isLinkedDataType(type)) {
					res.add(att);
					break;
				}
			}
		}
		return res;
	}

	/** Logicals of the type among logs. */
	public Collection<Logical> getConcernedLogicals(Collection<Logical> logs, int dataType) {
		if (logs == null) {
			return new ArrayList<>(list(dataType));
		}
		return logs.stream().filter(l -> l.getDataType() == dataType).collect(Collectors.toList());
	}

	// ----------------------------------------------------------------- search

	/** Logical named name, of the data type, or of any data type when dataType is 0. */
	public Logical findByName(int dataType, String name) {
		if (name == null) {
			return null;
		}
		for (Logical log : dataType == 0 ? (Iterable<Logical>) () -> _logicals.values().stream().flatMap(List::stream).iterator() : list(dataType)) {
			if (name.equals(log.getProperty(Logical.PROP_NAME))) {
				return log;
			}
		}
		return null;
	}

	/** First logical named name among the data types, in their order. */
	public Logical findByName(String name, int... dataTypes) {
		for (int type : dataTypes) {
			Logical log = findByName(type, name);
			if (log != null) {
				return log;
			}
		}
		return null;
	}

	/** Logical named name among the data types of the namespace of dataType. */
	public Logical findByNamespace(int dataType, String name) {
		for (int type : getDataTypesOfSameNamespace(dataType)) {
			Logical log = findByName(type, name);
			if (log != null) {
				return log;
			}
		}
		return null;
	}

	public Logical findByExport(int dataType, String export) {
		for (Logical log : list(dataType)) {
			if (log.getExport().equals(export)) {
				return log;
			}
		}
		return null;
	}

	/** Logical of the type whose ID is id, or null. */
	public Logical findByIdspace(int dataType, CvtLong id) {
		for (Logical log : list(dataType)) {
			if (log.getID() == id.Long()) {
				return log;
			}
		}
		return null;
	}

	/** Every logical of the manager, type after type. */
	public Collection<Logical> collectAll() {
		List<Logical> res = new ArrayList<>();
		_logicals.values().forEach(res::addAll);
		return res;
	}

	/** Text of the description of the property of the data type (its key when it has none). */
	public String getPropertyName(int dataType, String propKey) {
		LogTypeDefine def = getLogTypeDefine(dataType);
		LogPropDefine prop = def == null ? null : def.getProperty(propKey);
		return prop == null || prop.getDescKey() == null ? propKey : ResCvt.getString(prop.getDescKey());
	}

	/** The name made valid: forbidden characters become '_', a leading digit gets a '_' before it. */
	public String normalizeName(int dataType, String name) {
		if (name == null || name.isEmpty()) {
			return "_";
		}
		StringBuilder sb = new StringBuilder();
		for (char c : name.toCharArray()) {
			sb.append(Character.isLetterOrDigit(c) || c == '_' || c == '.' ? c : '_');
		}
		if (!Character.isLetter(sb.charAt(0)) && sb.charAt(0) != '_') {
			sb.insert(0, '_');
		}
		return sb.toString();
	}

	/** A free name for the type built on base: base itself, else base_1, base_2... */
	public String getNewName(String base, int dataType) {
		return getNewName(base, dataType, new java.util.HashSet<>());
	}

	/** A name built on base that is free for the type and not among forbidden. */
	public String getNewName(String base, int dataType, Set<String> forbidden) {
		String name = normalizeName(dataType, base);
		int i = 1;
		String res = name;
		int limit = forbidden.size() + 1;
		for (int type : getDataTypesOfSameNamespace(dataType)) {
			limit += size(type);
		}
		while (forbidden.contains(res) || !verifyName(dataType, res)) {
			if (i > limit) {
				throw new IllegalArgumentException(ResCvt.msgFormat("DLG_MSG_NAME_INVALID_MF", name));
			}
			res = name + "_" + i++;
		}
		return res;
	}

	/** Manager of the type: this one or one of its sub managers, null when none. */
	public DataManager getSubManager(int mngType) {
		if (getType() == mngType) {
			return this;
		}
		for (DataManager mng : getSubManagers() == null ? List.<DataManager>of() : getSubManagers()) {
			if (mng.getType() == mngType) {
				return mng;
			}
		}
		return null;
	}

	/** The manager holding the data of the model: this one. */
	public DataManager getDataManager() {
		return this;
	}

	/** Greatest ID among the logicals of the type, 0 when there is none. */
	public long getLastID(int dataType) {
		long last = 0;
		for (Logical log : list(dataType)) {
			last = Math.max(last, log.getID());
		}
		return last;
	}

	/** Last ID of the data types numbered together with dataType (by default, dataType alone). */
	public long getLastIDSpace(int dataType) {
		return getLastID(dataType);
	}

	/** Name base + number, from start, that is free for the type. */
	public String findAvailableName(String base, int dataType, int start) {
		int i = Math.max(start, 0);
		while (!verifyName(dataType, base + i)) {
			i++;
		}
		return base + i;
	}

	/** Removes the quotes or brackets an engine puts around a name. */
	public static String unQuote(String name) {
		if (name == null || name.length() < 2) {
			return name;
		}
		char first = name.charAt(0);
		char last = name.charAt(name.length() - 1);
		if ((first == '"' && last == '"') || (first == '\'' && last == '\'') || (first == '[' && last == ']')) {
			return name.substring(1, name.length() - 1);
		}
		return name;
	}

	// ----------------------------------------------------------------- names

	/** Words names may not start with, end with or be, with the data types concerned. */
	public UnallowedKeys getUnallowedKeys() {
		return new UnallowedKeys();
	}

	public boolean verifyName(int dataType, String name) {
		return verifyName(new GRIFMessages(), dataType, name);
	}

	/**
	 * Checks a new name for the data type: not empty, allowed characters, no unallowed word, not used
	 * in the namespace of the type. The reasons of a refusal go to mess.
	 */
	public boolean verifyName(GRIFMessages mess, int dataType, String name) {
		if (name == null || name.trim().isEmpty()) {
			mess.addError(ResCvt.getString("DLG_MSG_NAME_EMPTY"));
			return false;
		}
		LogTypeDefine def = getLogTypeDefine(dataType);
		Pattern pattern = def != null && def.getNamePattern() != null ? def.getNamePattern() : NAME_PATTERN;
		if (!pattern.matcher(name).matches()) {
			mess.addError(ResCvt.msgFormat("DLG_MSG_NAME_INVALID_MF", name));
			return false;
		}
		Iterator<UnallowedKeys.UnallowedKey> keys = getUnallowedKeys().iterator();
		while (keys.hasNext()) {
			UnallowedKeys.UnallowedKey key = keys.next();
			int[] types = key.getDataType();
			if (types != null && types.length > 0 && IntStream.of(types).noneMatch(t -> t == dataType)) {
				continue;
			}
			String word = key.getUnallowedKey();
			boolean refused;
			switch (key.getKeyWordPos()) {
			case UnallowedKeys.STARTS_WITH:
				refused = name.startsWith(word);
				break;
			case UnallowedKeys.ENDS_WITH:
				refused = name.endsWith(word);
				break;
			default:
				refused = name.equals(word);
				break;
			}
			if (refused) {
				mess.addError(ResCvt.msgFormat("DLG_MSG_NAME_UNALLOWED_MF", name, word));
				return false;
			}
		}
		if (findByNamespace(dataType, name) != null) {
			mess.addError(ResCvt.msgFormat("DLG_MSG_NAME_ALREADY_USED_MF", name));
			return false;
		}
		return true;
	}

	// ----------------------------------------------------------------- changes

	public long getNextIdx() {
		return _nextIdx;
	}

	public void setNextIdx(long nextIdx) {
		_nextIdx = nextIdx;
	}

	/**
	 * Adds the logical to its type, gives it the document and a creation index when it has none,
	 * and attaches its formulas.
	 */
	public void addLogical(Logical log) {
		fireWillBeAdded(log);
		addLogicalSilently(log);
		fireAdded(log);
	}

	/** Adds without telling the listeners (file reading). */
	public void addLogicalSilently(Logical log) {
		if (log.getDoc() == null) {
			log.setDoc(_doc);
		}
		Long create = log.getLongProperty(Logical.PROP_CREATE);
		if (create == null || create.longValue() < 0) {
			log.setProperty(Logical.PROP_CREATE, new CvtLong(_nextIdx++));
		} else if (create.longValue() >= _nextIdx) {
			_nextIdx = create.longValue() + 1;
		}
		List<Logical> lst = _logicals.computeIfAbsent(log.getDataType(), k -> new ArrayList<>());
		if (!lst.contains(log)) {
			lst.add(log);
		}
		log.fireUsersAttach();
	}

	/** Removes the logicals; once the listeners are told, they are no longer in the document. */
	public void removeLogical(Logical... logs) {
		fireWillBeRemoved(logs);
		List<Logical> removed = new ArrayList<>();
		for (Logical log : logs) {
			List<Logical> lst = _logicals.get(log.getDataType());
			if (lst != null && lst.remove(log)) {
				log.fireUsersDetach();
				removed.add(log);
			}
		}
		fireRemoved(logs);
		removed.forEach(log -> log.setDoc(null));
	}

	/** Removes everything, for a document closed for good. */
	public void trash() {
		for (List<Logical> logs : _logicals.values()) {
			for (Logical log : logs) {
				log.trash();
			}
		}
		_logicals.clear();
		_listeners.clear();
	}

	public void setFlagLogicals(long flag) {
		for (List<Logical> logs : _logicals.values()) {
			for (Logical log : logs) {
				log.setFlag(flag);
			}
		}
	}

	public void resetFlagBinLogicals(long bits, int... dataTypes) {
		for (int type : dataTypes) {
			for (Logical log : list(type)) {
				log.resetFlagBin(bits);
			}
		}
	}

	/** Logs the flags of the logicals, for debugging. */
	public void printFlags(String title) {
		StringBuilder sb = new StringBuilder(title).append('\n');
		for (List<Logical> logs : _logicals.values()) {
			for (Logical log : logs) {
				sb.append("  ").append(log.getExport()).append(" : ").append(Long.toBinaryString(log.getFlag())).append('\n');
			}
		}
		Loggeur.log(Loggeur.FINEST, sb.toString());
	}

	// ----------------------------------------------------------------- checks

	/** Checks the whole model before a computation or a simulation. */
	public boolean isCorrect(GRIFMessages mess, OptionsToolsInterface opts) {
		return verifyLogicals(null, mess, opts);
	}

	/**
	 * Checks the logicals (all of them when logs is null), each one then the type rules of its
	 * definition.
	 */
	public boolean verifyLogicals(Collection<Logical> logs, GRIFMessages mess, OptionsToolsInterface opts) {
		boolean ok = true;
		Collection<Logical> all = logs;
		if (all == null) {
			all = new ArrayList<>();
			for (List<Logical> l : _logicals.values()) {
				all.addAll(l);
			}
		}
		for (Logical log : all) {
			ok &= log.isCorrect(mess, opts);
			LogTypeDefine def = getLogTypeDefine(log.getDataType());
			if (def != null && def.getCheckers() != null) {
				for (Cvt.Check.LogChecker checker : def.getCheckers()) {
					if (checker.canCheck(log)) {
						GRIFMessages checks = new GRIFMessages();
						checker.check(log, checks);
						ok &= !checks.containsErrors();
						mess.addMessages(checks);
					}
				}
			}
		}
		return ok;
	}

	/** Checks that no two logicals share an export name. */
	public boolean verifyExport(Iterator<? extends Logical> logs, GRIFMessages mess, String errMsg) {
		Map<String, Logical> seen = new HashMap<>();
		boolean ok = true;
		while (logs.hasNext()) {
			Logical log = logs.next();
			Logical other = seen.put(log.getExport(), log);
			if (other != null && other != log) {
				GRIFMessageLog.addLogicalError(mess, log, errMsg + " " + log.getExport());
				ok = false;
			}
		}
		return ok;
	}

	// ----------------------------------------------------------------- listeners

	public void addLogicalListener(LogListener l) {
		if (!_listeners.contains(l)) {
			_listeners.add(l);
		}
	}

	public void removeLogicalListener(LogListener l) {
		_listeners.remove(l);
	}

	private static LogEvent[] events(Logical... logs) {
		LogEvent[] evts = new LogEvent[logs.length];
		for (int i = 0; i < logs.length; i++) {
			evts[i] = new LogEvent(logs[i]);
		}
		return evts;
	}

	public void fireWillBeAdded(Logical... logs) {
		LogEvent[] evts = events(logs);
		_listeners.forEach(l -> l.willBeAdded(evts));
	}

	public void fireAdded(Logical... logs) {
		LogEvent[] evts = events(logs);
		_listeners.forEach(l -> l.added(evts));
	}

	public void fireWillBeRemoved(Logical... logs) {
		LogEvent[] evts = events(logs);
		_listeners.forEach(l -> l.willBeRemoved(evts));
	}

	public void fireRemoved(Logical... logs) {
		LogEvent[] evts = events(logs);
		_listeners.forEach(l -> l.removed(evts));
	}

	public void willBeModified(LogEvent... evts) {
		_listeners.forEach(l -> l.willBeModified(evts));
	}

	public void modified(LogEvent... evts) {
		_listeners.forEach(l -> l.modified(evts));
	}

	/** Tells that the property of the logical changed. */
	public void fireLogicalModified(Logical log, String prop) {
		modified(new LogEventOneProp(log, prop, null, log.getProperty(prop)));
	}

	/** Tells that every logical of the type changed. */
	public void fireLogicalModified(int dataType) {
		List<Logical> logs = list(dataType);
		if (!logs.isEmpty()) {
			modified(events(logs.toArray(new Logical[0])));
		}
	}

	// ----------------------------------------------------------------- XML

	/** Element logicals-manager, one element per logical, by data type. */
	public void writeExternalXML(IndentWriter out) throws IOException {
		writeHeaderXML(out);
		for (List<Logical> logs : _logicals.values()) {
			for (Logical log : logs) {
				log.writeExternalXML(out);
			}
		}
		writeFooterXML(out);
	}

	public void writeHeaderXML(IndentWriter out) throws IOException {
		out.write("<logicals-manager type=\"" + getType() + "\" next-id=\"" + getNextIdx() + "\">\n");
		out.addIndent(1);
	}

	public void writeFooterXML(IndentWriter out) throws IOException {
		out.addIndent(-1);
		out.write("</logicals-manager>\n");
	}

	@Override
	public String toString() {
		return ResCvt.getString(getModelName());
	}
}
