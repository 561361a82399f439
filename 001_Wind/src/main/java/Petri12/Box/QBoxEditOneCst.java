package Petri12.Box;

import Cvt.Appl;
import Cvt.Box.BoxEditOneLog;
import Cvt.Document;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;

import javax.swing.JFrame;

/**
 * Box editing a constant of a net.
 */
public class QBoxEditOneCst extends BoxEditOneLog {
	private static final long serialVersionUID = 1L;

	public QBoxEditOneCst(JFrame parent, Appl appl) {
		super(parent, appl);
	}

	/** The columns of the definition of the constants of the kind of document of the application. */
	@Override
	protected ModelTableLog createModelTableLog() {
		Document doc = _appl.getDocument();
		int type = doc == null || doc.getLogicalManager() == null ? 11 : doc.getLogicalManager().getType();
		return new ModelTableLogFromDefine(_appl, type, 101);
	}

	@Override
	public String getJavaHelpID() {
		return "Reseau.Saisie.CstLocales";
	}
}
