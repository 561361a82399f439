/*
 * Builds the columns of the components table as delegates, in a fixed order. The computed columns
 * come first (function, code, part type, data source), with the basic columns after the function.
 * The editable nature, manufacturer, law type, seven numeric properties and a computed safe
 * failure fraction follow. The computed columns cast the row's logical to SLogComponent or
 * SLogComponentActuSensor, and the table is built on SLogComponent.DATA_TYPE.
 */
package SIL.Tables;

import Cvt.Appl;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.Delegates.ModelTableLogPropString;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.LawType;
import SIL.Doc.LogSILBDDVariable;
import SIL.Doc.SCompNature;
import SIL.Doc.SLogComponent;
import SIL.Doc.SLogComponentActuSensor;

/**
 * Table of the components of the safety functions: their function and place, their nature, their
 * law and main data; a component taking its data from another one (reference or identical
 * component) shows it.
 */
public class SModelTableComponentWithDelegate extends ModelTableLogWithDelegates {

	public SModelTableComponentWithDelegate(Appl appl) {
		super(appl, SLogComponent.DATA_TYPE);
	}

	public SModelTableComponentWithDelegate(Appl appl, int type) {
		// The type argument is ignored; the table always uses SLogComponent.DATA_TYPE.
		this(appl);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new SModelTableColumn(this, "EXPORT_FROM_FILE_NAME_SIF",
				log -> ((LogSILBDDVariable) log).getSif() == null ? "" : ((LogSILBDDVariable) log).getSif().getDisplayedName()));
		addDelegate(new ModelTableLogBasic(this));
		addDelegate(new SModelTableColumn(this, "DLG_SIF_CODE", log -> ((SLogComponent) log).getCompCode().getCode()));
		addDelegate(new SModelTableColumn(this, "DLG_EXPORT_FULL_PART_TYPE", log -> ((SLogComponent) log).getPartID().getDesc()));
		addDelegate(new SModelTableColumn(this, "DLG_SIF_DATA_FROM", SModelTableComponentWithDelegate::getDataFrom));
		addDelegate(new ModelTableLogPropEnum<>(this, "DLG_SIFCOMP_NATURE", "CompNature", SCompNature.class, SCompNature.values()));
		addDelegate(new ModelTableLogPropString(this, "EXPORT_XLS_COMP_IDT_MANUFACTURER", "Manufacturer"));
		addDelegate(new ModelTableLogPropEnum<>(this, "DLG_SIF_LAW_TYPE", SLogComponentActuSensor.PROP_LAW_TYPE, LawType.class, LawType.values()));
		// Each pair is {property name, title key}. The loop adds one ModelTableLogPropFL per pair,
		// so the columns follow the order of this array.
		String[][] values = { { "Lambda", "DLG_SIF_LAMBDA" }, { "Dff", "DLG_SIF_DFF" }, { "DC", "DLG_SIF_DC_D" }, { "DCs", "DLG_SIF_DC_S" },
				{ "T1", "DLG_SIF_T1" }, { "T0", "DLG_SIF_T0" }, { "MTTR", "DLG_SIF_MTTR" } };
		for (String[] value : values) {
			addDelegate(new ModelTableLogPropFL(this, value[1], value[0]));
		}
		addDelegate(new SModelTableColumn(this, "EXPORT_XLS_COMP_PARAM_INSTR_SFF", log -> {
			double sff = ((SLogComponentActuSensor) log).getSafeFailureFraction();
			// A NaN fraction shows as an empty cell; otherwise it is shown as a percentage with
			// one decimal, so 0.925 gives "92.5 %". The decimal separator follows the default
			// locale used by String.format.
			return Double.isNaN(sff) ? "" : String.format("%.1f %%", 100 * sff);
		}));
	}

	/** The element the data of the component come from: its reference or the component it is identical to. */
	private static Object getDataFrom(Logical log) {
		SLogComponent comp = (SLogComponent) log;
		// A reference takes precedence over the identical component; with neither, the cell is
		// empty.
		if (comp.getReference() != null) {
			return comp.getReference().getUserUnderstandableName();
		}
		return comp.getIdenticalTo() == null ? "" : comp.getIdenticalTo().getUserUnderstandableName();
	}
}
