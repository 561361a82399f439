package Petri12.Cmd;

import Cvt.Box.BoxEditOneLog;
import Cvt.Cmd.CmdEditLocalData;
import Cvt.Document;
import Cvt.Graphic.ToolData;

import Petri12.Box.QBoxEditOneCst;

/**
 * Edits a local constant through a dialog shared by all instances.
 */
public class QCmdEditLocalCst extends CmdEditLocalData {

	/** Constructeur.
	 * @param doc document
	 */
	public QCmdEditLocalCst(Document doc, ToolData graf) {
		super(doc, graf);
	}

	/** Boite d'edition. */
	private static BoxEditOneLog _dlg = null;

	/** Dernier code de rafraichissement. */
	protected static int _codeRefresh = -1;

	/** Retourne la boite d'edition a utiliser avec redimensionnement, changement de police.
	 */
	@Override
	protected BoxEditOneLog getDlg() {
		// The static dialog is reused until the application's refresh code changes, for example
		// after a font change, then rebuilt.
		if (_dlg == null || _doc.getAppl().getCodeRefresh() != _codeRefresh) {
			_dlg = new QBoxEditOneCst(_doc.getAppl().getFrame(), _doc.getAppl());
			
			_codeRefresh = _doc.getAppl().getCodeRefresh();
		}
		return _dlg;
	}
}
