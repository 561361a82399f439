package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;
import Computation.ResultDisplayer;

import Cvt.Document;

/**
 * Monte Carlo computation of the cases of a batch directory of the result bank (defined in the
 * batch box first, when shown).
 */
public class MocaCmdBatchLaunch extends CmdManualBatchLaunch {

	public MocaCmdBatchLaunch(Document doc) {
		super(doc);
	}

	public MocaCmdBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
		super(doc, existingBatch, showDialog);
	}

	@Override
	protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
		return new DefaultMocaResultDisplayer(doc, caCompute, caDest);
	}
}
