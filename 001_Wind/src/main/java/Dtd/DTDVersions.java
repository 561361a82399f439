package Dtd;

import java.util.Map;

/**
 * Document type and highest DTD version of each module's documents (files written by a newer DTD
 * are refused).
 */
public class DTDVersions
{
	private record DocType(String name, int maxVersion)
	{
	}

	private static final Map<String, DocType> __docTypes = Map.of(
		"Wind", new DocType("WDoc", 1),
		"Petri12", new DocType("QDoc", 17),
		"Flex", new DocType("UDoc", 4),
		"Petro", new DocType("ODoc", 4),
		"TalveVel", new DocType("BDoc", 1));

	private DTDVersions()
	{
	}

	/** Highest DTD version of the module's documents, -1 for an unknown module. */
	public static int getMaxDtdVersion(String moduleID)
	{
		DocType type = __docTypes.get(moduleID);
		return type == null ? -1 : type.maxVersion();
	}

	/** Document type (root element) of the module's documents, null for an unknown module. */
	public static String getDocType(String moduleID)
	{
		DocType type = __docTypes.get(moduleID);
		return type == null ? null : type.name();
	}
}
