/*
 * Exports sensor components with the shared actuator/sensor layout, adding one advanced-parameter
 * column fed from the DCAlarmedOnly value.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.LawType;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import java.util.LinkedList;

public class SifTableCompSensor2 extends SifTableCompActuSensor2 
{
	//---------------------------------------------------------------------------------------------
	public SifTableCompSensor2(SifSheets sheets)
	{
		super(sheets);
	}
	
	//---------------------------------------------------------------------------------------------
	protected String getCompTypeName()
	{
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_SENSOR");
	}
	
	//---------------------------------------------------------------------------------------------
	protected SPart.PartID getPartID()
	{
		return SPart.PartID.SENSORS;
	}
	
	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamSubTitle()
	{
		LinkedList<String> res = new LinkedList<>(getAdvancedParamBaseSubTitle());
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_DC_ALARMED"));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp)
	{
		LawType lt = ((LawType)comp.getTrueProperty("LawType"));
		// The cast requires every component reaching this table to be an SLogComponentSensor; any
		// other type throws ClassCastException.
		boolean mm = ((SLogComponentSensor)comp).isInMModeChanel();
		String dca;
		// N/A is written for an EXP law or when isInMModeChanel is false. Otherwise the stored
		// number is divided by 100 and formatted with _pformat, e.g. 60 becomes 0.6 before
		// formatting.
		if ((lt==LawType.EXP) || (!mm)) dca = ResSIL.getString("EXPORT_XLS_COMP_NA");
		else dca = _pformat.format(comp.getNumericValue("DCAlarmedOnly")/100.0);
		LinkedList<String> res = new LinkedList<>(getAdvancedParamBaseValues(comp));
		res.add(dca);
		return res;
	}
}
