package Cvt.Launcher;

import QuabeVan.Utils.QuabeVanUtils;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Starts the modules of the suite: a new program (JVM) on the module's main class, or, when the
 * module already runs, a request to it to open the files.
 */
public class QuabeVan_2
{
	/** Main class by module ID. */
	private static final Map<String, String> __mainClasses = Map.of("Wind", "Wind.WAppl", "TalveVel", "TalveVel.BAppl", "Bool", "Bool.BoolMultiAppl",
			"Petri12", "Petri12.QAppl", "Petro", "Petro.OAppl", "Flex", "Flex.UAppl");

	private QuabeVan_2()
	{
	}

	/** Main class of the module's program, or null when it has none here. */
	static String getMainClass(String moduleID)
	{
		return __mainClasses.get(moduleID);
	}

	static Set<String> getModules()
	{
		return __mainClasses.keySet();
	}

	public static boolean isBooleanModule(String moduleID)
	{
		return QuabeVanUtils.GRIFPackage.BOOLEAN.getModules().stream().anyMatch(m -> m.getTag().equals(moduleID));
	}

	/**
	 * Opens the files in the module: sent to the running one unless newInstance, else in a new
	 * program.
	 */
	public static void launchModule(String moduleID, String[] paths, boolean newInstance) throws IOException
	{
		if (!newInstance && LockUtility.isLocked(moduleID))
		{
			LaunchFileInspector.requestOpen(moduleID, paths);
			return;
		}
		String mainClass = __mainClasses.get(moduleID);
		if (mainClass == null)
			throw new IOException("No program for module " + moduleID);
		List<String> cmd = new ArrayList<>();
		cmd.add(new File(System.getProperty("java.home"), "bin" + File.separator + "java").getAbsolutePath());
		// the options this program was started with (library path, user and installation folders...)
		cmd.addAll(ManagementFactory.getRuntimeMXBean().getInputArguments());
		cmd.add("-cp");
		cmd.add(System.getProperty("java.class.path"));
		cmd.add(mainClass);
		cmd.addAll(List.of(paths));
		Loggeur.log(Loggeur.INFO, "Launching " + moduleID + " " + List.of(paths));
		new ProcessBuilder(cmd).inheritIO().start();
	}

	/** Opens the document in the module of its extension. */
	public static void openFile(File file) throws IOException
	{
		String moduleID = GRIFFileExtension.getModuleToUseByExtension(GRIFFileExtension.getExtension(file));
		if (moduleID == null)
			throw new IOException("No module for " + file.getName());
		launchModule(moduleID, new String[] {file.getAbsolutePath()}, false);
	}
}
