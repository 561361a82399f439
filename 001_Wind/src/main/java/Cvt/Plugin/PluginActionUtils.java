package Cvt.Plugin;

import Cvt.Action.GrifActionMap;
import Cvt.Plugin.Actions.GrifPluginAction;
import Cvt.Plugin.Plugins.ActionPlugin;
import Cvt.Plugin.Plugins.GRIFPlugin;

import javax.swing.JPopupMenu;

/**
 * Puts the actions of the loaded plug-ins in the module's action map and contextual menus.
 */
public class PluginActionUtils
{
	private PluginActionUtils()
	{
	}

	/** Adds the menu actions of the plug-ins to the map, under their IDs. */
	public static void createActions(GrifActionMap actionMap)
	{
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
		{
			if (!(plugin instanceof ActionPlugin actionPlugin))
				continue;
			for (String id : actionPlugin.getMenuActionIDs())
			{
				GrifPluginAction action = actionPlugin.getAction(id);
				if (action != null)
					actionMap.addAction(id, action);
			}
		}
	}

	/** Adds to the popup the plug-ins' actions for the context (graphics) id, after a separator. */
	public static void createActionsContextual(JPopupMenu popup, Integer contextID)
	{
		boolean first = true;
		for (GRIFPlugin plugin : PluginManager.getInstance().getPlugins())
		{
			if (!(plugin instanceof ActionPlugin actionPlugin))
				continue;
			for (String id : actionPlugin.getContextualActionIDs(contextID))
			{
				GrifPluginAction action = actionPlugin.getAction(id);
				if (action == null)
					continue;
				if (first)
				{
					popup.addSeparator();
					first = false;
				}
				action.addTo(popup);
			}
		}
	}
}
