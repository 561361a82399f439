package Bool.Tables;

import Bool.Doc.BoolLogSysComponent;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropFL;
import Cvt.TableLog.ModelTableLogWithDelegates;

/**
 * Table of the systems (or components) of a boolean model: ID, name, description, and the
 * failure modes (or components) whose failure makes them fail.
 */
public class ModelTableSysComp extends ModelTableLogWithDelegates {

	public ModelTableSysComp(Appl appl, int type) {
		super(appl, type);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogBasic(this));
		addDelegate(new ModelTableLogPropFL(this, "DLG_SYS_COMP_FAILURE_MODES", BoolLogSysComponent.PROP_LOGICALS));
	}
}
