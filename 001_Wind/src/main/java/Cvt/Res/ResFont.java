package Cvt.Res;

import Cvt.Appl;

import Util.Logging.Loggeur;

import java.awt.Font;
import java.awt.GraphicsEnvironment;
import java.io.InputStream;
import java.util.Locale;
import java.util.ResourceBundle;
import java.util.logging.Level;

/**
 * Fonts shipped with the program: each value of the font bundles (Appl.getResourceFontBundles)
 * is the classpath path of a TrueType font file, registered with the graphics environment.
 */
public class ResFont
{
	private ResFont()
	{
	}

	public static void registerFonts()
	{
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		for (ResourceBundle bundle : ResBundles.load(Appl.getResourceFontBundles(), Locale.ROOT, null))
		{
			for (String key : bundle.keySet())
			{
				String path = bundle.getString(key);
				try (InputStream in = ClassLoader.getSystemResourceAsStream(path))
				{
					if (in == null)
						Loggeur.log(Level.WARNING, "Font not found " + path);
					else
						ge.registerFont(Font.createFont(Font.TRUETYPE_FONT, in));
				}
				catch (Exception e)
				{
					Loggeur.log(Level.WARNING, "Font not registered " + path + " : " + e.getMessage());
				}
			}
		}
	}
}
