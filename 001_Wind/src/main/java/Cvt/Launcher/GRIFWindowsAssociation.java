package Cvt.Launcher;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;

/**
 * Associates the documents of the modules with the program in Windows (the assoc and ftype
 * commands), so double-clicking a document opens it in its module.
 */
public class GRIFWindowsAssociation
{
	private GRIFWindowsAssociation()
	{
	}

	/** Runs the association; failures are logged (and, unless silent, raised in the log as warnings). */
	public static void runFileAssociation(boolean silent)
	{
		String javaw = new File(System.getProperty("java.home"), "bin" + File.separator + "javaw.exe").getAbsolutePath();
		String classPath = System.getProperty("java.class.path");
		for (String module : QuabeVan_2.getModules())
		{
			String ext = GRIFFileExtension.getMainExtension(module);
			String type = "GRIF." + module;
			String mainClass = QuabeVan_2.getMainClass(module);
			if (ext == null)
				continue;
			try
			{
				run("cmd", "/c", "assoc", "." + ext + "=" + type);
				run("cmd", "/c", "ftype", type + "=\"" + javaw + "\" -cp \"" + classPath + "\" " + mainClass + " \"%1\"");
			}
			catch (IOException | InterruptedException e)
			{
				Loggeur.log(silent ? Loggeur.FINE : Loggeur.WARNING, "File association of ." + ext + " failed: " + e.getMessage());
				if (e instanceof InterruptedException)
					Thread.currentThread().interrupt();
			}
		}
	}

	private static void run(String... cmd) throws IOException, InterruptedException
	{
		int ret = new ProcessBuilder(cmd).inheritIO().start().waitFor();
		if (ret != 0)
			throw new IOException(String.join(" ", cmd) + " returned " + ret);
	}
}
