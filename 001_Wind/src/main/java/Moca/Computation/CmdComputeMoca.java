package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import java.awt.Window;

/**
 * Monte Carlo computation of the document: the default Monte Carlo case of its result bank, or
 * the case given; the engine runs the histories of the net, their statistics are read into the
 * case and saved in the bank.
 */
public class CmdComputeMoca extends CmdCompute {

	public CmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}

	public CmdComputeMoca(Document doc, Window parent) {
		super(doc, parent);
	}

	public CmdComputeMoca(Document doc, Window parent, CaseAnalysis dest) {
		super(doc, parent, dest);
	}

	public CmdComputeMoca(Document doc, CaseAnalysis dest) {
		super(doc, dest);
	}

	public CmdComputeMoca(Document doc) {
		super(doc);
	}

	@Override
	protected String getEngineID() {
		String id = super.getEngineID();
		return id == null ? MocaEngineManager.ID : id;
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
	}
}
