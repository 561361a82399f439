package Cvt.UseMode;

/**
 * Value a use mode gives an option (key/id) of the documents using it.
 */
public class DefaultOption
{
	private final String _key;
	private final String _id;
	private final Object _value;

	public DefaultOption(String key, String id, Object value)
	{
		_key = key;
		_id = id;
		_value = value;
	}

	/** Id under which a use mode holds the value of the option key/id, e.g. "Display.Grid". */
	public static String getOptId(String key, String id)
	{
		return key + "." + id;
	}

	public String getKey()		{ return _key; }
	public String getID()		{ return _id; }
	public Object getValue()	{ return _value; }
}
