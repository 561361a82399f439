/*
 * Command that shows synthesis results, keeping every behaviour of QCmdShowSynthesisResults except
 * the loop analysis box, which it replaces with an OBoxLoopAnalysis.
 */
package Petro.Computation;

import Cvt.Document;

import Moca.Computation.MocaCaseAnalysisForVars;

import Petri12.Box.QBoxLoopAnalysis;
import Petri12.Computation.QCmdShowSynthesisResults;

import Petro.Box.OBoxLoopAnalysis;

import java.awt.Window;

public class OCmdShowSynthesisResults extends QCmdShowSynthesisResults
{
	public OCmdShowSynthesisResults(
			final Window parent, 
			final Document doc,
			final MocaCaseAnalysisForVars ca)
	{
		super(parent,doc,ca);
	}

	public OCmdShowSynthesisResults(
			final Window parent, 
			final Document doc)
	{
		// Both constructors only forward to the parent; this form passes no case analysis.
		super(parent, doc);
	}

	@Override
	protected QBoxLoopAnalysis createLoopAnalysisBox(
			final Window parent, 
			final Document document)
	{
		return new OBoxLoopAnalysis(parent, document);
	}

}
