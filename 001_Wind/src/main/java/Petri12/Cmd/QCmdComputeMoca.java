/*
 * Passes each of its three constructors unchanged to the Monte Carlo computation command it
 * extends and adds no behaviour of its own.
 */
package Petri12.Cmd;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import Moca.Computation.CmdComputeMoca;

import java.awt.Window;

/**
 * Monte Carlo computation of a Petri12 net.
 */
public class QCmdComputeMoca extends CmdComputeMoca {

	public QCmdComputeMoca(Document doc, Window parent) {
		super(doc, parent);
	}

	public QCmdComputeMoca(Document doc, CaseAnalysis dest) {
		super(doc, dest);
	}

	/**
	 * Both cases go to the parent in the order given.
	 */
	public QCmdComputeMoca(Document doc, Window parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
		super(doc, parent, caCompute, caDest);
	}
}
