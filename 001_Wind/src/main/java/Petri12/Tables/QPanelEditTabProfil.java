package Petri12.Tables;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

import Petri12.Cmd.QCmdCreateTabProfils;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Doc.QLogTabProfils;

/**
 * Table of the profile tables of a net, where profiles are added and edited.
 */
public class QPanelEditTabProfil extends PanelEditLog {
	private static final long serialVersionUID = 1L;

	public QPanelEditTabProfil(Appl appl) {
		super(appl);
		setKeyTitle("MENU_NET_TABS_PROFIL");
	}

	@Override
	protected void createModelLog() {
		m_modelLog = new QModelTableTabProfil(m_appl);
	}

	/** A new profile table, of the kind the user chooses. */
	@Override
	protected GrifAbstractAction createAddAction() {
		return createCommandAction("GLOBAL_ADD", "ADD_NEW", QCmdCreateTabProfils::new);
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		return createCommandAction("GLOBAL_EDIT", "Global.Edit",
				doc -> getSelectedLog() instanceof QLogTabProfils tab ? new QCmdEditTabProfils(doc, tab) : null);
	}
}
