package Cvt.Plugin.Box;

import Cvt.Box.IBoxDialogEXPanel;
import Cvt.Plugin.Props.PluginLogPropsValue;

/**
 * Panel (of a box) editing a plug-in value of a logical.
 */
public interface IPluginLogPropsValueEditPanel extends IBoxDialogEXPanel
{
	void setValue(PluginLogPropsValue value);

	/** The value edited, or null when it is incomplete. */
	PluginLogPropsValue getValue();
}
