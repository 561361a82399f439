package Cvt.Plugin.Actions;

import Cvt.Action.GrifAbstractAction;

/**
 * Action of a plug-in, named by its ID. Values (putValue) pass its inputs; property changes
 * report its results.
 */
public abstract class GrifPluginAction extends GrifAbstractAction
{
	private final String _actionID;

	public GrifPluginAction(String actionID)
	{
		super(actionID);
		_actionID = actionID;
	}
}
