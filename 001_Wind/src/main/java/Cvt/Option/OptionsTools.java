package Cvt.Option;

import Computation.Bank.BankUser;

import Cvt.ApplOptionsCreator;
import Cvt.Document;
import Cvt.Import.XMLVersionHandler;
import Cvt.Law.Law;
import Cvt.Law.LawProfiler;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.Profilers.BasicProfiler;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionToolsProfiler;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtColor;
import Util.DigitsFormater;
import Util.Graphics.TextPaintConfiguration;
import Util.IO.IndentWriter;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Properties;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

/**
 * The option set of the application or of a document: options are defined once with their default
 * value (which fixes their class), then read, set and written. Each option is stored under
 * "key$id" in the ini properties, and as an option entity in the document XML.
 */
public class OptionsTools implements OptionsToolsInterface, Iterable<OptionTools>, Cloneable, BankUser
{
	public static final String KEY_ID_SEPARATOR = "$";

	/** Profilers known for every option set, by value class. */
	private static final Map<Class, OptionToolsProfiler> __defaultProfilers = new LinkedHashMap<>();
	/** Each change takes a new indice, so indices of different sets never meet. */
	private static final AtomicLong __indices = new AtomicLong();

	static
	{
		__defaultProfilers.put(Boolean.class, new BasicProfiler(Boolean::valueOf));
		__defaultProfilers.put(Long.class, new BasicProfiler(s -> Long.valueOf(s.trim())));
		__defaultProfilers.put(Integer.class, new BasicProfiler(s -> Integer.valueOf(s.trim())));
		__defaultProfilers.put(Double.class, new BasicProfiler(s -> Double.valueOf(s.trim())));
		__defaultProfilers.put(Float.class, new BasicProfiler(s -> Float.valueOf(s.trim())));
		__defaultProfilers.put(String.class, new BasicProfiler(s -> s));
		__defaultProfilers.put(Law.class, new LawProfiler());
		__defaultProfilers.put(Color.class, new BasicProfiler(s -> CvtColor.parse(s, null), c -> new CvtColor((Color) c).toString()));
		__defaultProfilers.put(FormatLogicals.class, new BasicProfiler(FormatLogicals::new, fl -> ((FormatLogicals) fl).getFormatedText()));
		__defaultProfilers.put(ShapePaintConfiguration.class, new BasicProfiler(ShapePaintConfiguration::valueOf));
		__defaultProfilers.put(LinePaintConfiguration.class, new BasicProfiler(LinePaintConfiguration::valueOf));
		__defaultProfilers.put(TextPaintConfiguration.class, new BasicProfiler(TextPaintConfiguration::valueOf));
		__defaultProfilers.put(DigitsFormater.class, new BasicProfiler(DigitsFormater::valueOf));
		__defaultProfilers.put(ViewOrToolTipOption.class, new BasicProfiler(ViewOrToolTipOption::valueOf));
		__defaultProfilers.put(StringListOption.class, new BasicProfiler(StringListOption::valueOf));
		__defaultProfilers.put(NumberListOption.class, new BasicProfiler(NumberListOption::valueOf));
		__defaultProfilers.put(PageFormatOption.class, new BasicProfiler(PageFormatOption::valueOf));
		__defaultProfilers.put(OptionBoolNullable.class, new BasicProfiler(OptionBoolNullable::valueOf, OptionToolsProfiler.NullableType.BOOL));
		__defaultProfilers.put(OptionDoubleNullable.class, new BasicProfiler(OptionDoubleNullable::valueOf, OptionToolsProfiler.NullableType.DOUBLE));
	}

	/** Adds a profiler known to every option set (for values of a class defined outside this package). */
	public static void addDefaultProfiler(Class clazz, OptionToolsProfiler profiler)
	{
		__defaultProfilers.put(clazz, profiler);
	}

	protected LinkedHashMap<String, OptionTools> _options = new LinkedHashMap<>();
	private List<OptionsToolsListener> _listeners = new ArrayList<>();
	private Map<Class, OptionToolsProfiler> _profilers = new HashMap<>();
	private Map<String, OptionToolsProfiler> _keyIDProfilers = new HashMap<>();
	private long _indice = __indices.incrementAndGet();

	public OptionsTools()
	{
	}

	//---------------------------------------------------------------------------------------------
	public static String getfullID(String key, String id)
	{
		return key + KEY_ID_SEPARATOR + id;
	}

	/**
	 * Copy of an option value: immutable values are shared, cloneable ones are cloned.
	 */
	public static Object cloneObject(Object obj)
	{
		if (obj == null || obj instanceof String || obj instanceof Number || obj instanceof Boolean || obj instanceof Enum)
			return obj;
		if (obj instanceof Cloneable)
		{
			try
			{
				Method clone = obj.getClass().getMethod("clone");
				return clone.invoke(obj);
			}
			catch (ReflectiveOperationException | RuntimeException e)
			{
				Loggeur.log(Level.FINEST, "Option value shared, not cloned: " + obj.getClass());
			}
		}
		return obj;
	}

	public String getOptionsEntityName()
	{
		return "options";
	}

	public String getOptionEntityName()
	{
		return "option";
	}

	//---------------------------------------------------------------------------------------------
	public long getIndice()
	{
		return _indice;
	}

	/** Marks the set as changed, so users of getIndice reload what they took from it. */
	public void changeIndice()
	{
		_indice = __indices.incrementAndGet();
	}

	@Override
	public void addOptionsToolsListener(OptionsToolsListener listener)
	{
		if (!_listeners.contains(listener))
			_listeners.add(listener);
	}

	@Override
	public void removeOptionsToolsListener(OptionsToolsListener listener)
	{
		_listeners.remove(listener);
	}

	protected void fireOptionChanged(OptionTools oldOpt, OptionTools newOpt)
	{
		changeIndice();
		for (OptionsToolsListener listener : new ArrayList<>(_listeners))
			listener.optionChanged(oldOpt, newOpt);
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * Defines (or redefines) an option with its default value, which becomes its value.
	 */
	@Override
	public void defineProperty(String key, String id, Object val)
	{
		String fullID = getfullID(key, id);
		OptionTools old = _options.get(fullID);
		OptionTools opt = new OptionTools(key, id, val);
		_options.put(fullID, opt);
		if (old != null && !Objects.equals(old.getProperty(), opt.getProperty()))
			fireOptionChanged(old, opt);
		else
			changeIndice();
	}

	/** Defines each option of src not yet defined here, with src's current value as default. */
	@Override
	public void defineProperties(OptionsToolsInterface src)
	{
		for (Iterator<? extends OptionToolsInterface> it = src.iterator(); it.hasNext();)
		{
			OptionToolsInterface opt = it.next();
			if (getOptionTools(opt.getKey(), opt.getID()) == null)
				defineProperty(opt.getKey(), opt.getID(), cloneObject(opt.getProperty()));
		}
	}

	@Override
	public void removeProperty(String key, String id)
	{
		OptionTools old = _options.remove(getfullID(key, id));
		if (old != null)
			fireOptionChanged(old, null);
	}

	/**
	 * Sets the value of a defined option; the value must have the class of the default. Setting an
	 * undefined option is refused (logged).
	 */
	@Override
	public void setProperty(String key, String id, Object val)
	{
		OptionTools opt = _options.get(getfullID(key, id));
		if (opt == null)
		{
			Loggeur.log(Level.WARNING, "Undefined option " + getfullID(key, id));
			return;
		}
		if (Objects.equals(opt.getProperty(), val))
			return;
		OptionTools old = opt.clone();
		if (opt.setProperty(val))
			fireOptionChanged(old, opt);
	}

	@Override
	public Object getProperty(String key, String id)
	{
		OptionTools opt = _options.get(getfullID(key, id));
		return opt == null ? null : opt.getProperty();
	}

	/** True only for an option holding Boolean.TRUE. */
	@Override
	public boolean isProperty(String key, String id)
	{
		return Boolean.TRUE.equals(getProperty(key, id));
	}

	@Override
	public double getFloatProperty(String key, String id)
	{
		Object val = getProperty(key, id);
		return val instanceof Number ? ((Number) val).doubleValue() : 0;
	}

	@Override
	public long getLongProperty(String key, String id)
	{
		Object val = getProperty(key, id);
		return val instanceof Number ? ((Number) val).longValue() : 0;
	}

	@Override
	public DigitsFormater getFormater()
	{
		return (DigitsFormater) getProperty("Digits", "Format");
	}

	public OptionTools getOptionTools(String keyid)
	{
		return _options.get(keyid);
	}

	public OptionTools getOptionTools(String key, String id)
	{
		return _options.get(getfullID(key, id));
	}

	public boolean contains(String key, String id)
	{
		return _options.containsKey(getfullID(key, id));
	}

	public int size()
	{
		return _options.size();
	}

	@Override
	public Iterator<OptionTools> iterator()
	{
		return _options.values().iterator();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public void addOptionToolsProfiler(Class clazz, OptionToolsProfiler profiler)
	{
		_profilers.put(clazz, profiler);
	}

	@Override
	public void addOptionToolsProfiler(String key, String id, OptionToolsProfiler profiler)
	{
		_keyIDProfilers.put(getfullID(key, id), profiler);
	}

	@Override
	public Map<Class, OptionToolsProfiler> getProfilers()
	{
		return _profilers;
	}

	@Override
	public Map<String, OptionToolsProfiler> getKeyIDProfilers()
	{
		return _keyIDProfilers;
	}

	/**
	 * Profiler of an option: the one given for its key/id, else the one of its value class (or of
	 * a super class or interface), this set's own first.
	 */
	public OptionToolsProfiler getOptionToolsProfiler(String key, String id)
	{
		OptionToolsProfiler prof = _keyIDProfilers.get(getfullID(key, id));
		if (prof != null)
			return prof;
		OptionTools opt = _options.get(getfullID(key, id));
		if (opt == null)
			return null;
		Object val = opt.getDefValue() != null ? opt.getDefValue() : opt.getProperty();
		return val == null ? null : getProfiler(val.getClass());
	}

	public OptionToolsProfiler getProfiler(Class clazz)
	{
		for (Class c = clazz; c != null; c = c.getSuperclass())
		{
			OptionToolsProfiler prof = findProfiler(c);
			if (prof != null)
				return prof;
			for (Class itf : c.getInterfaces())
			{
				prof = findProfiler(itf);
				if (prof != null)
					return prof;
			}
		}
		return null;
	}

	private OptionToolsProfiler findProfiler(Class c)
	{
		OptionToolsProfiler prof = _profilers.get(c);
		return prof != null ? prof : __defaultProfilers.get(c);
	}

	/** Profiler of the options created on the fly with a nullable type. */
	protected OptionToolsProfiler getProfiler(OptionToolsProfiler.NullableType type)
	{
		for (OptionToolsProfiler prof : __defaultProfilers.values())
			if (prof.isNullableProperty() && prof.getType() == type)
				return prof;
		return null;
	}

	//---------------------------------------------------------------------------------------------
	/**
	 * Reads the values of the defined options from the properties; unreadable values are logged
	 * and the current value kept.
	 */
	@Override
	public void readProfile(Properties prop)
	{
		for (OptionTools opt : _options.values())
		{
			String fullID = getfullID(opt.getKey(), opt.getID());
			if (!prop.containsKey(fullID))
				continue;
			OptionToolsProfiler prof = getOptionToolsProfiler(opt.getKey(), opt.getID());
			if (prof == null)
				continue;
			Object val = prof.readProfile(prop, fullID);
			if (val != null && (opt.getDefValue() == null || opt.getDefValue().getClass() == val.getClass()))
				opt.value = val;
			else
				Loggeur.log(Level.CONFIG, "Option " + fullID + " not read: " + prop.getProperty(fullID));
		}
		changeIndice();
	}

	@Override
	public void writeProfile(Properties prop)
	{
		for (OptionTools opt : _options.values())
		{
			if (opt.isTmpOption() || opt.getProperty() == null)
				continue;
			OptionToolsProfiler prof = getOptionToolsProfiler(opt.getKey(), opt.getID());
			if (prof != null)
				prof.writeProfile(prop, getfullID(opt.getKey(), opt.getID()), opt.getProperty());
		}
	}

	/**
	 * Writes the options entity; without writeDefaultValue only the options whose value differs
	 * from the default.
	 */
	public void writeExternalXML(IndentWriter out, boolean writeDefaultValue) throws IOException
	{
		out.write("<");
		out.write(getOptionsEntityName());
		out.write(">\n");
		out.addIndent(1);
		for (OptionTools opt : _options.values())
		{
			if (opt.isTmpOption())
				continue;
			OptionToolsProfiler prof = getOptionToolsProfiler(opt.getKey(), opt.getID());
			if (prof == null)
				continue;
			if (opt.writeExternalXML(out, this, prof, writeDefaultValue))
				out.write("\n");
		}
		out.addIndent(-1);
		out.write("</");
		out.write(getOptionsEntityName());
		out.write(">");
	}

	/**
	 * Reads one option entity (attributes key, id, value and, for options created on the fly,
	 * type). An undefined option without type is ignored.
	 */
	public void readExternalXML(Map attribMap, XMLVersionHandler helper) throws Exception
	{
		String key = (String) attribMap.get("key");
		String id = (String) attribMap.get("id");
		String valStr = (String) attribMap.get("value");
		String type = (String) attribMap.get("type");
		if (key == null || id == null)
			return;
		OptionToolsProfiler prof = getOptionToolsProfiler(key, id);
		if (prof == null && type != null)
		{
			prof = getProfiler(OptionToolsProfiler.NullableType.valueOf(type));
			if (prof != null)
			{
				Object val = prof.readProfileXML(valStr, helper);
				if (val != null)
					defineProperty(key, id, val);
				return;
			}
		}
		if (prof == null)
		{
			Loggeur.log(Level.CONFIG, "Unknown option " + getfullID(key, id));
			return;
		}
		Object val = prof.readProfileXML(valStr, helper);
		OptionTools opt = _options.get(getfullID(key, id));
		if (val != null && opt != null && (opt.getDefValue() == null || opt.getDefValue().getClass() == val.getClass()))
			opt.value = val;
		changeIndice();
	}

	//---------------------------------------------------------------------------------------------
	@Override
	public OptionsTools clone()
	{
		OptionsTools clone = new OptionsTools();
		cloneKey(clone, (String[]) null);
		return clone;
	}

	/**
	 * Copies into dst the options of the given keys (all when keys is null), with this set's
	 * profilers; listeners are not copied.
	 */
	public void cloneKey(OptionsTools dst, String... keys)
	{
		List<String> keyList = keys == null ? null : Arrays.asList(keys);
		for (Map.Entry<String, OptionTools> entry : _options.entrySet())
		{
			if (keyList == null || keyList.contains(entry.getValue().getKey()))
				dst._options.put(entry.getKey(), entry.getValue().clone());
		}
		dst._profilers.putAll(_profilers);
		dst._keyIDProfilers.putAll(_keyIDProfilers);
		dst.changeIndice();
	}

	@Override
	public OptionsTools cloneKey(String... keys)
	{
		OptionsTools clone = new OptionsTools();
		cloneKey(clone, keys);
		return clone;
	}

	@Override
	public void copy(OptionsToolsInterface src, boolean updateExistingOnly)
	{
		copy(src, updateExistingOnly, true);
	}

	public void copy(OptionsToolsInterface src, boolean updateExistingOnly, boolean notify)
	{
		copy(src, updateExistingOnly, notify, false);
	}

	/**
	 * Copies the values of src. With updateExistingOnly, options of src not defined here are
	 * skipped (otherwise they are defined). With notify, listeners hear of each change. With
	 * withDefaults, the default values of src are taken too.
	 */
	public void copy(OptionsToolsInterface src, boolean updateExistingOnly, boolean notify, boolean withDefaults)
	{
		for (Iterator<? extends OptionToolsInterface> it = src.iterator(); it.hasNext();)
		{
			OptionToolsInterface srcOpt = it.next();
			String fullID = getfullID(srcOpt.getKey(), srcOpt.getID());
			OptionTools opt = _options.get(fullID);
			if (opt == null)
			{
				if (updateExistingOnly)
					continue;
				opt = new OptionTools(srcOpt.getKey(), srcOpt.getID(), cloneObject(srcOpt.getDefValue()));
				_options.put(fullID, opt);
			}
			OptionTools old = opt.clone();
			if (withDefaults)
				opt.defValue = cloneObject(srcOpt.getDefValue());
			opt.value = cloneObject(srcOpt.getProperty());
			if (notify && !Objects.equals(old.getProperty(), opt.getProperty()))
				fireOptionChanged(old, opt);
		}
		src.getProfilers().forEach(_profilers::putIfAbsent);
		src.getKeyIDProfilers().forEach(_keyIDProfilers::putIfAbsent);
		changeIndice();
	}

	/**
	 * True when both sets hold the same options with equal values, the ids listed excepted.
	 */
	@Override
	public boolean equalsBut(OptionsToolsInterface optsToCompare, List<String> ids)
	{
		Map<String, Object> others = new HashMap<>();
		for (Iterator<? extends OptionToolsInterface> it = optsToCompare.iterator(); it.hasNext();)
		{
			OptionToolsInterface opt = it.next();
			if (ids == null || !ids.contains(opt.getID()))
				others.put(getfullID(opt.getKey(), opt.getID()), opt.getProperty());
		}
		int count = 0;
		for (OptionTools opt : _options.values())
		{
			if (ids != null && ids.contains(opt.getID()))
				continue;
			String fullID = getfullID(opt.getKey(), opt.getID());
			if (!others.containsKey(fullID) || !Objects.equals(others.get(fullID), opt.getProperty()))
				return false;
			count++;
		}
		return count == others.size();
	}

	@Override
	public boolean equals(Object obj)
	{
		if (obj == this)
			return true;
		if (!(obj instanceof OptionsToolsInterface))
			return false;
		return equalsBut((OptionsToolsInterface) obj, null);
	}

	@Override
	public int hashCode()
	{
		return _options.keySet().hashCode();
	}

	/** Compiles the formatted-logicals values of the options. */
	@Override
	public void compilFormat(FormatLogsCompiler lfc)
	{
		for (OptionTools opt : _options.values())
			if (opt.getProperty() instanceof FormatLogicals)
				lfc.action((FormatLogicals) opt.getProperty());
	}

	//---------------------------------------------------------------------------------------------
	/** The options read with the document now apply to its opened results: users reload them. */
	@Override
	public void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs)
	{
		changeIndice();
	}

	/** The displayed results are loaded at opening when Import/ForceResultLoading is set. */
	@Override
	public boolean needLoadCA()
	{
		return isProperty(ApplOptionsCreator.OPTION_IMPORT, ApplOptionsCreator.OPTION_FORCE_RESULTS_LOADING);
	}

	/** One "key$id=value" line per option. */
	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();
		for (Map.Entry<String, OptionTools> entry : _options.entrySet())
		{
			if (sb.length() > 0)
				sb.append('\n');
			sb.append(entry.getKey()).append('=').append(entry.getValue());
		}
		return sb.toString();
	}
}
