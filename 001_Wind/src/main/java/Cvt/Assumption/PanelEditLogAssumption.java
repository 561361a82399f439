package Cvt.Assumption;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogTypeDefine;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the assumptions of the model: the logicals of the data type the module defines under
 * the name of the panel (GLOBAL_ASSUMPTIONS). Without such a type the table stays empty.
 */
public class PanelEditLogAssumption extends PanelEditLog {

	private static final long serialVersionUID = 1L;

	public PanelEditLogAssumption(Appl appl) {
		super(appl);
		setKeyTitle(Appl.PanelInfoAssumption);
	}

	@Override
	protected void createModelLog() {
		Document doc = m_appl == null ? null : m_appl.getDocument();
		DataManager mng = doc == null ? null : doc.getLogicalManager();
		if (mng != null) {
			for (LogTypeDefine def : mng.getLogTypeDefines()) {
				if (Appl.PanelInfoAssumption.equals(def.getTypeNameKey())) {
					m_modelLog = def.createTableModel(m_appl, mng.getType());
					return;
				}
			}
		}
		m_modelLog = new ModelTableLogWithDelegates(m_appl, -1) {
			@Override
			protected void addDelegates() {
				addDelegate(new ModelTableLogBasic(this));
			}
		};
	}
}
