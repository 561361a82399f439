package Cvt.Plugin.Res;

import Cvt.Res.ResIcon;

import java.awt.Image;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import javax.swing.Icon;

/**
 * Icons of a plug-in: each key of its icon bundles (getResourceBundles) gives the path of an
 * image resource, found through the plug-in's class loader.
 */
public abstract class ResIconPlugin
{
	private List<ResourceBundle> _bundles = null;
	private final Map<String, Map<String, Icon>> _icons = new HashMap<>();

	/** Base names of the plug-in's icon bundles, searched in this order. */
	protected abstract List<String> getResourceBundles();

	private List<ResourceBundle> getBundles()
	{
		if (_bundles == null)
		{
			List<ResourceBundle> bundles = new ArrayList<>();
			for (String path : getResourceBundles())
			{
				try
				{
					bundles.add(ResourceBundle.getBundle(path, Locale.getDefault(), getClass().getClassLoader()));
				}
				catch (MissingResourceException e)
				{
					// a plug-in without icon bundle has no icon
				}
			}
			_bundles = bundles;
		}
		return _bundles;
	}

	/** The URL of the image of the key, or null when the plug-in has none. */
	public URL getURLIcon(String key)
	{
		for (ResourceBundle bundle : getBundles())
		{
			if (bundle.containsKey(key))
				return getClass().getClassLoader().getResource(bundle.getString(key));
		}
		return null;
	}

	public Icon getIconRes(String key)
	{
		return getIconRes(key, ResIcon.getIconSize(), ResIcon.getIconSize());
	}

	public Icon getIconRes(String key, int w, int h)
	{
		return ResIcon.getIcon(_icons, () -> getURLIcon(key), key, w, h, null);
	}

	public Image getImageRes(String key)
	{
		return ResIcon.getImage(() -> getURLIcon(key), key, -1, -1);
	}
}
