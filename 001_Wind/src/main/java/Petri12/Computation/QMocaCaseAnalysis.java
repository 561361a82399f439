package Petri12.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaEngineManager;

import Petri12.Box.QBoxMoca12Data;
import Petri12.Computation.Ihm.QBoxComputationResults;

import java.awt.Window;

import javax.swing.JDialog;
import javax.swing.JFrame;

/**
 * Case analysis of a Monte Carlo computation of a Petri12 net. Its files are the net given to the
 * engine (".moca") and the statistics the engine wrote (".xml").
 */
public class QMocaCaseAnalysis extends MocaCaseAnalysisForVars {

	public QMocaCaseAnalysis() {
		_engineID = MocaEngineManager.ID;
	}

	@Override
	protected String getFileExt(String fileType) {
		if (MocaEngineManager.FILE_MODEL.equals(fileType))
			return ".moca";
		if (MocaEngineManager.FILE_RESULTS.equals(fileType))
			return ".xml";
		return super.getFileExt(fileType);
	}

	@Override
	public CaseAnalysis clone() {
		QMocaCaseAnalysis clone = new QMocaCaseAnalysis();
		clone.copy(this);
		return clone;
	}

	/** Edits the options of the computation in the Moca data box; true when they were changed. */
	@Override
	public boolean editOptions(Window parent, Document doc) {
		QBoxMoca12Data box = parent instanceof JDialog ? new QBoxMoca12Data((JDialog) parent, doc.getAppl())
				: new QBoxMoca12Data((JFrame) parent, doc.getAppl());
		box._options = getParams().cloneoption();
		box.setDoc(doc);
		if (box.DoModal()) {
			getParams().copy(box._options, true);
			return true;
		}
		return false;
	}

	/** The results: statistics of the observed data and changed constants, besides the general tabs. */
	@Override
	public CAResultBox getResultBox(Window parent, Document doc) {
		return new QBoxComputationResults(parent, doc, this);
	}
}
