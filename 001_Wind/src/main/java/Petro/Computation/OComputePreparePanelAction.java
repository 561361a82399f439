/*
 * Supplies Petro pieces to the compute panel: a Moca compute command that invalidates the
 * document's compute cache before it runs, and an OMocaCaseAnalysisTableModel for the case table.
 */
package Petro.Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CaseAnalysisTableModel;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import Petri12.Computation.QComputePreparePanelAction;

import Petro.Cmd.OCmdComputeMoca;
import Petro.Doc.PetroDoc;

import java.awt.Window;

public class OComputePreparePanelAction extends QComputePreparePanelAction
{
	@Override
	protected CmdCompute getCmdCompute(Document doc, Window parent, 
			CaseAnalysis caCompute, CaseAnalysis caDest) 
	{
		return new OCmdComputeMoca(doc, parent, caCompute, caDest)
		{
			@Override
			public void firstdo()
			{
				// The document must be a PetroDoc, else the cast throws; the cache is invalidated
				// before the inherited firstdo runs.
				PetroDoc petroDoc = (PetroDoc)_doc;
				petroDoc.invalideComputeCache();
				super.firstdo();
			}
		};
	}
	
	@Override
	protected CaseAnalysisTableModel getCATableModel()
	{
		return new OMocaCaseAnalysisTableModel();
	}
}
