package Petro.Tables;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;

import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdEditTabProfils;

import Cvt.Action.GrifAbstractAction;

import java.awt.event.ActionEvent;

/**
 * Table of the profile tables of a production flow model, where profiles are added and edited.
 */
public class OPanelEditTabProfil extends PanelEditLog {

	public OPanelEditTabProfil(Appl appl) {
		super(appl);
		setKeyTitle("MENU_NET_TABS_PROFIL");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new OModelTableTabProfil(m_appl);
	}

	/** A new profile table, of the kind the user chooses. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return new GrifAbstractAction("GLOBAL_ADD", ResIcon.getIcon("ADD_NEW")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null) {
					return;
				}
				OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(doc, null);
				cmd.firstdo();
				if (!cmd.noEffect()) {
					doc.addCommandUndo(cmd);
				}
			}
		};
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		return new GrifAbstractAction("GLOBAL_EDIT", ResIcon.getIcon("Global.Edit")) {
			private static final long serialVersionUID = 1L;

			@Override
			public void actionPerformed(ActionEvent e) {
				Document doc = getDocument();
				if (doc == null || !(getSelectedLog() instanceof QLogTabProfils tab)) {
					return;
				}
				OCmdEditTabProfils cmd = new OCmdEditTabProfils(doc, tab);
				cmd.firstdo();
				if (!cmd.noEffect()) {
					doc.addCommandUndo(cmd);
				}
			}
		};
	}
}
