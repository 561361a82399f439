package Bool.Cmd;

import Bool.Computation.AlbiziaEngineManager;

import Computation.Case.CaseAnalysis;
import Computation.DefaultResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;

import java.awt.Window;

/**
 * Computation of a boolean model by the BDD engine: the default case of the engine in the result
 * bank of the document, or the given case.
 */
public class CmdComputeAlbizia extends CmdCompute {

	private final DefaultResultDisplayer _displayer;

	public CmdComputeAlbizia(Document doc, Window parent) {
		super(doc, parent);
		_displayer = null;
	}

	public CmdComputeAlbizia(Document doc, CaseAnalysis ca, DefaultResultDisplayer displayer) {
		super(doc, ca);
		_displayer = displayer;
	}

	@Override
	protected String getEngineID() {
		String id = super.getEngineID();
		return id == null ? AlbiziaEngineManager.ID : id;
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		if (_displayer == null) {
			return super.getResultDisplayer(doc, caCompute, caDest);
		}
		_displayer.init(doc, caCompute, caDest);
		return _displayer;
	}
}
