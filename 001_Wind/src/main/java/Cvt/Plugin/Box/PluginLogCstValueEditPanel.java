package Cvt.Plugin.Box;

import Cvt.Box.BoxDialogEXPanel;

/**
 * Panel editing the plug-in value of a constant, which also proposes the constant's name.
 */
public abstract class PluginLogCstValueEditPanel extends BoxDialogEXPanel implements IPluginLogPropsValueEditPanel
{
	/** Name proposed for the constant from the value (null: none). */
	public abstract String getLogName();
}
