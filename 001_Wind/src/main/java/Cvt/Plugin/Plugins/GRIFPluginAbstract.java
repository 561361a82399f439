package Cvt.Plugin.Plugins;

import Cvt.ApplProperties;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.PluginOptionsCreator;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.List;

/**
 * Base of the plug-ins: settings kept in the plug-in's user directory (options.properties), with
 * defaults from its options creator; no action unless the plug-in gives some.
 */
public abstract class GRIFPluginAbstract implements GRIFPlugin
{
	public static final String OPTIONS_FILE = "options.properties";

	private ApplProperties _options = null;

	protected GRIFPluginAbstract()
	{
	}

	/** Gives the defaults of the plug-in's settings. */
	protected abstract PluginOptionsCreator getOptionsCreator();

	protected File getOptionsFile()
	{
		return new File(GrifDirectories.getPluginUserDir(getPluginID()), OPTIONS_FILE);
	}

	/** Reads the saved settings over the defaults. */
	protected void initOptions()
	{
		ApplProperties options = new ApplProperties();
		PluginOptionsCreator creator = getOptionsCreator();
		if (creator != null)
			creator.createDefaultOptions(options);
		File file = getOptionsFile();
		if (file.exists())
		{
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
			{
				options.load(in);
			}
			catch (IOException e)
			{
				Loggeur.log(e);
			}
		}
		_options = options;
	}

	@Override
	public ApplProperties getOptions()
	{
		if (_options == null)
			initOptions();
		return _options;
	}

	/** Saves the settings. */
	@Override
	public void exit()
	{
		if (_options == null)
			return;
		File file = getOptionsFile();
		file.getParentFile().mkdirs();
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8))
		{
			_options.store(out, getPluginName() + " " + getPluginVersion());
		}
		catch (IOException e)
		{
			Loggeur.log(e);
		}
	}

	/** The plug-in has no action of that ID. */
	public GrifPluginAction getAction(String actionID)
	{
		Loggeur.log(Loggeur.WARNING, "Plugin " + getPluginID() + " has no action " + actionID);
		return null;
	}

	/** By default a plug-in puts nothing in the menus. */
	public List<String> getMenuActionIDs()
	{
		return List.of();
	}

	/** By default a plug-in puts nothing in the contextual menus. */
	public List<String> getContextualActionIDs(Integer contextID)
	{
		return List.of();
	}
}
