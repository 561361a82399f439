package Petro.Tables;

import Cvt.Appl;
import Cvt.TableLog.PanelEditLog;

import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Cmd.OCmdEditTabProfils;

import Cvt.Action.GrifAbstractAction;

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
		return createCommandAction("GLOBAL_ADD", "ADD_NEW", doc -> new OCmdCreateTabProfils(doc, null));
	}

	@Override
	protected GrifAbstractAction createEditAction() {
		return createCommandAction("GLOBAL_EDIT", "Global.Edit",
				doc -> getSelectedLog() instanceof QLogTabProfils tab ? new OCmdEditTabProfils(doc, tab) : null);
	}
}
