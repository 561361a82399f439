package Cvt.Res;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.logging.Level;

/**
 * Files shipped as resources beside a class.
 */
public class ResFile
{
	private ResFile()
	{
	}

	/**
	 * The resource as a file: the file itself when the resource lies in a directory, else a copy
	 * in a new temporary file (deleted on exit when deleteOnExit). Null when there is no such
	 * resource.
	 */
	public static File getResource(Class<?> root, String path, boolean deleteOnExit)
	{
		URL url = root.getResource(path);
		if (url == null)
		{
			Loggeur.log(Level.WARNING, "Resource not found " + path);
			return null;
		}
		try
		{
			if ("file".equals(url.getProtocol()))
				return new File(url.toURI());
			String name = path.substring(path.lastIndexOf('/') + 1);
			int dot = name.lastIndexOf('.');
			String prefix = (dot > 0 ? name.substring(0, dot) : name) + "_";
			File tmp = File.createTempFile(prefix.length() < 3 ? prefix + "__" : prefix, dot > 0 ? name.substring(dot) : null);
			if (deleteOnExit)
				tmp.deleteOnExit();
			try (InputStream in = url.openStream())
			{
				Files.copy(in, tmp.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
			return tmp;
		}
		catch (IOException | URISyntaxException e)
		{
			Loggeur.log(e);
			return null;
		}
	}

	/** The content of the resource, or null when there is no such resource. */
	public static String getResourceContent(Class<?> root, String path, Charset charset)
	{
		try (InputStream in = root.getResourceAsStream(path))
		{
			return in == null ? null : new String(in.readAllBytes(), charset);
		}
		catch (IOException e)
		{
			Loggeur.log(e);
			return null;
		}
	}
}
