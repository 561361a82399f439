/*
 * Edits a power-curve table using a dialog cached in static fields that all instances share.
 * getDlg rebuilds the dialog and its XLS import action if none exists, if the application's
 * refresh code has changed, or if the current modal window is no longer its parent. Otherwise it
 * only rebinds the action to a new importer for this document. The box comes from an overridable
 * factory method and receives the document before the inherited toDlg fills it. Changes to the
 * table definition go through WCmdTabDefine.
 */
package Wind.Cmd;

import Cvt.Appl;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Doc.PLogTab;

import Petri12.Box.QBoxEditOneTab;
import Petri12.Cmd.QCmdEditTab;
import Petri12.Cmd.QCmdTabDefine;
import Petri12.Doc.QLogTab;

import Plugins.XLSImporterHelper;

import Wind.Import.WXLSImporterHelperPowerCurve;
import Wind.Ui.Box.WBoxEditPowerCurve;

import java.awt.Window;
import java.util.List;

public class CmdEditPowerCurve extends QCmdEditTab{

	public CmdEditPowerCurve(Document doc, QLogTab log) {
		super(doc, log);
	}

	private static WBoxEditPowerCurve __dlg = null;
	private static int __codeRefresh = -1;
	private static XLSImporterHelper.GrifAbstractActionXls __xlsAction;
	@Override
	protected WBoxEditPowerCurve getDlg() {
		Appl appl = _doc.getAppl();
		Window currentModal = appl.getCurrentModal();
		if(__dlg==null || appl.getCodeRefresh()!= __codeRefresh || __dlg.getParentWindow() != currentModal) {
			__dlg = getWBoxEditPowerCurve(currentModal);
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
			// The action is assigned whenever the dialog is rebuilt, so a null here trips the
			// assertion. With assertions off, the new importer is simply dropped.
			if(__xlsAction != null)
				__xlsAction.setHelper(importer);
			else
				assert false;
		}

		return __dlg;
	}

	/**
	 * Subclasses may override this to supply another dialog. The result must still be a
	 * WBoxEditPowerCurve, because toDlg and getXLSImporter cast to that type.
	 */
	protected WBoxEditPowerCurve getWBoxEditPowerCurve(Window currentModal) {
		return new WBoxEditPowerCurve(currentModal);
	}

	@Override
	protected void toDlg(BoxEditLogNameIDDesc dlg) {
		WBoxEditPowerCurve box = (WBoxEditPowerCurve) dlg;
		// The document is set before super.toDlg, so the box already has it while the inherited
		// code fills it in.
		box.setDoc(_doc);
		super.toDlg(dlg);
	}

	@Override
	protected XLSImporterHelper getXLSImporter(Document doc, QBoxEditOneTab dlg) {
		return new WXLSImporterHelperPowerCurve(doc, (WBoxEditPowerCurve)dlg);
	}

	@Override
	protected QCmdTabDefine getCmdTabDefine(Document doc, PLogTab tab, List<FormatLogicals> defines) {
		return new WCmdTabDefine(doc, (QLogTab)tab, defines);
	}
}
