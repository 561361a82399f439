package Cvt.Option.Profilers;

import Cvt.Import.XMLVersionHandler;

import Util.Xml.XMLEscape;

import java.io.File;

/**
 * Profiler of file paths: written with '/' separators so a document moves between systems, read
 * back with the separators of this system.
 */
public class PathProfiler extends OptionToolsProfilerAbstract
{
	@Override
	public Object readProfileXML(String str, XMLVersionHandler helper) throws Exception
	{
		if (str == null)
			return null;
		// URL-like values ("Document://...") keep their slashes.
		return str.contains("://") ? str : str.replace('/', File.separatorChar);
	}

	@Override
	public String writeProfileXML(Object object)
	{
		return object == null ? null : XMLEscape.toXML(object.toString().replace('\\', '/'));
	}
}
