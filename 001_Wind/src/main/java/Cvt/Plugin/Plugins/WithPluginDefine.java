package Cvt.Plugin.Plugins;

import Cvt.Cmd.Command;

import com.draririo.grif.messages.GRIFMessages;

/**
 * A logical some of whose properties may be defined by a plug-in (e.g. a constant whose value
 * comes from a database record).
 */
public interface WithPluginDefine
{
	/** Whether the property is set by the plug-in (so not editable by hand). */
	boolean isLockedByPlugin(String propKey);

	/**
	 * The command setting the properties from the plug-in's current values (null when nothing to
	 * do); problems go in msgs.
	 */
	Command updateFromPlugin(GRIFMessages msgs);
}
