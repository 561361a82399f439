/*
 * Turns the fault tree manager into engine input in two passes: flagDAGChildren first marks the
 * logicals reached from the chosen target, then printDag writes only the marked ones, events
 * before gates, followed by the common data. The remaining overrides hand indexing, negative
 * parts, connection maps and targets to the shared boolean utilities, each given the gate and
 * event data types.
 */
package Tree.Doc;

import Bool.AraliaOptions;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogNode;

import Util.Appl.Option.OptionsToolsInterface;

import java.io.IOException;

/**
 * Writes the fault trees as boolean formulas for the BDD engine: each gate is the combination of
 * its inputs by its operator, each event a variable with its law.
 */
public class TComputeHelper extends BoolComputeHelper {

	/**
	 * Returned as is by getTargets, so callers must not change it; TARGET_AUTO and
	 * TARGET_OBSERVED_CUTS are not offered here, though flagDAGChildren handles them.
	 */
	private static final ComputationTarget[] COMPUTATION_TARGETS = { ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT,
			ComputationTarget.TARGET_SELECTED, ComputationTarget.TARGET_OBSERVED, ComputationTarget.TARGET_OBSERVED_TIME_SPENT };

	public TComputeHelper(TreeManager mng) {
		super(mng);
	}

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
			boolean evaluateExpression) throws IOException {
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Law specification */\n");
		// Every flagged event gets its equation and its law; the header above goes to the law
		// writer, not to the formula writer.
		for (LogEvt evt : _mng.<LogEvt>logicals(LogEvt.DATA_TYPE)) {
			if (evt.matchFlag(SELECTED_FOR_DAG_PRINTING)) {
				BooleanManagerUtils.printEquation(evt, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts, false);
			}
		}
		for (LogGate gate : _mng.<LogGate>logicals(LogGate.DATA_TYPE)) {
			if (gate.matchFlag(SELECTED_FOR_DAG_PRINTING)) {
				formulaWriter.append(gate.getVariableName()).append(" := ");
				// The gate's inputs are its next nodes, each written by its variable name and
				// joined by the gate's operator; for instance a gate G1 with inputs E1 and E2 is
				// written as G1's name, " := ", its operator applied to the names of E1 and E2,
				// then ";".
				LogNodeUtils.printForGateType(formulaWriter, gate, LogNode::getNextNodes, n -> ((DagVariable) n).getVariableName(), false);
				formulaWriter.append(";\n");
			}
		}
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		switch (target) {
		case TARGET_ROOT:
			// Roots are the gates and events with no previous node, that is used by no gate.
			flagDagChildren(flag, incr, opts, log -> ((LogNode) log).getCountPrev() == 0, LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
			break;
		case TARGET_SELECTED:
			flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsSelected(opts), LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
			break;
		case TARGET_AUTO:
			flagDAGChildrenForCollection(flag, incr, opts, AraliaOptions.getTargetsAutoPr(opts), LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
			break;
		case TARGET_OBSERVED:
		case TARGET_OBSERVED_TIME_SPENT:
		case TARGET_OBSERVED_CUTS:
			flagDagChildren(flag, incr, opts, log -> log.isBoolProperty(target.getPropertyName()), LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
			break;
		default:
			// TARGET_ALL and any target not listed above pass a null filter over both data types.
			flagDagChildren(flag, incr, opts, null, LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
		}
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		return flagNegativeIGate(LogGate.DATA_TYPE, flag, incr, opts);
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		ManagerIndexor.computeTreeIndex(_mng, opts, false, 1.0);
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		BooleanManagerUtils.createNodesConnectionMap(ca, _mng, LogEvt.DATA_TYPE, LogGate.DATA_TYPE);
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		// The data types go gate first here, but event first in createConnectionMap.
		return BooleanManagerUtils.createNodesTarget(ca, dataType, engineID, onComputedDoc, LogGate.DATA_TYPE, LogEvt.DATA_TYPE);
	}
}
