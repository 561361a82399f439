/*
 * Exports solver components, whose filled columns depend on the law type set on each solver. The
 * header map holds eight groups, and getCompParametersValues always returns eight value lists in
 * the same order, filling the groups that do not apply with N/A lists. For CST it fills the
 * instrument and simple-law blocks, and for LAW_SPEC only the specific-law block. Any other law
 * type fills the instrument, test, advanced and partial-stroking blocks. Identification and
 * configuration mode are filled for every law type.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Law.Law;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentSolver;
import SIL.Doc.SPart;
import SIL.Doc.SolverFailureType;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Res.ResSIL;

import Util.Math.TimeUnit;

import java.io.IOException;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.Map;

public class SifTableCompSolver2 extends SifTableComp
{
	/**
	 * These serve as N/A widths when a block does not apply. Rows stay aligned only while they
	 * equal the lengths of getSimpleSubTitle (two per SolverFailureType value plus two) and
	 * getSpecLawSubTitle (one per value).
	 */
	protected static final int SIMPLE_SOLVER_NB_COL = 10;
	protected static final int SPECIFIC_SOLVER_NB_COL = 4;

	//---------------------------------------------------------------------------------------------
	public SifTableCompSolver2(SifSheets sheets)
	{
		super(sheets);
	}
	
	//---------------------------------------------------------------------------------------------
	protected String getCompTypeName()
	{
		return ResSIL.getString("EXPORT_XLS_COMP_IDT_SOLVER");
	}
	
	//---------------------------------------------------------------------------------------------
	protected SPart.PartID getPartID()
	{
		return SPart.PartID.SOLVERS;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedHashMap<String,LinkedList<String>> getTitleAndSubtitles()
	{
		Map.Entry<String,LinkedList<String>> lt = getIdentificationTitles();
		LinkedHashMap<String,LinkedList<String>> res = new LinkedHashMap<>();
		res.put(lt.getKey(),lt.getValue());
		// The configuration-mode group has no subtitles; its single cell comes from
		// getModeConfigurationValue.
		res.put(ResSIL.getString("EXPORT_XLS_COMP_CFG_MODE"),new LinkedList<>());
		// The parenthesised label makes these keys differ from the actuator/sensor ones; the keys
		// must stay distinct here, since a repeated key would overwrite an earlier group and shift
		// every column after it.
		res.put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR")+"("+ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW")+")",getInstrumentParamSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_TEST")+"("+ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW")+")",getTestSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV")+"("+ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW")+")",getAdvancedParamSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE")+"("+ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW")+")",getPartialStrokingSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_SIMPLE_LAW"),getSimpleSubTitle());
		res.put(ResSIL.getString("EXPORT_XLS_COMP_SPECIFIC_LAW"),getSpecLawSubTitle());
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<LinkedList<String>> getCompParametersValues(SPart sv,SPart ref,SChanel cv,
																	 SChanel rf,SLogComponentActuSensor sl,
																	 SLogComponentActuSensor rl)
	{
		LawType lawtype = ((LawType)sl.getTrueProperty("LawType"));
		// advancedlaw holds for every law type except LAW_SPEC and CST, e.g. EXP gives true, so
		// the test, advanced and partial-stroking blocks are filled.
		boolean advancedlaw = (lawtype!=LawType.LAW_SPEC && lawtype!=LawType.CST);
		LinkedList<LinkedList<String>> res = new LinkedList<>();
		res.add(getIdentificationCompValues(ref,sl,rl,rf));
		res.add(getModeConfigurationValue(sl));
		// CST still fills the instrument block but passes true to getParamInstrumentCompValues.
		// The N/A widths 11, 3, 8 and 5 replace whole blocks, so each must equal the length of the
		// matching subtitle list to keep later columns aligned.
		res.add((lawtype!=LawType.LAW_SPEC) ? getParamInstrumentCompValues(sl,lawtype==LawType.CST) : getNAValues(11));
		res.add((advancedlaw) ? getTestValues(sl) : getNAValues(3));
		res.add((advancedlaw) ? getAdvancedParamValues(sl) : getNAValues(8));
		res.add((advancedlaw) ? getPartialStrokingValues(sl) : getNAValues(5));
		res.add((lawtype==LawType.CST) ? getSimpleValues((SLogComponentSolver)sl) : getNAValues(SifTableCompSolver2.SIMPLE_SOLVER_NB_COL));
		res.add((lawtype==LawType.LAW_SPEC) ? getSpecLawValues((SLogComponentSolver)sl) : getNAValues(SifTableCompSolver2.SPECIFIC_SOLVER_NB_COL));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getModeConfigurationValue(SLogComponentActuSensor comp)
	{
		LawType lawtype = (LawType)comp.getTrueProperty("LawType");
		LinkedList<String> res = new LinkedList<>();
		// Every law type other than CST and LAW_SPEC falls to the advanced-law label, which
		// matches the advancedlaw test in getCompParametersValues.
		switch (lawtype)
		{
		case CST:		res.add(ResSIL.getString("EXPORT_XLS_COMP_SIMPLE_LAW")); break;
		case LAW_SPEC:	res.add(ResSIL.getString("EXPORT_XLS_COMP_SPECIFIC_LAW")); break;
		default:		res.add(ResSIL.getString("EXPORT_XLS_COMP_ADVANCED_LAW")); break;
		}
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamSubTitle()
	{
		// Solvers add no column to the base advanced parameters; the copy only gives callers a
		// fresh LinkedList.
		return new LinkedList<>(getAdvancedParamBaseSubTitle());
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp)
	{
		return new LinkedList<>(getAdvancedParamBaseValues(comp));
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getSimpleSubTitle()
	{
		LinkedList<String> res = new LinkedList<>();
		// Two columns per failure type, PFD then PFH, in enum order, followed by MTTR and HFT;
		// getSimpleValues must produce cells in exactly this order.
		for (SolverFailureType sft : SolverFailureType.values())
		{
			res.add(sft.getTableModelParam("PFD"));
			res.add(sft.getTableModelParam("PFH"));
		}
		res.add(ResSIL.getString("DLG_SIF_MTTR"));
		res.add(ResSIL.getString("DLG_SIF_HFT"));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getSimpleValues(SLogComponentSolver comp)
	{
		LinkedList<String> res = new LinkedList<>();
		for (SolverFailureType sft : SolverFailureType.values())
		{
			// A disabled failure type still takes its two columns as N/A, so the following columns
			// do not shift.
			if (comp.isFailureEnable(sft,true))
			{
				res.add((comp.getPFD(sft)));
				res.add((comp.getPFH(sft)));
			}
			else res.addAll(getNAValues(2));
		}
		// MTTR is shown only when the DD or SD failure type is enabled: the number is formatted
		// with _dformat, followed by a space and the symbol of the unit that getRealUnit returns.
		if (comp.isFailureEnable(SolverFailureType.DD,true) || comp.isFailureEnable(SolverFailureType.SD,true))
			res.add(_dformat.format(comp.getNumericValue("MTTR"))+" "+((TimeUnit)getRealUnit(comp,"MTTR","MTTRUnit")).getSymbol());
		else res.add(getNA());
		// ManualHFT is written whatever failure types are enabled.
		res.add(_dformat.format(comp.getNumericValue("ManualHFT")));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getSpecLawSubTitle()
	{
		LinkedList<String> res = new LinkedList<>();
		for (SolverFailureType sft : SolverFailureType.values())
			res.add(sft.getTableModelParam("Law"));
		return res;
	}

	//---------------------------------------------------------------------------------------------
	protected LinkedList<String> getSpecLawValues(SLogComponentSolver comp)
	{
		LinkedList<String> res = new LinkedList<>();
		for (SolverFailureType sft : SolverFailureType.values())
		{
			// Each failure type yields exactly one cell, the law text or N/A, matching the one
			// subtitle per type from getSpecLawSubTitle.
			if (comp.isFailureEnable(sft,false))
			{
				// A new StringBuilder per failure type keeps the law texts from running into each
				// other.
				StringBuilder sb = new StringBuilder();
				Law law = comp.getLawProperty(sft.getLawKeyProp());
				try
				{
					law.getManager().writeForUser(law,sb,comp.getDoc().getLogicalManager().getEvaluateHelper(),false,null,comp.getDoc().getDocOptions());
					res.add(sb.toString());
				}
				catch (IOException e) {res.add(getNA());}
			}
			else res.add(getNA());
		}
		return res;
	}
}
