/*
 * Edits a weather profile table through a dialog cached in static fields that every instance
 * shares. getDlg recreates the dialog, with column indices hidden and columns not editable, and
 * builds a new XLS import action. It does this if no dialog exists, if the application's refresh
 * code has changed, or if the current modal window is not the dialog's parent. Otherwise it only
 * swaps in a new importer for this command's document. Changes to the table definition use
 * WCmdTabDefine.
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

import Wind.Import.WXLSImporterHelperWeatherProfile;
import Wind.Ui.Box.WBoxEditWeatherProfile;

import java.awt.Window;
import java.util.List;

public class CmdEditWeatherProfile extends QCmdEditTab{

	public CmdEditWeatherProfile(Document doc, QLogTab log) {
		super(doc, log);
	}

	/**
	 * These three static fields are shared by every instance and must be updated together, as the
	 * rebuild branch of getDlg does.
	 */
	private static WBoxEditWeatherProfile __dlg = null;
	private static int __codeRefresh = -1;
	private static XLSImporterHelper.GrifAbstractActionXls __xlsAction;

	@Override
	protected WBoxEditWeatherProfile getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if(__dlg==null || appl.getCodeRefresh()!= __codeRefresh || __dlg.getParentWindow() != currentModal) {
			__dlg = new WBoxEditWeatherProfile(currentModal);
			__dlg.setHeaderPanelVisible(true);
			__dlg.setColumnsEditable(false);
			__dlg.setWithColIdx(false);

			XLSImporterHelper importer = getXLSImporter(_doc, __dlg);
			__xlsAction =  importer.createActionXLSImporter();


			__dlg.setXlsImportAction(__xlsAction);
			__codeRefresh = appl.getCodeRefresh();
		}
		else{
			XLSImporterHelper importer = getXLSImporter(_doc, __dlg);
			// Assumes the action exists whenever a dialog is cached, since both are assigned in
			// the rebuild branch.
			__xlsAction.setHelper(importer);
		}
		return __dlg;
	}

	@Override
	protected XLSImporterHelper getXLSImporter(Document doc, QBoxEditOneTab dlg) {
		return new WXLSImporterHelperWeatherProfile(doc, (WBoxEditWeatherProfile)dlg);
	}

	@Override
	protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
		return new WCmdTabDefine(doc, (QLogTab)tab, defines);
	}
}
