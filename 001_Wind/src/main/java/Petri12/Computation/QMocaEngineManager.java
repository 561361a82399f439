package Petri12.Computation;

import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.ComputationException;
import Computation.EngineComputeHelper;
import Computation.WrongResultsComputationException;

import Cvt.Appl;
import Cvt.Cmd.CmdCompute;
import Cvt.Document;
import Cvt.Logical.DataManager;

import Moca.CmdChangeMoca12DataV2;
import Moca.Computation.MocaCmdBatchLaunch;
import Moca.Computation.MocaEngineManager;
import Moca.Res.ResMoca;

import Petri12.Cmd.QCmdComputeMoca;

import Util.Action.ActionAdapter;
import Util.Action.ActionStoppable;
import Util.Exception.GrifRuntimeException;

import com.draririo.grif.messages.GRIFMessages;
import com.draririo.moca.MocaSimulator;

import java.io.IOException;

/**
 * Monte Carlo engine manager of the Petri12 nets: the net is written, then the engine runs its
 * histories in an action and the statistics are read into the case analysis.
 */
public class QMocaEngineManager extends MocaEngineManager {

	@Override
	public CaseAnalysis createEmptyCaseAnalysis(String type) {
		QMocaCaseAnalysis ca = new QMocaCaseAnalysis();
		ca.setCAType(type);
		ca.setName("default-Moca");
		return ca;
	}

	@Override
	public CmdCompute getCmdCompute(Document doc, CaseAnalysis ca) {
		return new QCmdComputeMoca(doc, ca);
	}

	@Override
	public CmdEditCAParams getModificationCommand(Document doc, CaseAnalysis ca) {
		return new CmdChangeMoca12DataV2(doc, ca);
	}

	@Override
	public void editBatch(Document doc, ResultBankDir batchDir) {
		MocaCmdBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, true);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	@Override
	public void computeBatch(Document doc, ResultBankDir batchDir) {
		MocaCmdBatchLaunch cmd = new MocaCmdBatchLaunch(doc, batchDir, false);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
	}

	/**
	 * Writes the net and checks it, then gives the action running the histories.
	 */
	@Override
	public ActionStoppable createAction(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws ComputationException {
		GRIFMessages msgs = new GRIFMessages();
		try {
			ca.startComputing(Appl.getAppl() == null ? "" : Appl.getAppl().getID());
			prepareGeneration(helper, ca.getParams());
			writeModel(ca, helper, msgs);
			prepareComputation(ca, helper, msgs);
			// a net the engine refuses is an error of the computation, shown with the others
			createEngine(ca);
			return createActionCompute(mng, ca, helper);
		} catch (ComputationException e) {
			throw e;
		} catch (Exception e) {
			throw new ComputationException(e);
		}
	}

	/** The action running the engine on the written net. */
	protected ActionStoppable createActionCompute(DataManager mng, CaseAnalysis ca, EngineComputeHelper helper) throws IOException {
		return new ActionAdapter(ResMoca.getString("MOCA_ACTION_COMPUTE")) {
			private volatile MocaSimulator _sim;

			@Override
			protected boolean doAction() {
				ca.getChrono().startStep(getActionName());
				try {
					_sim = createEngine(ca);
					if (isStopped())
						return false;
					runEngine(_sim, ca);
					return !isStopped();
				} catch (ComputationException e) {
					throw new GrifRuntimeException(e);
				} finally {
					ca.getChrono().stop();
				}
			}

			@Override
			public void requestStop() {
				super.requestStop();
				MocaSimulator sim = _sim;
				if (sim != null)
					sim.stopCompute();
			}
		};
	}

	/** The reader of the statistics into the case analysis. */
	protected QMocaXMLReader createXMLReader(CaseAnalysis ca, EngineComputeHelper helper) {
		return new QMocaXMLReader((QMocaCaseAnalysis) ca, helper);
	}

	@Override
	public void parseResult(CaseAnalysis ca, EngineComputeHelper helper) throws WrongResultsComputationException {
		createXMLReader(ca, helper).read();
	}
}
