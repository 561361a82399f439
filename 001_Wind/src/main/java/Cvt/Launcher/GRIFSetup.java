package Cvt.Launcher;

import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Properties;

/**
 * Settings of the installation (setup.properties in the GRIF bin directory): language chosen at
 * install, licence type, network, checksum verification, monitoring...
 */
public class GRIFSetup
{
	public static final String SETUP_FILE = "setup.properties";

	/** Which licence feature a module asks for: the package's one or the module's own. */
	public enum LicenceType { PACKAGE, MODULE }

	private static GRIFSetup __instance = null;

	private final File _file;
	private final Properties _properties = new Properties();

	private GRIFSetup(File file)
	{
		_file = file;
		if (file.exists())
		{
			try (InputStreamReader in = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))
			{
				_properties.load(in);
			}
			catch (IOException e)
			{
				Loggeur.log(e);
			}
		}
	}

	public static synchronized GRIFSetup getInstance()
	{
		if (__instance == null)
			__instance = new GRIFSetup(new File(GrifDirectories.getGRIFBinDir(), SETUP_FILE));
		return __instance;
	}

	public File getFile()
	{
		return _file;
	}

	public Properties getProperties()
	{
		return _properties;
	}

	public void saveProperties() throws IOException
	{
		try (OutputStreamWriter out = new OutputStreamWriter(new FileOutputStream(_file), StandardCharsets.UTF_8))
		{
			_properties.store(out, "GRIF setup");
		}
	}

	/**
	 * Whether the monitoring plug-in is required: Options.GRIFMonitoring is "true" (every module)
	 * or a comma-separated list of module IDs holding moduleID (null: any module).
	 */
	public boolean withGRIFMonitoringPlugin(String moduleID)
	{
		String val = _properties.getProperty("Options.GRIFMonitoring", "false").trim();
		if (val.equalsIgnoreCase("true"))
			return true;
		if (val.equalsIgnoreCase("false") || val.isEmpty())
			return false;
		return moduleID == null || Arrays.stream(val.split(",")).map(String::trim).anyMatch(moduleID::equals);
	}

	/** Whether a missing monitoring plug-in stops the program (Options.GRIFMonitoring.Letal). */
	public boolean isLetalGrifMonitoringException()
	{
		return Boolean.parseBoolean(_properties.getProperty("Options.GRIFMonitoring.Letal", "false").trim());
	}
}
