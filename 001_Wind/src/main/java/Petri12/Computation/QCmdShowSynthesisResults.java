/*
 * Shows the synthesis results of a case, unless that case ended in error and its error file starts
 * with "Loop". In that case a modal loop-analysis box shows the error text as its report instead.
 * The case is the one given to the constructor or, failing that, the result bank's displayed case.
 */
package Petri12.Computation;

import Computation.Case.CaseAnalysis;
import Computation.CmdShowSynthesisResults;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaEngineManager;

import Petri12.Box.QBoxLoopAnalysis;

import Util.Logging.Loggeur;

import java.awt.Window;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Shows the results of a Monte Carlo computation of a net; when the engine stopped on a loop,
 * the analysis of the loop instead.
 */
public class QCmdShowSynthesisResults extends CmdShowSynthesisResults {

	private final Window _parent;
	private final CaseAnalysis _ca;

	public QCmdShowSynthesisResults(Window parent, Document doc, MocaCaseAnalysisForVars ca) {
		super(parent, doc, ca);
		_parent = parent;
		_ca = ca;
	}

	public QCmdShowSynthesisResults(Window parent, Document doc) {
		// With no case given, the case is looked up in the result bank each time firstdo runs.
		this(parent, doc, null);
	}

	/** The box analysing a loop. */
	protected QBoxLoopAnalysis createLoopAnalysisBox(Window parent, Document document) {
		return new QBoxLoopAnalysis(parent, document);
	}

	@Override
	public void firstdo() {
		CaseAnalysis ca = _ca != null ? _ca : _doc.getResultBank().isDisplayedCaseDefined() ? _doc.getResultBank().getDisplayedCase() : null;
		// Empty when there is no case, the case has no error, or the file cannot be read, so the
		// "Loop" test then fails.
		String error = ca == null || !ca.withError() ? "" : read(ca.getFile(MocaEngineManager.FILE_ERRORS));
		if (error.startsWith("Loop")) {
			QBoxLoopAnalysis box = createLoopAnalysisBox(_parent, _doc);
			box.setReport(error);
			box.DoModal();
			// The loop box replaces the results, so the command is marked without effect and the
			// parent's display is skipped.
			withoutEffect = true;
			return;
		}
		super.firstdo();
	}

	private static String read(File file) {
		try {
			// Trimmed so that leading blank lines or spaces do not hide the "Loop" prefix.
			return Files.readString(file.toPath(), StandardCharsets.UTF_8).trim();
		} catch (IOException e) {
			Loggeur.log(e);
			return "";
		}
	}
}
