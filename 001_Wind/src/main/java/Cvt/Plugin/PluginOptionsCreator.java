package Cvt.Plugin;

import Cvt.ApplProperties;

/**
 * Gives a plug-in's settings their default values (the ones the saved settings do not hold).
 */
public interface PluginOptionsCreator
{
	void createDefaultOptions(ApplProperties options);
}
