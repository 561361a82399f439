package Cvt.Plugin.Plugins;

import Cvt.Plugin.Actions.GrifPluginAction;

import java.util.List;

/**
 * A plug-in offering actions, which the program runs by their ID; some go into the menus or the
 * contextual menus.
 */
public interface ActionPlugin extends GRIFPlugin
{
	/** A new action of the ID, or null when the plug-in has none. */
	GrifPluginAction getAction(String actionID);

	/** IDs of the actions put in the module's action map (for its menus). */
	List<String> getMenuActionIDs();

	/** IDs of the actions put in the contextual menu of the context (graphics) id. */
	List<String> getContextualActionIDs(Integer contextID);
}
