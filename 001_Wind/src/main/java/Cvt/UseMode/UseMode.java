package Cvt.UseMode;

import Cvt.ApplOptionsCreator;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Option.OptionsTools;
import Cvt.Res.ResCvt;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * A way of using a module (a profile): the values it gives some options of the documents and the
 * laws it allows (empty: all). A document names its mode in its option UseMode/UseModeChoice.
 */
public class UseMode
{
	/** The mode of documents when the module has none: no value given, every law allowed. */
	public static final UseMode FREE = new UseMode("Free", "OPTION_USEMODE_FREE", List.of());

	private final String _optKey;
	private final String _descKey;
	private final Collection<Integer> _availableLaws;
	/** Values given, by OptionsTools.getfullID(optKey, DefaultOption.getOptId(key, id)). */
	private final Map<String, DefaultOption> _options = new LinkedHashMap<>();

	public UseMode(String optKey, String descKey, Collection<Integer> availableLaws)
	{
		_optKey = optKey;
		_descKey = descKey;
		_availableLaws = availableLaws;
	}

	public String getOptKey()
	{
		return _optKey;
	}

	public Collection<Integer> getAvailableLaws()
	{
		return _availableLaws;
	}

	public void addOption(DefaultOption option)
	{
		_options.put(OptionsTools.getfullID(_optKey, DefaultOption.getOptId(option.getKey(), option.getID())), option);
	}

	/** The value given to an option (by its full id, see addOption), or null. */
	public DefaultOption getOption(String fullID)
	{
		return _options.get(fullID);
	}

	public Collection<DefaultOption> getOptions()
	{
		return _options.values();
	}

	/**
	 * The mode of the document (null: the current document), FREE when it names none of the
	 * module's modes.
	 */
	public static UseMode getMode(Document doc)
	{
		Appl appl = Appl.getAppl();
		if (appl == null)
			return FREE;
		if (doc == null)
			doc = appl.getDocument();
		if (doc == null)
			return FREE;
		Object key = doc.getDocOptions().getProperty(ApplOptionsCreator.OPTION_USEMODE, ApplOptionsCreator.OPTION_USEMODE_CHOICE);
		for (UseMode mode : appl.getCentralisedUseMode().getAvailableModes())
			if (mode.getOptKey().equals(key))
				return mode;
		return FREE;
	}

	@Override
	public String toString()
	{
		return ResCvt.getString(_descKey);
	}
}
