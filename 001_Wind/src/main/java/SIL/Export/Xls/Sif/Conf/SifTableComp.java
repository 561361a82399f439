/*
 * Writes one table of a SIF's components to an Apache POI sheet: a bold title row with one cell
 * per column group spanning that group's subtitles, then a subtitle row, then one row per
 * component. Component rows are found by walking each channel of the part and each component of
 * that channel. Subclasses supply the ordered column groups (getTitleAndSubtitles) and each row's
 * value groups (getCompParametersValues). The shared helpers here build identification, instrument
 * parameter, test, advanced and partial stroking groups as subtitle lists paired with value lists
 * of the same length. Components that are not instruments get null-filled groups so their cells
 * stay in the right columns.
 */
package SIL.Export.Xls.Sif.Conf;

import Cvt.Logical.FormatLogicals.FormatLogicals;

import SIL.Doc.LawType;
import SIL.Doc.SChanel;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;
import SIL.Doc.SLogComponentActuSensor.SifComponentBehavior;
import SIL.Doc.SPart;
import SIL.Doc.SPart.PartID;
import SIL.Export.Xls.Sif.SifSheets;
import SIL.Export.Xls.Sif.SifTable;
import SIL.Res.ResSIL;

import Util.Bean.CvtBool;
import Util.EnumWithDesc;
import Util.Export.Excel.XlsUtils;
import Util.Math.CvtUnit;
import Util.Math.TimeUnit;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map.Entry;

import org.apache.poi.ss.usermodel.BorderStyle;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.Font;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public abstract class SifTableComp extends SifTable
{
	/**
	 * Thick borders outline the title row, each column group and the bottom of the last data row;
	 * thin borders separate the cells inside a group.
	 */
	protected static final BorderStyle borderStyleExt			= BorderStyle.THICK;
	protected static final BorderStyle borderStyleIn			= BorderStyle.THIN;

	/**
	 * Sizes of the null groups written for components that are not instruments; each must equal
	 * the length of the matching subtitle list or later columns shift. For example, 11 is the 8
	 * lambda columns plus SFF, MTTR and gamma.
	 */
	protected static final int INSTRUMENT_PARAM_COMP_NB_COL		= 11;
	protected static final int TEST_COMP_NB_COL					= 3;
	protected static final int ADVANCED_PARAM_COMP_NB_COL		= 8;
	protected static final int PARTIAL_STROKING_COMP_NB_COL		= 5;
	
	public SifTableComp(SifSheets exporter)
	{
		super(exporter);
	}
	
	protected abstract String getCompTypeName();
	protected abstract PartID getPartID();
	/**
	 * Iteration order of this map sets the column order of both header rows, so
	 * getCompParametersValues must return its groups in the same order and with the same sizes.
	 */
	protected abstract LinkedHashMap<String, LinkedList<String>> getTitleAndSubtitles();

	/**
	 * The first subtitle is the component type name itself, giving five columns that line up with
	 * the five values of getIdentificationCompValues.
	 */
	protected Entry<String, LinkedList<String>> getIdentificationTitles()
	{
		LinkedList<String> identificationSubtitles = new LinkedList<String>();
		identificationSubtitles.add(this.getCompTypeName());
		identificationSubtitles.add(ResSIL.getString("EXPORT_XLS_COMP_IDT_LBL"));
		identificationSubtitles.add(ResSIL.getString("EXPORT_XLS_COMP_IDT_TYPE"));
		identificationSubtitles.add(ResSIL.getString("EXPORT_XLS_COMP_IDT_MANUFACTURER"));
		identificationSubtitles.add(ResSIL.getString("EXPORT_XLS_DESC_SIF_SOURCE"));
		return new AbstractMap.SimpleEntry<String, LinkedList<String>>
								(ResSIL.getString("EXPORT_XLS_COMP_IDT"), identificationSubtitles);
	}

	/**
	 * The name cell gets a " (ref. X)" suffix from the first non-null reference, checked in the
	 * order part, then channel, then component. For a component reference, X is the name of the
	 * referenced component's SIF rather than the component's own name. For example, a component
	 * exported as "PT1" in a referenced channel named "Ch A" gives "PT1 (ref. Ch A)".
	 */
	protected LinkedList<String> getIdentificationCompValues(SPart spartRef,
															SLogComponentActuSensor comp,
															SLogComponentActuSensor compRef,
															SChanel chanRef)
	{
		StringBuffer sb = new StringBuffer();
		sb.append(comp.getExportName());

		if (spartRef != null)
		{
			sb.append(" (ref. ").append(spartRef.getUserUnderstandableName()).append(")");
		}
		else if (chanRef != null)
		{
			sb.append(" (ref. ").append(chanRef.getUserUnderstandableName()).append(")");
		}
		else if (compRef != null)
		{
			sb.append(" (ref. ").append(compRef.getSif().getUserUnderstandableName()).append(")");
		}

		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");
		EnumWithDesc type = (EnumWithDesc) comp.getTrueProperty("TypeInstru");

		LinkedList<String> res = new LinkedList<String>();
		res.add(sb.toString());
		res.add(comp.getCompCode().getCode());
		// Instruments show the description of their instrument type, while any other nature shows
		// the nature's own description.
		res.add((compNature == SCompNature.INSTRUM) ? type.getDesc() : compNature.getDesc());
		res.add((String) comp.getTrueProperty("Manufacturer"));
		res.add((String) comp.getTrueProperty("DataSource"));
		return res;
	}
	
	/**
	 * Eight lambda columns followed by SFF, MTTR and gamma, for 11 in total, which is
	 * INSTRUMENT_PARAM_COMP_NB_COL.
	 */
	protected LinkedList<String> getInstrumentParamSubTitle()
	{
		LinkedList<String> res = new LinkedList<String>(getFactorisedDevelopedLambdaSubTitle());
		
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_SFF"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_MTTR"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_GAMMA"));
		
		return res;
	}
	
	protected LinkedList<String> getFactorisedDevelopedLambdaSubTitle()
	{
		LinkedList<String> res = new LinkedList<String>();
		
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DFF"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DC_D"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_DC_S"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DU"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_DD"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SU"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_INSTR_LAMBDA_SD"));
		
		return res;
	}
	
	/**
	 * The MTTR text is built first: NaN becomes the NA text, otherwise the number is followed by
	 * the symbol of the unit chosen by getRealUnit. Only instruments get real values; any other
	 * nature gets 11 null cells.
	 */
	protected LinkedList<String> getParamInstrumentCompValues(SLogComponentActuSensor comp,
															boolean disableNoLambda)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");

		String mttrValue;
		double mttr = comp.getMTTR();
		if(Double.isNaN(mttr))
			mttrValue =  getNA();
		else
		{
			TimeUnit mttrUnit = (TimeUnit) getRealUnit(comp, "MTTR", "MTTRUnit");
			mttrValue = _dformat.format(mttr) + " " + mttrUnit.getSymbol();
		}
		
		if(compNature == SCompNature.INSTRUM)
		{
			LinkedList<String> res = new LinkedList<String>(getFactorisedDevelopedLambdaValues(comp));
			
			// disableNoLambda only blanks the last three columns; the eight lambda values above
			// are still written.
			res.add((disableNoLambda) ? getNA() : _pformat.format(comp.getSafeFailureFraction()));
			res.add((disableNoLambda) ? getNA() : mttrValue);
			// Gamma also shows NA when the component does not use it.
			res.add((disableNoLambda || !comp.isGammaUsed()) ? getNA() : _dformat.format(comp.getGammaVal()) );
			
			return res;
		}
		else
			return getNullValues(INSTRUMENT_PARAM_COMP_NB_COL);
		
	}
	
	/**
	 * Dff, DC and DCs are divided by 100 before the percent formatter, so a stored 60 is formatted
	 * as the fraction 0.6.
	 */
	protected LinkedList<String> getFactorisedDevelopedLambdaValues(SLogComponentActuSensor comp)
	{
		LinkedList<String> res = new LinkedList<String>();
	
		res.add(_dformat.format(comp.getNumericValue("Lambda")));
		
		res.add(_pformat.format(comp.getNumericValue("Dff"   )/100.0));
		res.add(_pformat.format(comp.getNumericValue("DC"   )/100.0));
		res.add(_pformat.format(comp.getNumericValue("DCs"   )/100.0));
				
		res.add(_dformat.format(comp.getNumericValue("LambdaDU")));
		res.add(_dformat.format(comp.getNumericValue("LambdaDD")));
		res.add(_dformat.format(comp.getNumericValue("LambdaSU")));
		res.add(_dformat.format(comp.getNumericValue("LambdaSD")));
		
		return res;
	}
	
	protected LinkedList<String> getTestSubTitle()
	{
		LinkedList<String> res = new LinkedList<String>();

		res.add(ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_TEST_T1"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_TEST_T0"));
		return res;
	}
	

	/**
	 * Returns the law label, T1 and T0 for instruments, or three null cells for any other nature.
	 */
	protected LinkedList<String> getTestValues(SLogComponentActuSensor comp)
	{
		String lawTypeValue;
		String testT1Value;
		String testT0Value;
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");

		if(compNature == SCompNature.INSTRUM)
		{
			LawType lawType = (LawType) comp.getTrueProperty("LawType");

			// Laws other than the three handled here show the NA text in the law column.
			switch (lawType)
			{
			case TESTUNITWORK:
				lawTypeValue = ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_0");
				break;

			case TESTUNITSTOP:
				lawTypeValue = ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_1");
				break;

			case EXP:
				lawTypeValue = ResSIL.getString("EXPORT_XLS_COMP_TEST_LAW_2");
				break;
				
			default:
				lawTypeValue = getNA();
				break;
			}

			// T1 and T0 are shown as NA for the EXP law. Any other law, including those labelled
			// NA above, gets both values with their unit symbol.
			if (lawType == LawType.EXP)
			{
				testT1Value = getNA();
				testT0Value = getNA();
			}
			else
			{
				testT1Value	= _dformat.format(comp.getNumericValue("T1")) + " "
								+ ((TimeUnit)getRealUnit(comp, "T1", "T1Unit")).getSymbol();

				testT0Value = _dformat.format(comp.getNumericValue("T0")) + " "
								+ ((TimeUnit)getRealUnit(comp, "T0", "T0Unit")).getSymbol();
			}

			LinkedList<String> res = new LinkedList<String>();

			res.add(lawTypeValue);
			res.add(testT1Value);
			res.add(testT0Value);

			return res;
		}
		else
		{
			return getNullValues(TEST_COMP_NB_COL);
		}
	}
	
	protected abstract LinkedList<String> getAdvancedParamSubTitle();
	
	/**
	 * Same order as the values built in getAdvancedParamBaseValues; subclasses'
	 * getAdvancedParamSubTitle can extend this list.
	 */
	protected LinkedList<String> getAdvancedParamBaseSubTitle()
	{
		LinkedList<String> res = new LinkedList<String>();
		
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_X"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_LAMBDASTAR"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_PI"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_SIGMA"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_OMEGA_TEST"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_OMEGA"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_BEHAVIOR"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_PROOF_COVERAGE"));
		
		return res;
	}

	protected abstract LinkedList<String> getAdvancedParamValues(SLogComponentActuSensor comp);
	
	/**
	 * All eight cells start as NA. Only laws other than EXP replace X, lambda star, sigma, omega
	 * test, omega and proof coverage with real values. Pi is filled only when the law is neither
	 * EXP nor TESTUNITSTOP. Behavior is handled separately for every law.
	 */
	protected LinkedList<String> getAdvancedParamBaseValues(SLogComponentActuSensor comp)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");

		if(compNature != SCompNature.INSTRUM)
			return getNullValues(ADVANCED_PARAM_COMP_NB_COL);
		else
		{
			LawType lawType	= (LawType) comp.getTrueProperty("LawType");

			// X, LambdaStar, Sigma, Omega Test and Omega
			String x;
			String lambdaStar;
			String pi;
			String sigma;
			String omegaTest;
			String omega;
			String proofCoverage;
			String behavior;

			x 				= getNA();
			lambdaStar		= getNA();
			pi				= getNA();
			sigma 			= getNA();
			omegaTest 		= getNA();
			omega 			= getNA();
			proofCoverage	= getNA();
			behavior 		= getNA();

			if (lawType != LawType.EXP)
			{
				// The Khi flag is shown as the localized yes or no text.
				boolean yesno 	= ((CvtBool)comp.getTrueProperty("Khi")).Bool();
				x 				= (yesno) ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
				lambdaStar 		= _dformat.format(comp.getLambdaStarVal());
				if (lawType != LawType.TESTUNITSTOP)
					pi 				= _dformat.format(comp.getNumericValue("Pi")) + " "
										+ ((TimeUnit)getRealUnit(comp, "Pi", "PiUnit")).getSymbol();
				sigma 			= _dformat.format(comp.getNumericValue("Sigma"));
				omegaTest 		= _dformat.format(comp.getNumericValue("OmegaTest"));
				omega 			= _dformat.format(comp.getNumericValue("Omega"));
				proofCoverage	= _dformat.format(comp.getNumericValue("CoverageTest"));
			}
			// Behavior is shown whatever the law, but only when it differs from DEFAULT; otherwise
			// it stays NA.
			SifComponentBehavior behaviorSif	= (SifComponentBehavior) comp.getTrueProperty("CompBehavior");
			if (behaviorSif != SifComponentBehavior.DEFAULT)
				behavior = behaviorSif.getDesc();

			LinkedList<String> list = new LinkedList<String>();

			// Same order as getAdvancedParamBaseSubTitle()
			list.add(x);
			list.add(lambdaStar);
			list.add(pi);
			list.add(sigma);
			list.add(omegaTest);
			list.add(omega);
			list.add(behavior);
			list.add(proofCoverage);

			return list;
		}
	}
	
	protected LinkedList<String> getPartialStrokingSubTitle()
	{
		LinkedList<String> res = new LinkedList<String>();

		res.add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_EFF"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_X"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_PARAM_AV_PI"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_PANNES"));
		res.add(ResSIL.getString("EXPORT_XLS_COMP_COURSEPARTIELLE_TESTS"));

		return res;
	}
	
	/**
	 * Any nature other than instrument gets five null cells. For instruments, the PartialStroking
	 * flag drives every column.
	 */
	protected LinkedList<String> getPartialStrokingValues(SLogComponentActuSensor comp)
	{
		SCompNature compNature = (SCompNature) comp.getTrueProperty("CompNature");

		if (compNature != SCompNature.INSTRUM)
		{
			return getNullValues(PARTIAL_STROKING_COMP_NB_COL);
		}
		else
		{
			String value		= null;
			TimeUnit unit		= null;
			String dispo		= null;
			String duree		= null;
			String eff			= null;
			String pannes		= null;
			String nbTests		= null;
			boolean test		= ((CvtBool)comp.getTrueProperty("PartialStroking")).Bool();
			// When partial stroking is on, the columns hold Y, the Khi flag as Y or N, the
			// duration with its unit, EffPartialStroking as a percentage (divided by 100) and the
			// test count. When it is off, the first column reads N and the other four read NA.
			if (test)
			{
				boolean yesno	= ((CvtBool)comp.getTrueProperty("KhiPartialStroking")).Bool();
				dispo			= (yesno) ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
			}
			else
				dispo = getNA();

			if (test)
			{
				value		= _dformat.format(comp.getNumericValue("PiPartialStroking"));
				unit		= (TimeUnit) getRealUnit(comp, "PiPartialStroking", "PiUnitPartialStroking");
				duree		= value + " " + unit.getSymbol();
			}
			else
				duree		= getNA();

			eff				= (test) ? ResSIL.getString("EXPORT_XLS_COMP_Y") : ResSIL.getString("EXPORT_XLS_COMP_N");
			pannes			= (test) ? _pformat.format(comp.getNumericValue("EffPartialStroking")/100.0) : getNA();
			nbTests			= (test) ? String.valueOf(comp.getNumericValue("nbTestsPartialStroking")) : getNA();

			LinkedList<String> res = new LinkedList<String>();

			// Same order as getPartialStrokingSubTitle: efficiency first, then X, Pi, failures and
			// tests.
			res.add(eff);
			res.add(dispo);
			res.add(duree);
			res.add(pannes);
			res.add(nbTests);

			return res;
		}
	}


	/**
	 * i0 is the first column and j0 the first row. The title row goes at j0, the subtitle row at
	 * j0+1, and component rows from j0+2 down.
	 */
	@Override
	public void export(Workbook wb, Sheet sheet, int i0, int j0)
	{
		// Set font and cell style
		Font fData = wb.createFont();
		fData.setFontHeightInPoints((short)9);

		CellStyle csData = wb.createCellStyle();
		csData.setFont(fData);

		int j		= j0;

		final LinkedHashMap<String, LinkedList<String>> titles	= getTitleAndSubtitles();
		// Export titles
		this.exportRowTitle(wb, sheet, j++, i0, titles);
		this.exportRowSubTitle(wb, sheet, j++, i0, titles);

		// The recursive component count of the part is taken before the channel walk, so that the
		// row which gets the thick bottom border is known in advance.
		SPart spart 		= _sif.getPart(this.getPartID());
		List<SLogComponentActuSensor> components = spart.getAllComponentsRec();
		final int rowCount	= components.size();
		int idx				= 0;

		// Check if it's a reference
		spart 				= _sif.getPart(this.getPartID(), false);
		final SPart spartRef	= (SPart) spart.getBooleanReference();

		// When the part refers to another part, its channels are read from the referenced part.
		// Each channel is resolved to its referenced channel in the same way.
		final SPart parentPart = (spartRef==null) ? spart : spartRef;
		List<SChanel> chanels = parentPart.getFLProperty("sons").getAttachedLogicals();

		// All chanels
		for (SChanel chanel : chanels)
		{
			// Not only in the case of a reference
			final SChanel chanRef	= (SChanel) chanel.getBooleanReference();
			final SChanel parentChan = (chanRef==null) ? chanel : chanRef;

			// Get and process rows
			final int newJ = getAndProcessRows(wb, sheet, i0, j, rowCount, idx, chanel, chanRef, parentChan, csData, spartRef, spart);
			// idx counts rows already written across every channel, so the last-row test stays
			// global. For example, with rowCount 5 and a first channel writing rows 2 to 4, idx
			// becomes 3, and the second component of the next channel has idx 4, so it is the last
			// row.
			idx += newJ - j;
			j = newJ;
		}
	}
	
	/**
	 * Writes one row per component of parentChan starting at row j0, and returns the next free row
	 * index. The caller uses that index to advance both its row and its idx.
	 */
	protected int getAndProcessRows(Workbook wb, Sheet sheet, int i0, int j0, int rowCount, int idx, SChanel chanel, SChanel chanRef, SChanel parentChan, CellStyle csData, SPart spartRef, SPart spart)
	{
		int j = j0;
		
		// All components for the chanel
		final List<SLogComponentActuSensor> components = parentChan.getFLProperty("sons").getAttachedLogicals();
		for (final SLogComponentActuSensor comp : components) 
		{
			// Not only in case of reference
			final SLogComponentActuSensor compRef 	= (SLogComponentActuSensor) comp.getBooleanReference();
			// The thick bottom border goes on the component whose running index reaches rowCount.
			final boolean lastRow					= idx+1 == rowCount;
			final LinkedList<LinkedList<String>> compParametersValues = getCompParametersValues(spart, spartRef, chanel, chanRef, comp, compRef);
			exportRowComponent(wb, sheet, i0, j++, compParametersValues, lastRow);
			idx++;
		}
		
		return j;
	}
	
	protected abstract  LinkedList<LinkedList<String>> getCompParametersValues(SPart spart, SPart spartRef, SChanel chanel, SChanel chanRef, SLogComponentActuSensor comp, SLogComponentActuSensor compRef);
	

	/**
	 * The argument order changes here: exportRow takes the row before the column.
	 */
	protected void exportRowComponent(Workbook wb, Sheet sheet, int i0, int j0, 
													final LinkedList<LinkedList<String>> componentParameters,
													final boolean lastRow)
	{
		exportRow(wb, sheet, j0, i0, componentParameters, lastRow, false);
	}
	
	/**
	 * Each inner list is one column group. An empty group still takes one cell with thick left and
	 * right borders. In a non-empty group, the first cell has a thick left border and the last
	 * cell a thick right border. A group with one value takes the first-cell branch, so it gets a
	 * thick left border and a thin right border. Header rows use a bold 10-point font, data rows a
	 * 9-point font.
	 */
	private void exportRow(Workbook wb, Sheet sheet, int j0, int i0, final LinkedList<LinkedList<String>> groupsCellsValues, final boolean bottomBorder, final boolean header)
	{
		Row r 	= sheet.createRow(j0);
		Cell c	= null;

		// Set font and cell style
		Font fTitle = wb.createFont();
		if (header)
		{
			fTitle.setFontHeightInPoints((short) 10);
			fTitle.setBold(true);
		}
		else
			fTitle.setFontHeightInPoints((short)9);

		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);

		// Allow carriage return
		csTitle.setWrapText(true);
		csTitle.setBorderTop(borderStyleIn);

		// If it's the last row, it must have a specific bottom border
		if (bottomBorder)
			csTitle.setBorderBottom(borderStyleExt);
		else
			csTitle.setBorderBottom(borderStyleIn);
		
		int i = i0;
		// idy is the 1-based position inside the current group and is reset for each group; it is
		// compared with the group size to find the group's last cell.
		int idy = -1;
		
		// Loop over parameters groups
		for(final LinkedList<String> cellsValues : groupsCellsValues)
		{
			boolean firstcellOfGroup = true;
			if(cellsValues.isEmpty())
			{
				// nothing in the group -> the cell is empty : set the border
				c = r.createCell(i++);
				csTitle = XlsUtils.clone(wb, csTitle); 
				csTitle = XlsUtils.clone(wb, csTitle);
				csTitle.setBorderLeft(borderStyleExt);
				csTitle.setBorderRight(borderStyleExt);
				c.setCellStyle(csTitle);
			}
			else
			{
				idy = 0;
				for(final String value : cellsValues)
				{
					idy++;
					final boolean lastCellOfGroup = (idy == cellsValues.size());
					// New cell
					c = r.createCell(i++);
	
					// Content
					if(value != null)
						c.setCellValue(value);
					
					// Set style
					csTitle = XlsUtils.clone(wb, csTitle); 
					
					// Set border
					if(firstcellOfGroup)
					{
						csTitle.setBorderLeft(borderStyleExt);
						csTitle.setBorderRight(borderStyleIn);
					}
					else if (lastCellOfGroup)
					{
						csTitle.setBorderLeft(borderStyleIn);
						csTitle.setBorderRight(borderStyleExt);
					}
					else
					{
						csTitle.setBorderLeft(borderStyleIn);
						csTitle.setBorderRight(borderStyleIn);
					}
	
					c.setCellStyle(csTitle);
	
					firstcellOfGroup = false;
				}
			}
		}
	}

	/**
	 * Writes one bold title cell per group, with thick top, left and right borders and a thin
	 * bottom border toward the subtitle row. Each title takes at least one column, so an empty
	 * group still moves one column on, matching the single empty cell that exportRow writes for
	 * it.
	 */
	private void exportRowTitle(Workbook wb, Sheet sheet, int j0, int i0, final LinkedHashMap<String, LinkedList<String>> titles)
	{
		Row r 	= null;
		Cell c	= null;

		// Set font and cell style
		Font fTitle = wb.createFont();
		fTitle.setFontHeightInPoints((short) 10);
		fTitle.setBold(true);

		CellStyle csTitle = wb.createCellStyle();
		csTitle.setFont(fTitle);

		// Allow carriage return
		csTitle.setWrapText(true);

		// Cells titles
		r 		= sheet.createRow(j0);
		csTitle.setBorderTop(borderStyleExt);
		csTitle.setBorderLeft(borderStyleExt);
		csTitle.setBorderRight(borderStyleExt);
		csTitle.setBorderBottom(borderStyleIn);
		
		int i = i0;
		for (final Entry<String, LinkedList<String>> titleGroup : titles.entrySet())
		{
			i = addTitle(wb, sheet, i, j0, r, csTitle, titleGroup.getKey(), Math.max(1, titleGroup.getValue().size()));
		}
	}

	/**
	 * Merges the title across its subtitle columns when there are two or more, and returns the
	 * next free column. For example, i0 = 3 with 5 subtitles merges columns 3 to 7 and returns 8.
	 */
	private int addTitle(Workbook wb, Sheet sheet, int i0, int j0, Row r, CellStyle csTitle, String title, int nbSubtitle)
	{
		Cell c = r.createCell(i0);
		c.setCellValue(title);
		// Set style
		c.setCellStyle(csTitle);
		// Title spans over all its subtitles
		if (nbSubtitle >= 2)
			XlsUtils.addMergeRegion(wb, sheet, j0, j0, i0, i0+nbSubtitle-1);
		return i0+nbSubtitle;
	}
	
	private void exportRowSubTitle(Workbook wb, Sheet sheet, int j0, int i0, final LinkedHashMap<String, LinkedList<String>> titles)
	{
		// The subtitle lists become the column groups, written with the header font and no thick
		// bottom border.
		exportRow(wb, sheet, j0, i0, new LinkedList<LinkedList<String>>(titles.values()), false, true);
	}


	/**
	 * Return the Unit (or the standard Unit depending on the context)
	 */
	protected final CvtUnit getRealUnit(SLogComponent log, String prop, String propUnit)
	{
		// When the property has attached logicals, the unit's standard unit is returned instead of
		// the stored unit. The cast requires propUnit to hold a TimeUnit.
		FormatLogicals fl	= log.getFLProperty(prop);
		CvtUnit unit		= (TimeUnit) log.getTrueProperty(propUnit);
	
		if (fl.getLogicals() != null && !fl.getLogicals().isEmpty())
			return unit.getStandardUnit();
		else
			return unit;
	}

	
	/**
	 * The checks run only when Java assertions are enabled. The number of groups must match, and
	 * each value group must match its subtitle group in size, in map order.
	 */
	protected void checkColumnAlignement(final LinkedList<LinkedList<String>> rowValues,
										final LinkedHashMap<String, LinkedList<String>> titles)
	{
		assert(rowValues.size() == titles.size());
		
		int index = 0;
		
		// Loop over parameters groups
		for (Entry<String, LinkedList<String>> entry : titles.entrySet())
		{
			final LinkedList<String> subTitleList = entry.getValue();
			final LinkedList<String> valuesList = rowValues.get(index++);
			assert(subTitleList.size() == valuesList.size());
		}
	}
	
	protected String getNA()
	{
		// Localized NA text shown in cells that do not apply to the component.
		return ResSIL.getString("EXPORT_XLS_COMP_NA");
	}
	
	protected LinkedList<String> getNAValues(int nb)
	{
		return new LinkedList<String>(Collections.nCopies(nb, getNA()));
	}
	
	/**
	 * Null entries leave cells empty while exportRow still draws their borders; this is used for
	 * columns of components that are not instruments.
	 */
	protected LinkedList<String> getNullValues(int nb)
	{
		return new LinkedList<String>(Collections.nCopies(nb, null));
	}
}
