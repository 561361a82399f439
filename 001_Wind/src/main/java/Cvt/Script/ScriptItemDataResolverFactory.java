package Cvt.Script;

import Cvt.Option.OptionsTools;
import Cvt.Option.Profilers.BasicProfiler;

/**
 * Makes the script items known to the application at its start: their values are read and written
 * in the options (ini and documents) through their text form. A module may give its own factory
 * (Appl.createScriptItemDataResolver).
 */
public class ScriptItemDataResolverFactory {

	public void init() {
		OptionsTools.addDefaultProfiler(ScriptItemResultList.class, new BasicProfiler(ScriptItemResultList::new));
	}
}
