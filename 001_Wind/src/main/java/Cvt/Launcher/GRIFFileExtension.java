package Cvt.Launcher;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * File extensions of the modules' documents.
 */
public class GRIFFileExtension
{
	/** Main document extension by module ID. */
	private static final Map<String, String> __extensions = new LinkedHashMap<>();

	static
	{
		__extensions.put("Wind", "jwd");
		__extensions.put("Flex", "jpr");
		__extensions.put("Petri12", "jpp");
		__extensions.put("TalveVel", "jbd");
		__extensions.put("Bool", "jbool");
	}

	private GRIFFileExtension()
	{
	}

	/** Main extension (without dot) of the module's documents, or null for an unknown module. */
	public static String getMainExtension(String moduleID)
	{
		return __extensions.get(moduleID);
	}

	/** The module whose documents have the extension (any case), or null. */
	public static String getModuleToUseByExtension(String ext)
	{
		for (Map.Entry<String, String> entry : __extensions.entrySet())
			if (entry.getValue().equalsIgnoreCase(ext))
				return entry.getKey();
		return null;
	}

	/** Extension of the file (text after the last dot, "" without dot). */
	public static String getExtension(File file)
	{
		String name = file.getName();
		int dot = name.lastIndexOf('.');
		return dot < 0 ? "" : name.substring(dot + 1);
	}

	/**
	 * Whether the file matches a filter such as "*.jwd" or "*.jwd;*.xml" (extensions compared in
	 * any case; "*" or "*.*" match everything).
	 */
	public static boolean matchFilter(File file, String filter)
	{
		if (file == null || filter == null)
			return false;
		String ext = getExtension(file);
		for (String pattern : filter.split("[;,]"))
		{
			String p = pattern.trim();
			if (p.equals("*") || p.equals("*.*"))
				return true;
			if (p.startsWith("*.") && p.substring(2).equalsIgnoreCase(ext))
				return true;
		}
		return false;
	}
}
