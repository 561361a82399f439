package Cvt.Option.Profilers;

import Util.Appl.Option.OptionToolsProfiler;
import Util.Xml.XMLEscape;

import java.util.Properties;

/**
 * Profiler whose ini (properties) form is its XML text form, unescaped (the properties file
 * escapes nothing of XML).
 */
public abstract class OptionToolsProfilerAbstract implements OptionToolsProfiler
{
	@Override
	public Object readProfile(Properties prop, String key)
	{
		try
		{
			return readProfileXML(prop.getProperty(key), null);
		}
		catch (Exception e)
		{
			return null;
		}
	}

	@Override
	public void writeProfile(Properties prop, String key, Object object)
	{
		String str = writeProfileXML(object);
		if (str != null)
			prop.setProperty(key, XMLEscape.fromXML(str));
	}

	@Override
	public boolean isComplexeProperty()
	{
		return false;
	}

	@Override
	public boolean isNullableProperty()
	{
		return getType() != null;
	}

	@Override
	public NullableType getType()
	{
		return null;
	}
}
