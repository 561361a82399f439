package Petro.Cmd;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import java.awt.Window;

/**
 * Computation of a production flow model by the Monte Carlo engine.
 */
public class OCmdComputeMoca extends CmdComputeMoca {

	public OCmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}

	public OCmdComputeMoca(Document doc, CaseAnalysis dest) {
		super(doc, dest);
	}
}
