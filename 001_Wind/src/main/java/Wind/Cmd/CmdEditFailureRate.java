/*
 * Edits a failure-rate profile table using a dialog cached in static fields, which all instances
 * share. getDlg rebuilds the dialog and its XLS import action in three cases: no dialog exists
 * yet, the application's refresh code has changed, or the dialog's parent is no longer the current
 * modal window. Otherwise it keeps the dialog and only rebinds the import action to a new importer
 * for this command's document. Changes to the table definition go through WCmdTabDefine.
 */
package Wind.Cmd;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTab;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import Plugins.XLSImporterHelper;

import Wind.Import.WXLSImporterHelperRateProfile;
import Wind.Ui.Box.WBoxEditFailureRate;

import java.awt.Window;
import java.util.List;

public class CmdEditFailureRate extends QCmdEditTab {

	public CmdEditFailureRate(Document doc, QLogTab log) {
		super(doc, log);
	}

	private static WBoxEditFailureRate __dlg = null;
	/**
	 * The refresh code seen when the dialog was built. Any other current code discards the cached
	 * dialog.
	 */
	private static int __codeRefresh = -1;
	private static XLSImporterHelper.GrifAbstractActionXls __xlsAction;

	@Override
	protected WBoxEditFailureRate getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if (__dlg == null || appl.getCodeRefresh() != __codeRefresh || __dlg.getParentWindow() != currentModal) {
			__dlg = new WBoxEditFailureRate(currentModal);
			__dlg.setHeaderPanelVisible(true);
			__dlg.setColumnsEditable(false);
			XLSImporterHelper importer = getXLSImporter(_doc, __dlg);
			__xlsAction =  importer.createActionXLSImporter();
			__dlg.setXlsImportAction(__xlsAction);
			__codeRefresh = appl.getCodeRefresh();
		}
		else {
			XLSImporterHelper importer = getXLSImporter(_doc, __dlg);
			// A new importer is built on each call. Otherwise the shared action would keep the
			// document and dialog of whichever command created it.
			__xlsAction.setHelper(importer);
		}
		return __dlg;
	}

	@Override
	protected XLSImporterHelper getXLSImporter(Document doc, QBoxEditOneTab dlg) {
		return new WXLSImporterHelperRateProfile(doc, (WBoxEditFailureRate)dlg);
	}

	@Override
	protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
		return new WCmdTabDefine(doc, (QLogTab)tab, defines);
	}

}
