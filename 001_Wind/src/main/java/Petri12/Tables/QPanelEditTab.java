package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import java.awt.Toolkit;

/**
 * Table of the tables of a net, where tables are added and edited.
 */
public class QPanelEditTab extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	public QPanelEditTab(Appl appl) {
		super(appl);
		setKeyTitle("MENU_NET_TABS");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new QModelTableTab(m_appl);
	}

	/** A new table. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return createCommandAction("GLOBAL_ADD", "ADD_NEW", QCmdCreateTab::new);
	}

	/** Edits the selected table in its box. */
	@Override
	protected GrifAbstractAction createEditAction() {
		return createCommandAction("GLOBAL_EDIT", "Global.Edit", doc -> {
			if (getSelectedLog() instanceof QLogTab tab)
				return new QCmdEditTab(doc, tab);
			Toolkit.getDefaultToolkit().beep();
			return null;
		});
	}
}
