package Moca.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Batch.CmdAutoBatchLaunch;
import Computation.Batch.CmdManualBatchLaunch;
import Computation.Case.CaseAnalysis;

import Cvt.Document;

/**
 * Batch of Monte Carlo computations made from the default Monte Carlo case of the bank, one of
 * its parameters going through a range of values.
 */
public class MocaCmdAutoBatchLaunch extends CmdAutoBatchLaunch {

	public MocaCmdAutoBatchLaunch(Document doc) {
		super(doc);
	}

	@Override
	protected CaseAnalysis getTemplateCase() {
		return _doc.getResultBank().getDefaultCaseAnalysis(MocaEngineManager.ID);
	}

	@Override
	protected CmdManualBatchLaunch createBatchLaunch(ResultBankDir batchDir) {
		return new MocaCmdBatchLaunch(_doc, batchDir, false);
	}
}
