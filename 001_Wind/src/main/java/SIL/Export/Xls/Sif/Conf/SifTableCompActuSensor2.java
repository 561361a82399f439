/*
 * Shared base for the actuator and sensor component tables: it fixes the column groups of a
 * component row and fills them in the same order. getTitleAndSubtitles builds five header groups
 * in an insertion-ordered map. getCompParametersValues returns five value lists in matching
 * positions, so the nth title group lines up with the nth value list. Subclasses supply the
 * advanced-parameter columns through getAdvancedParamSubTitle and getAdvancedParamValues.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.SChanel;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public abstract class SifTableCompActuSensor2 extends SifTableComp
{
	//---------------------------------------------------------------------------------------------
	public SifTableCompActuSensor2(SifSheets sheets)
	{
		super(sheets);
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedHashMap<String,LinkedList<String>> getTitleAndSubtitles()
	{
		Map.Entry<String,LinkedList<String>> lt = getIdentificationTitles();
		// A LinkedHashMap keeps insertion order; without it the header groups would no longer line
		// up with the value lists built in getCompParametersValues.
		LinkedHashMap<String,LinkedList<String>> res = new LinkedHashMap<>();
		res.put(lt.getKey(),lt.getValue());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR"),getInstrumentParamSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_TEST"),getTestSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV"),getAdvancedParamSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE"),getPartialStrokingSubTitle());
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<LinkedList<String>> getCompParametersValues(SPart sv,SPart ref,SChanel cv,
																	 SChanel rf,SLogComponentActuSensor sl,
																	 SLogComponentActuSensor rl)
	{
		LinkedList<LinkedList<String>> res = new LinkedList<>();
		// Only the identification block receives the reference part, reference channel and
		// reference log; every later block reads sl alone.
		res.add(getIdentificationCompValues(ref,sl,rl,rf));
		res.add(getParamInstrumentCompValues(sl,false));
		res.add(getTestValues(sl));
		res.add(getAdvancedParamValues(sl));
		res.add(getPartialStrokingValues(sl));
		return res;
	}
}
