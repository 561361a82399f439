package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petri12.Cmd.QCmdCreateTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Doc.QLogTab;

import java.awt.Toolkit;
import java.awt.event.ActionEvent;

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
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null)
					return;
				QCmdCreateTab cmd = new QCmdCreateTab(doc);
				cmd.firstdo();
				if (!cmd.noEffect())
					doc.addCommandUndo(cmd);
			}
		};
	}

	/** Edits the selected table in its box. */
	@Override
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null)
					return;
				if (!(getSelectedLog() instanceof QLogTab)) {
					Toolkit.getDefaultToolkit().beep();
					return;
				}
				QCmdEditTab cmd = new QCmdEditTab(doc, (QLogTab) getSelectedLog());
				cmd.firstdo();
				if (!cmd.noEffect())
					doc.addCommandUndo(cmd);
			}
		};
	}
}
