package Petro.Tables;

import Cvt.Appl;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;

import Petro.Doc.OLogFlow;

import Util.Bean.CvtLong;
import Cvt.Action.GrifAbstractAction;

/**
 * Table of the flows of the model (data type 89), where flows are added.
 */
public class OPanelEditFlow extends PanelEditLog {

	public OPanelEditFlow(Appl appl) {
		super(appl);
		setKeyTitle("MENU_NET_FLOWS");
	}

	@Override
	protected void createModelLog() {
		Document doc = m_appl == null ? null : m_appl.getDocument();
		int mngType = doc == null ? 14 : doc.getLogicalManager().getType();
		m_modelLog = new ModelTableLogFromDefine(m_appl, mngType, 89);
	}

	/** A new flow, with the next ID and a free name. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return createCommandAction("GLOBAL_ADD", "ADD_NEW", doc -> {
			DataManager mng = doc.getLogicalManager();
			long id = mng.getLastID(89) + 1;
			OLogFlow flow = new OLogFlow();
			flow.setDoc(doc);
			flow.setProperty("ID", new CvtLong(id));
			flow.setProperty("Name", mng.findAvailableName("Flow", 89, (int) id));
			return new CmdLogDataAdd(doc, mng, flow);
		});
	}
}
