package Cvt.Res;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Strings of a module: looked up in the module's bundle first (loaded once, for the locale of the
 * program), then in the shared Cvt resources.
 */
public class ResModule
{
	private final String _path;
	private ResourceBundle _bundle;

	public ResModule(String path)
	{
		_path = path;
	}

	private ResourceBundle getBundle()
	{
		if (_bundle == null)
		{
			try
			{
				_bundle = ResourceBundle.getBundle(_path, ResCvt.getLocale());
			}
			catch (MissingResourceException e)
			{
				return null;
			}
		}
		return _bundle;
	}

	public String getString(String key)
	{
		ResourceBundle bundle = getBundle();
		if (bundle != null && bundle.containsKey(key))
			return bundle.getString(key);
		return ResCvt.getString(key);
	}

	/** The string of the key used as a MessageFormat pattern (see ResCvt.msgFormat). */
	public String msgFormat(String idPattern, Object... arguments)
	{
		return ResCvt.format(idPattern, getString(idPattern), arguments);
	}
}
