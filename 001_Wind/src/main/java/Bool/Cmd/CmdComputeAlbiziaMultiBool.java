package Bool.Cmd;

import Computation.Case.CaseAnalysis;
import Computation.DefaultResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Document;

import Util.Action.Action;

import java.awt.Window;

/**
 * Computation of a model made of several boolean models: the results are shown as the result bank
 * of the document shows them (synthesis of the models).
 */
public class CmdComputeAlbiziaMultiBool extends CmdComputeAlbizia {

	public CmdComputeAlbiziaMultiBool(Document doc, Window parent) {
		super(doc, parent);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new DefaultResultDisplayer(doc, caCompute, caDest) {
			@Override
			public long showResult(Window parent, Action action) {
				CaseAnalysis ca = canDisplayCADestFromComputeManager(action) ? getCADest() : getCA();
				getDocument().getResultBank().getResultDisplayer().displaySynthesisResults(parent, getDocument(), ca, this, null);
				return 0L;
			}
		};
	}
}
