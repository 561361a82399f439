package Bool.Tables;

import Bool.Doc.ComputeBehavior;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.Delegates.ModelTableLogPropEnum;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

/**
 * Degraded operation of a boolean model: for the logicals of one data type, whether each takes
 * part in the computations by its law or is forced failed or working.
 */
public class PanelEditDegradedOperation extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	private final int _dataType;

	public PanelEditDegradedOperation(Appl appl, int dataType) {
		super(appl);
		_dataType = dataType;
		setKeyTitle("MENU_NET_DEGRADED_OPERATION");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogWithDelegates(m_appl, _dataType) {
			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
				addDelegate(new ModelTableLogPropEnum<>(this, "DLG_BEHAVIOR", "Behavior", ComputeBehavior.class, ComputeBehavior.values()));
			}

			@Override
			public String getFullSavingProperty() {
				return "PanelEditDegradedOperation." + _dataType;
			}
		};
	}
}
