package Util.Appl.Option;

import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Option.OptionsTools;

import Util.DigitsFormater;
import Util.DigitsFormaterProvider;

import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.function.Supplier;

/**
 * A set of options, each stored under a key (section) and an id, with a default value defined
 * first and a current value of the same class. It supplies the number format of its values.
 */
public interface OptionsToolsInterface extends Supplier<DigitsFormater>, DigitsFormaterProvider
{
	void addOptionsToolsListener(OptionsToolsListener listener);
	void removeOptionsToolsListener(OptionsToolsListener listener);

	void defineProperty(String key, String id, Object val);
	void defineProperties(OptionsToolsInterface src);
	void removeProperty(String key, String id);
	void setProperty(String key, String id, Object val);
	Object getProperty(String key, String id);
	boolean isProperty(String key, String id);
	double getFloatProperty(String key, String id);
	long getLongProperty(String key, String id);
	DigitsFormater getFormater();

	void addOptionToolsProfiler(Class clazz, OptionToolsProfiler profiler);
	void addOptionToolsProfiler(String key, String id, OptionToolsProfiler profiler);
	Map<Class, OptionToolsProfiler> getProfilers();
	Map<String, OptionToolsProfiler> getKeyIDProfilers();

	void readProfile(Properties prop);
	void writeProfile(Properties prop);

	OptionsToolsInterface clone();
	OptionsTools cloneKey(String... key);
	void copy(OptionsToolsInterface src, boolean updateExistingOnly);
	boolean equalsBut(OptionsToolsInterface optsToCompare, List<String> ids);
	void compilFormat(FormatLogsCompiler lfc);
	Iterator<? extends OptionToolsInterface> iterator();

	/** The value, or def when the option is not defined or holds null. */
	@SuppressWarnings("unchecked")
	default <T> T getOrDefault(String key, String id, T def)
	{
		Object val = getProperty(key, id);
		return val == null ? def : (T) val;
	}

	/** The number format (Digits/Format), the default one when not defined. */
	@Override
	default DigitsFormater get()
	{
		DigitsFormater df = getFormater();
		return df == null ? new DigitsFormater() : df;
	}

	default int getIntProperty(String key, String id)
	{
		return (int) getLongProperty(key, id);
	}
}
