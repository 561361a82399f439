package SIL.Tables;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.Delegates.ModelTableLogPropString;

import SIL.Doc.PropReport;
import SIL.Doc.RequestModeType;
import SIL.Doc.SPart;
import SIL.Doc.SSIF;
import SIL.Tables.modelWithSons.SModelTableLogWithSons;

/**
 * Table of the safety functions: names, request mode and required level, configuration of each
 * part, components.
 */
public class SModelTableSIF extends SModelTableLogWithSons {

	public SModelTableSIF(Appl appl) {
		super(appl, SSIF.DATA_TYPE);
	}

	public SModelTableSIF(Appl appl, int type) {
		this(appl);
	}

	/** A function is its own. */
	@Override
	protected void addDelegatesForParents() {
		// no parent column for the functions
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		addDelegate(new ModelTableLogPropEnum<>(this, PropReport.getResKey(PropReport.PROP_REQUEST_MODE), PropReport.PROP_REQUEST_MODE,
				RequestModeType.class, RequestModeType.values()));
		addDelegate(new ModelTableLogPropString(this, PropReport.getResKey(PropReport.PROP_REQUIERED_SIL), PropReport.PROP_REQUIERED_SIL));
		for (SPart.PartID id : SPart.PartID.values()) {
			addDelegate(new SModelTableColumn(this, "DLG_SIF_CONFIG_" + id.name(), log -> {
				SPart part = ((SSIF) log).getPart(id);
				return part == null ? "" : part.getConfiguration();
			}));
		}
		addDelegate(new ModelTableLogSonsComp(this));
	}
}
