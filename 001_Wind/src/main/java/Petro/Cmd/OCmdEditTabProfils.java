package Petro.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Box.QBoxEditOneTabProfil;
import Petri12.Cmd.QCmdEditTabProfils;
import Petri12.Cmd.QCmdTabProfilsDefine;
import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTabProfils;

import Petro.Box.OBoxEditOneTabProfil;
import Petro.Import.Xls.OXLSImporterHelperFlow;

import Plugins.XLSImporterHelper;

import java.awt.Window;
import java.util.List;

/**
 * Edition of a profile table of a production flow model; a table of flows (one column per flow)
 * imports its values from a spreadsheet with the flows importer.
 */
public class OCmdEditTabProfils extends QCmdEditTabProfils {

	public OCmdEditTabProfils(Document doc, QLogTabProfils log) {
		super(doc, log);
	}

	/** The edit box, built for each edition so that a command may give its own. */
	protected OBoxEditOneTabProfil getinitBoxDLg(Window currentModal) {
		return new OBoxEditOneTabProfil(currentModal);
	}

	@Override
	protected QBoxEditOneTabProfil getDlg() {
		Appl appl = _doc.getAppl();
		OBoxEditOneTabProfil dlg = getinitBoxDLg(appl == null ? null : appl.getCurrentModal());
		dlg.headerPanelVisible(true);
		XLSImporterHelper importer = getXLSImporter(_doc, log, dlg);
		if (importer != null) {
			dlg.setXlsImportAction(importer.createActionXLSImporter());
		}
		return dlg;
	}

	@Override
	protected XLSImporterHelper getXLSImporter(Document doc, Logical log, QBoxEditOneTabProfil dlg) {
		QLogTabProfils tab = (QLogTabProfils) log;
		if (tab != null && tab.getEnumProperty("Type", ProfilsType.class) == ProfilsType.FLOWS) {
			return new OXLSImporterHelperFlow(doc, dlg);
		}
		return super.getXLSImporter(doc, log, dlg);
	}

	@Override
	protected QCmdTabProfilsDefine getCmdTabDefine(Document doc, QLogTabProfils tab, List<FormatLogicals> fl) {
		return new OCmdTabProfilsDefine(doc, tab, fl);
	}
}
