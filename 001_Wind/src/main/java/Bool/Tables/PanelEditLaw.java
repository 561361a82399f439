package Bool.Tables;

import Bool.Tables.Delegates.ModelTableLogLawDelegate;

import Cvt.Appl;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the laws of the logicals of one data type of a boolean model: the type of each law and
 * its parameters, edited in place.
 */
public class PanelEditLaw extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	private final int _dataType;

	public PanelEditLaw(Appl appl, int dataType) {
		super(appl);
		_dataType = dataType;
		setKeyTitle("DLG_EDIT_LAWS");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogWithDelegates(m_appl, _dataType) {
			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
				addDelegate(new ModelTableLogLawDelegate(this, true));
			}

			@Override
			public String getFullSavingProperty() {
				return "PanelEditLaw." + _dataType;
			}
		};
	}
}
