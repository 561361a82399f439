package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Petri12.Computation.QMocaEngineManager;
import Petri12.QDoc;

import Petro.Cmd.OCmdComputeMoca;
import Petro.Doc.PetroDoc;

import Util.Action.ActionStoppable;

import java.io.IOException;

/**
 * Monte Carlo engine of the production flow models: the engine runs the Petri12 net the model was
 * exported to, and its results are read back onto the model.
 */
public class OMocaEngineManager extends QMocaEngineManager {

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		OMocaCaseAnalysis ca = new OMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default-Moca");
		return ca;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new OCmdComputeMoca(doc, ca);
	}

	/** The engine runs on the net kept in the compute cache of the document of mng. */
	@Override
	protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
		QDoc qDoc = mng.getDoc() instanceof PetroDoc doc && doc.getCacheCompute() != null ? doc.getCacheCompute().getCache() : null;
		return super.createActionCompute(qDoc == null ? mng : qDoc.getLogicalManager(), ca, helper);
	}

	/**
	 * After the base reading: the failure statistics of the places, then the availabilities of
	 * the outputs.
	 */
	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		super.parseResult(ca, helper);
		OMocaCaseAnalysis oca = (OMocaCaseAnalysis) ca;
		for (CATarget tgt : oca.getAllTargets(3)) {
			if (tgt instanceof CATargetNotConnected notConnected && notConnected.getOtherInfo() != null) {
				String nameInMoca = notConnected.getOtherInfo();
				CATargetFailureStat failure = CATargetFailureStat.createTarget(ca, DataManager.unQuote(nameInMoca));
				if (failure != null) {
					oca.addTargetFailure(nameInMoca, failure);
				}
			}
		}
		oca.createResultMeanProd(helper);
	}
}
