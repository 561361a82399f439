package Cvt;

import Cvt.Import.DocumentProvider;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;

import javax.swing.JOptionPane;

/**
 * Restoring a document from its autosave file when opening it.
 */
public final class AutoSaveManagerAppl {

	private AutoSaveManagerAppl() {
	}

	/**
	 * When the file has an autosave file newer than itself, proposes to restore it (the restored
	 * document keeps the file, modified); the autosave file is removed otherwise.
	 *
	 * @return the restored document, null when there is none or the user refused
	 */
	public static Document loadAutoSaveFile(Appl appl, File file, GRIFMessages msgs) {
		File autoSave = AutoSaveManager.getAutoSaveFile(file);
		if (!autoSave.isFile() || autoSave.lastModified() <= file.lastModified()) {
			return null;
		}
		if (!CvtDesktop.isConsoleMode() && !CvtDesktop.isTUMode()) {
			int res = CvtOptionPane.showConfirmDialog(appl.getFrame(), ResCvt.msgFormat("DLG_MSG_AUTOSAVE_RESTORE_MF", file.getName()),
					ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
			if (res != JOptionPane.YES_OPTION) {
				autoSave.delete();
				return null;
			}
		}
		Document doc = appl.readDocument(autoSave, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, true);
		if (doc != null) {
			doc.setFile(file);
			doc.setModified(true);
		}
		return doc;
	}
}
