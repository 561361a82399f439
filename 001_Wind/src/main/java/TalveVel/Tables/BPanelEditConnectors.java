package TalveVel.Tables;

import TalveVel.Doc.BLogConnect;
import TalveVel.Doc.BLogDefineFactory;

import Cvt.Appl;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

/**
 * Table of the connectors of a block diagram: their names and operators.
 */
public class BPanelEditConnectors extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	public BPanelEditConnectors(Appl appl) {
		super(appl);
		setKeyTitle("GLOBAL_CONNECTS");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new ModelTableLogFromDefine(m_appl, BLogDefineFactory.MNG_TYPE, BLogConnect.DATA_TYPE);
	}
}
