/*
 * Simulation state data for a WLogical component, matching ULogConnectGeneric items whose export
 * equals the component's; two static filters express the same export test and a substructure test.
 */
package Wind.Simul.Data;

import Cvt.Logical.Logical;

import Flex.Doc.ULogConnectGeneric;

import Wind.Log.WLogical;
import Wind.Simul.WSimulator;

import java.util.function.BiFunction;

public class WSimDataForComp extends WSimDataState
{
	public static BiFunction<WLogical, Logical, Boolean> WTG_FILTER = (wLog,uLog) -> {
		if (!(uLog instanceof ULogConnectGeneric)) return false;
		return uLog.getExport().equals(((Logical)wLog).getExport());
	};
	
	/**
	 * Matches any ULogConnectGeneric whose export ends with "Fund", ignoring the component
	 * argument.
	 */
	public static BiFunction<WLogical, Logical, Boolean> WTG_SUBSTRUCT_FILTER = (wLog,uLog) -> {
		if (!(uLog instanceof ULogConnectGeneric)) return false;
		return uLog.getExport().endsWith("Fund");
	};
		
	public WSimDataForComp(WSimulator simulator, WLogical log)
	{
		super(simulator, log, 
				(uLog) -> {
					if (!(uLog instanceof ULogConnectGeneric)) return false;
					return uLog.getExport().equals(((Logical)log).getExport());
				});
	}
}
