package Cvt.Plugin;

import Cvt.Plugin.Plugins.GRIFPlugin;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ServiceConfigurationError;
import java.util.ServiceLoader;

/**
 * The plug-ins of the module: every GRIFPlugin service (META-INF/services) found on the class path
 * or in the jars of the plug-ins directory (GRIF install directory/plugins), kept when compatible
 * with this version and module and once initialised.
 */
public class PluginManager
{
	/** Year of this version of the software, which plug-ins check. */
	public static final int SOFT_YEAR = 2026;

	private static final PluginManager __instance = new PluginManager();

	private final Map<String, GRIFPlugin> _plugins = new LinkedHashMap<>();
	private ClassLoader _loader = null;

	public static PluginManager getInstance()
	{
		return __instance;
	}

	public static File getPluginsDir()
	{
		return new File(GrifDirectories.getGRIFInstallDir(), "plugins");
	}

	/**
	 * Loads the plug-ins for the module from the directory (null: the plug-ins directory); what
	 * happens to each goes in msgs (information when loaded, warning or error when not).
	 */
	public synchronized void loadPlugins(String moduleID, GRIFMessages msgs, File pluginsDir)
	{
		_plugins.clear();
		File dir = pluginsDir != null ? pluginsDir : getPluginsDir();
		List<URL> jars = new ArrayList<>();
		File[] files = dir.listFiles((d, name) -> name.toLowerCase().endsWith(".jar"));
		if (files != null)
		{
			for (File jar : files)
			{
				try
				{
					jars.add(jar.toURI().toURL());
				}
				catch (MalformedURLException e)
				{
					msgs.addWarning("Plugin jar ignored: " + jar);
				}
			}
		}
		_loader = new URLClassLoader(jars.toArray(new URL[0]), getClass().getClassLoader());
		Iterator<ServiceLoader.Provider<GRIFPlugin>> providers = ServiceLoader.load(GRIFPlugin.class, _loader).stream().iterator();
		String lastError = null;
		while (true)
		{
			ServiceLoader.Provider<GRIFPlugin> provider;
			try
			{
				if (!providers.hasNext())
					break;
				provider = providers.next();
			}
			catch (ServiceConfigurationError | LinkageError e)
			{
				String error = String.valueOf(e.getMessage());
				if (error.equals(lastError))
				{
					msgs.addError("Plugins not loaded: " + error);
					break;
				}
				lastError = error;
				msgs.addWarning("Plugin not loaded: " + error);
				continue;
			}
			lastError = null;
			loadPlugin(provider, moduleID, msgs);
		}
	}

	private void loadPlugin(ServiceLoader.Provider<GRIFPlugin> provider, String moduleID, GRIFMessages msgs)
	{
		GRIFPlugin plugin;
		try
		{
			plugin = provider.get();
		}
		catch (ServiceConfigurationError | LinkageError e)
		{
			msgs.addWarning("Plugin " + provider.type().getName() + " not loaded: " + e.getMessage());
			return;
		}
		String id = plugin.getPluginID();
		if (!plugin.isCompatible(SOFT_YEAR, moduleID))
		{
			msgs.addWarning("Plugin " + id + " " + plugin.getPluginVersion() + " is not compatible with " + moduleID + " " + SOFT_YEAR);
			return;
		}
		try
		{
			plugin.loadConfigAndInit();
		}
		catch (GrifException e)
		{
			msgs.addError("Plugin " + id + " not initialised: " + e.getMessage());
			return;
		}
		_plugins.put(id, plugin);
		msgs.addInfo("Plugin " + id + " " + plugin.getPluginVersion() + " loaded");
	}

	public synchronized boolean hasPlugin(String id)
	{
		return _plugins.containsKey(id);
	}

	/** The loaded plug-in of the ID, or null. */
	public synchronized GRIFPlugin getPlugin(String id)
	{
		return _plugins.get(id);
	}

	public synchronized Collection<GRIFPlugin> getPlugins()
	{
		return new ArrayList<>(_plugins.values());
	}

	public void updateLocale(Locale lgg)
	{
		for (GRIFPlugin plugin : getPlugins())
			if (plugin.getResources() != null)
				plugin.getResources().updateLocale(lgg);
	}

	/** Takes the language of the program for the plug-ins' texts. */
	public void refreshUI()
	{
		updateLocale(Locale.getDefault());
	}

	/** The image of an icon key of one of the plug-ins, or null. */
	public URL getURLIcon(String key)
	{
		for (GRIFPlugin plugin : getPlugins())
		{
			URL url = plugin.getIconResources() == null ? null : plugin.getIconResources().getURLIcon(key);
			if (url != null)
				return url;
		}
		return null;
	}

	/** Lets each plug-in save what it keeps. */
	public void exit()
	{
		for (GRIFPlugin plugin : getPlugins())
		{
			try
			{
				plugin.exit();
			}
			catch (RuntimeException e)
			{
				Loggeur.log(e);
			}
		}
	}
}
