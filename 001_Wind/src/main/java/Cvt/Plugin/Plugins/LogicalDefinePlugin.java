package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;
import Cvt.Logical.Logical;
import Cvt.Plugin.Box.IPluginLogPropsValueEditPanel;
import Cvt.Plugin.PluginManager;
import Cvt.Plugin.Props.PluginLogPropsValue;

/**
 * Plug-in defining properties of logicals: the property propKeyDefined of a logical (e.g. Init of
 * a constant) is set from the plug-in's value held in the logical. The logical keeps the ID of the
 * plug-in chosen in property "propKeyDefined.Plugin", and that plug-in's value in
 * "propKeyDefined.Plugin.pluginID".
 */
public abstract class LogicalDefinePlugin extends GRIFPluginAbstract
{
	public static final String PLUGIN_CHOICE_SUFFIX = ".Plugin";

	/** Key of the property holding the ID of the plug-in defining propKeyDefined. */
	public static String getLogPropKeyPluginChoice(int dataType, String propKeyDefined)
	{
		return propKeyDefined + PLUGIN_CHOICE_SUFFIX;
	}

	/** Key of the plug-in choice property, from the key of the plug-in's value property. */
	public static String getLogPropKeyPluginChoice(int dataType, String pluginID, String propKeyPlugin)
	{
		String suffix = "." + pluginID;
		return propKeyPlugin.endsWith(suffix) ? propKeyPlugin.substring(0, propKeyPlugin.length() - suffix.length()) : null;
	}

	/** Key of the property holding the plug-in's value, for the plug-in choice property. */
	public static String getLogPropKeyPlugin(String pluginID, String propKeyPluginChoice)
	{
		return propKeyPluginChoice + "." + pluginID;
	}

	/** Key of the property holding the plug-in's value defining propKeyDefined. */
	public static String getLogPropKeyPlugin(int dataType, String pluginID, String propKeyDefined)
	{
		return getLogPropKeyPlugin(pluginID, getLogPropKeyPluginChoice(dataType, propKeyDefined));
	}

	/** Key of the property defined, from the key of the plug-in's value property. */
	public static String getLogPropKeyDefined(String pluginID, String propKeyPlugin)
	{
		String suffix = PLUGIN_CHOICE_SUFFIX + "." + pluginID;
		return propKeyPlugin.endsWith(suffix) ? propKeyPlugin.substring(0, propKeyPlugin.length() - suffix.length()) : null;
	}

	/** Whether the property of the logical is defined by a plug-in whose value has an effect. */
	public static boolean isUsedByPlugin(Logical log, String propKeyDefined)
	{
		Object pluginID = log.getProperty(getLogPropKeyPluginChoice(log.getDataType(), propKeyDefined));
		if (!(pluginID instanceof String id) || id.isEmpty())
			return false;
		Object value = log.getProperty(getLogPropKeyPlugin(log.getDataType(), id, propKeyDefined));
		return value instanceof PluginLogPropsValue v && v.isUsed(log, propKeyDefined);
	}

	/** Default value of the loaded plug-in of the ID for the data type (null without it). */
	public static PluginLogPropsValue getPluginLogPropsDefaultValueStatic(int dataType, String pluginID)
	{
		GRIFPlugin plugin = PluginManager.getInstance().getPlugin(pluginID);
		return plugin instanceof LogicalDefinePlugin ldp ? ldp.getPluginLogPropsDefaultValue(dataType) : null;
	}

	/** Value given to a logical of the data type newly defined by the plug-in. */
	public abstract PluginLogPropsValue getPluginLogPropsDefaultValue(int dataType);

	/** Panel editing a value of the plug-in. */
	public abstract IPluginLogPropsValueEditPanel getPanelEditLogPropsValue();

	/** Command preparing the document for the plug-in (null when it needs none). */
	public abstract Command initCmdPlugins();
}
