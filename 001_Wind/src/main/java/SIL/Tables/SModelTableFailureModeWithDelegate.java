/*
 * Builds the columns of the failure-mode table: basic columns, kind, behavior and law, then the
 * name of the component owning the failure mode. Both constructors use data type 53, whatever type
 * is passed.
 */
package SIL.Tables;

import Bool.Doc.ComputeBehavior;
import Bool.Doc.FailureModeType;
import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;

import SIL.Doc.SLogComponent;
import SIL.Doc.SLogFailureMode;

/**
 * Table of the failure modes added to the components of the safety functions: their kind, their
 * behavior, their law and their component.
 */
public class SModelTableFailureModeWithDelegate extends ModelTableLogWithDelegates {

	public SModelTableFailureModeWithDelegate(Appl appl) {
		// The data type is fixed at 53, and the constructor taking a type ignores its argument.
		super(appl, 53);
	}

	public SModelTableFailureModeWithDelegate(Appl appl, int type) {
		this(appl);
	}

	@Override
	protected void addDelegates() {
		addDelegate(new ModelTableLogBasic(this));
		addDelegate(new ModelTableLogPropEnum<>(this, "DLG_FM_TYPE", SLogFailureMode.PROP_FM_TYPE, FailureModeType.class, FailureModeType.values()));
		addDelegate(new ModelTableLogPropEnum<>(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class, ComputeBehavior.values()));
		addDelegate(new ModelTableLogLawDelegate(this, true));
		addDelegate(new SModelTableColumn(this, "GLOBAL_COMPONENT", log -> {
			// A failure mode with no component shows an empty cell instead of failing on null.
			SLogComponent comp = ((SLogFailureMode) log).getSLogComponent();
			return comp == null ? "" : comp.getUserUnderstandableName();
		}));
	}
}
