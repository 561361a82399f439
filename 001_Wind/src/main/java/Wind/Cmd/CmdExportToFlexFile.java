/*
 * Exports the source WDoc, or only selectedLogical, into a new FLEX document. firstdo checks the
 * document (whole-document exports only) and asks for an observation period. When a file is
 * wanted, it gets a .jpr target and runs WExportActionFlex inside a waiting box. On success the
 * result is kept in dstDoc, saved to the target and opened if asked. Every path ends with
 * withoutEffect set, so the command is never kept.
 */
package Wind.Cmd;

import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Cmd.Command;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Ctrl.EngineBoxWaitingWithNotes;
import Cvt.Document;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.File.FileChooserUtility;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Export.Flex.WExportActionFlex;
import Wind.Ui.ObservationPeriodPanel;

import java.awt.Window;
import java.io.File;
import java.io.IOException;

import lombok.Getter;
import lombok.Setter;

/**
 * Classe qui exporte un projet dans un fichier FLEX
 * 
 *
 */
public class CmdExportToFlexFile extends Command{

	/**
	 * When null the whole document is exported, and verifyDoc must pass first.
	 */
	@Setter private Logical selectedLogical;
	/**
	 * Fichier de destination
	 */
	@Setter private File toFile;
	/**
	 * Indique si un fichier doit être créé. Si pas le cas, le document 
	 * résultant restera disponible
	 */
	@Setter private boolean exportToFile = true;
	
	/**
	 * Only used after a successful save to disk.
	 */
	@Setter private boolean autoOpenFile = true;
	
	/**
	 * Null when the export action failed or was not run; with exportToFile false, callers read the
	 * result here.
	 */
	@Getter private Document dstDoc;
	
	public CmdExportToFlexFile(Document doc) {
		super(doc);
	}

	@Override
	public void firstdo() {
		WDoc srcDoc = (WDoc) _doc;
		// Stays null when the document has no application, so the chooser and waiting box then
		// have no parent.
		Window parent = null;
		if(srcDoc.getAppl() != null){
			parent = srcDoc.getAppl().getCurrentModal();
		}
		if(selectedLogical == null && !verifyDoc()){
			withoutEffect = true;
			return;
		}
		ObservationPeriodPanel panel = new ObservationPeriodPanel();
		panel.setDoc(srcDoc);
		// The observation period dialog is shown with no parent window.
		DefaultBoxDialogEx obsDlg = new DefaultBoxDialogEx(null, panel, ResCvt.getString("OBSERVATION_PERIOD"));
		if(!obsDlg.DoModal()){
			withoutEffect = true;
			return;
		}
		// The chooser opens only when no file was set and a file is wanted; cancelling it leaves
		// toFile null, which stops the command below.
		if(toFile == null && exportToFile) {		
			toFile = FileChooserUtility.chooserSaveAsFile(parent, "jpr",  null);
		}
		if(toFile == null && exportToFile) {
			withoutEffect = true;
			return;
		}
		WExportActionFlex action = new WExportActionFlex(srcDoc, selectedLogical);
		action.setExportMode(ExportMode.FLEX);
		EngineBoxWaiting box = new EngineBoxWaitingWithNotes(parent);
		box.setDefaultTitle(ResCvt.getString("MENU_EXPORT_FLEX"));
		box.setAction(action);
		box.DoModal();
		box.dispose();
		
		dstDoc = action.isResultOK() ? action.getDstDoc() : null;
		
		// Saving needs a successful result, a target file and exportToFile, all three.
		if(dstDoc != null && toFile != null && exportToFile) {
			dstDoc.setFile(toFile);
			dstDoc.doSave(toFile, true, false);
			if(autoOpenFile) {
				try {
					QuabeVan_2.openFile(toFile);
				} catch (IOException e1) {
					Loggeur.log(e1);
				}
			}
		}
		
		// Dans tous les cas, on oublie cette commande
		withoutEffect = true;
	}

	@Override
	public void undo() {

	}

	@Override
	public void redo() {

	}

	/**
	 * Not undoable; undo and redo do nothing.
	 */
	@Override
	public boolean isUndoable() {
		return false;
	}



}
