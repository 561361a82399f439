package Cvt;

import java.util.Properties;

/**
 * The ini properties of a module (or of a plug-in): typed read and write of text values.
 * Unreadable values give the default.
 */
public class ApplProperties extends Properties
{
	public ApplProperties()
	{
	}

	public String readStringProperty(String key, String defaut)
	{
		return getProperty(key, defaut);
	}

	public long readLongProperty(String key, long defaut)
	{
		String val = getProperty(key);
		try
		{
			return val == null ? defaut : Long.parseLong(val.trim());
		}
		catch (NumberFormatException e)
		{
			return defaut;
		}
	}

	public double readDoubleProperty(String key, double defaut)
	{
		String val = getProperty(key);
		try
		{
			return val == null ? defaut : Double.parseDouble(val.trim());
		}
		catch (NumberFormatException e)
		{
			return defaut;
		}
	}

	/** "true" (any case) is true, any other text false. */
	public boolean readBooleanProperty(String key, boolean defaut)
	{
		String val = getProperty(key);
		return val == null ? defaut : Boolean.parseBoolean(val.trim());
	}

	/** A null value removes the key. */
	public void writeStringProperty(String key, String value)
	{
		if (value == null)
			remove(key);
		else
			setProperty(key, value);
	}

	public void writeLongProperty(String key, long value)
	{
		setProperty(key, Long.toString(value));
	}

	public void writeDoubleProperty(String key, double value)
	{
		setProperty(key, Double.toString(value));
	}

	public void writeBooleanProperty(String key, boolean value)
	{
		setProperty(key, Boolean.toString(value));
	}
}
