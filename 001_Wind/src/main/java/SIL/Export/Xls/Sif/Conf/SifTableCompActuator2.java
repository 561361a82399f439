/*
 * Exports actuator components as rows of the component table, reusing the shared column layout and
 * adding one advanced-parameter column for safe-position repair. getAndProcessRows walks a
 * channel's component groups and their components. It builds each row's values through
 * getCompParametersValues and hands them to exportRowComponent, then returns the next free row
 * index.
 */
package SIL.Export.Xls.Sif.Conf;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SComponentGroup;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SPart;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;

import java.util.LinkedList;
import java.util.List;

import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SifTableCompActuator2 extends SifTableCompActuSensor2 
{
	//---------------------------------------------------------------------------------------------
	public SifTableCompActuator2(SifSheets sheets)
	{
		super(sheets);
	}
	
	//---------------------------------------------------------------------------------------------
	protected String getCompTypeName()
	{
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_ACTUATOR");
	}
	
	//---------------------------------------------------------------------------------------------
	protected SPart.PartID getPartID()
	{
		return SPart.PartID.ACTUATORS;
	}
	
	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamSubTitle()
	{
		// Appending to a fresh copy leaves the list returned by getAdvancedParamBaseSubTitle
		// untouched.
		LinkedList<String> res = new LinkedList<>(getAdvancedParamBaseSubTitle());
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_REPAIR_PRS"));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp)
	{
		LawType lt = ((LawType)comp.getTrueProperty("LawType"));
		String rpe;
		// With law type EXP the cell gets the N/A text and SafePRsRepair is never read; any other
		// law casts that property to CvtBool and shows Y or N.
		if (lt==LawType.EXP) rpe = ResSIL.getString("EXPORT_XLS_COMP_NA");
		else
		{
			boolean yesno = ((CvtBool)comp.getTrueProperty("SafePRsRepair")).Bool();
			rpe = (yesno) ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
		}
		LinkedList<String> res = new LinkedList<>(getAdvancedParamBaseValues(comp));
		// The repair cell goes last, in the same position as the subtitle appended in
		// getAdvancedParamSubTitle.
		res.add(rpe);
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected int getAndProcessRows(Workbook wb,Sheet sheet,int i0,int j,int rowCount,int idx,
			SChanel cv,SChanel rf,SChanel pc,CellStyle csData,SPart sv,SPart ref)
	{
		// res is the row cursor: it starts at j and grows by one per exported component, so the
		// return value is j plus the component count, e.g. j=5 with three components returns 8.
		int res = j;
        List<SComponentGroup> groups = (List<SComponentGroup>)pc.getFLProperty("sons").getAttachedLogicals();
        for (SComponentGroup group : groups)
        {
			List<SLogComponentActuSensor> components = (List<SLogComponentActuSensor>)group.getFLProperty("sons").getAttachedLogicals();
            for (SLogComponentActuSensor comp : components)
            {
				// The cast requires getBooleanReference to return an SLogComponentActuSensor; the
				// result is passed as the rl argument of getCompParametersValues.
				SLogComponentActuSensor cr = (SLogComponentActuSensor)comp.getBooleanReference();
	            // Flags the row whose running index reaches rowCount-1; e.g. rowCount=3 with
	            // idx starting at 0 marks the third component as last.
	            boolean lastrow = (idx+1==rowCount);
	            LinkedList<LinkedList<String>> lt = getCompParametersValues(sv,ref,cv,rf,comp,cr);
	            exportRowComponent(wb,sheet,i0,res++,lt,lastrow);
	            // idx is a local copy that counts across all groups, so lastrow depends on the
	            // position within the whole channel, not within one group; the caller's variable
	            // does not change.
	            idx++;
            }
        }
		return res;
	}
}
