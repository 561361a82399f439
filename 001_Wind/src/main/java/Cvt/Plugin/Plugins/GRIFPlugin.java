package Cvt.Plugin.Plugins;

import Cvt.ApplProperties;
import Cvt.Plugin.Res.ResIconPlugin;
import Cvt.Plugin.Res.ResPlugin;
import Cvt.Util.File.GrifDirectories;

import Util.Exception.GrifException;

import java.io.File;

import javax.swing.Icon;

/**
 * A plug-in: an extension found by the PluginManager (on the class path or in a jar of the
 * plug-ins directory) and loaded into the modules it is compatible with.
 */
public interface GRIFPlugin
{
	String getPluginID();

	String getPluginName();

	String getPluginVersion();

	Icon getIcon();

	ResPlugin getResources();

	ResIconPlugin getIconResources();

	/** Whether the plug-in works with this version (year) of the software and this module. */
	boolean isCompatible(int softYear, String moduleID);

	/** Reads the plug-in's settings and gets it ready; an error stops its loading. */
	void loadConfigAndInit() throws GrifException;

	/** The plug-in's settings. */
	ApplProperties getOptions();

	/** Saves what must be kept, when the module closes. */
	void exit();

	/**
	 * The file of a path given to a plug-in: the path itself when it exists, else the path taken
	 * in the GRIF installation directory; null when neither exists.
	 */
	static File getFile(String path)
	{
		if (path == null || path.isEmpty())
			return null;
		File file = new File(path);
		if (file.exists())
			return file.getAbsoluteFile();
		File inInstall = new File(GrifDirectories.getGRIFInstallDir(), path);
		return inInstall.exists() ? inInstall : null;
	}
}
