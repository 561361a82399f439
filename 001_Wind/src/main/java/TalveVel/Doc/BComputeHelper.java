package TalveVel.Doc;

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
import Cvt.Logging.GRIFMessageLog;
import Cvt.Logical.LogNode;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionsToolsInterface;

import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Writes a block diagram as boolean formulas for the BDD engine. Each node tells that the flow does
 * not leave it: a bloc "Out.B := (B | inputs)", B being its failure mode and inputs the loss of every
 * flow coming in (parallel branches); a connector joins the losses of its inputs by its operator. The
 * root tells that the flow reaches none of the targets (blocs marked Tgt, or else the nodes the flow
 * leaves the diagram from).
 */
public class BComputeHelper extends BoolComputeHelper {

	/** Variable of the loss of the function of the diagram. */
	public static final String ROOT = "BD.root";

	private static final ComputationTarget[] COMPUTATION_TARGETS = { ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT,
			ComputationTarget.TARGET_SELECTED, ComputationTarget.TARGET_OBSERVED, ComputationTarget.TARGET_OBSERVED_TIME_SPENT };

	public BComputeHelper(BBlocManager mng) {
		super(mng);
	}

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}

	/** Variable telling that the flow does not leave the node. */
	public static String getOutName(LogNode node) {
		return node instanceof BLogBloc bloc ? bloc.getOutVariableName() : ((DagVariable) node).getVariableName();
	}

	/** Loss of the flow coming into the node: every flow coming in is lost (parallel branches). */
	private static String inputsFormula(LogNode node) {
		List<String> ins = new ArrayList<>();
		for (LogNode prev : node.getPreviousNodes()) {
			ins.add(getOutName(prev));
		}
		return ins.size() == 1 ? ins.get(0) : "(" + String.join(" & ", ins) + ")";
	}

	/** The targets of the diagram: the blocs marked Tgt, or else the nodes without successor. */
	public List<LogNode> getTargetNodes() {
		List<LogNode> tgts = new ArrayList<>();
		_mng.stream(BLogBloc.class, BLogBloc.DATA_TYPE).filter(BLogBloc::isTarget).forEach(tgts::add);
		if (tgts.isEmpty()) {
			_mng.stream(LogNode.class, BLogBloc.DATA_TYPE, BLogConnect.DATA_TYPE).filter(n -> n.getCountNext() == 0).forEach(tgts::add);
		}
		return tgts;
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
			boolean evaluateExpression) throws IOException {
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		lawsAndParameterWriter.append("\n/* Law specification */\n");
		for (BLogBloc bloc : _mng.<BLogBloc>logicals(BLogBloc.DATA_TYPE)) {
			if (!bloc.matchFlag(SELECTED_FOR_DAG_PRINTING)) {
				continue;
			}
			BooleanManagerUtils.printEquation(bloc, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts, false);
			formulaWriter.append(bloc.getOutVariableName()).append(" := ");
			if (bloc.isSource() || bloc.getCountPrev() == 0) {
				formulaWriter.append(bloc.getVariableName());
			} else {
				formulaWriter.append('(').append(bloc.getVariableName()).append(" | ").append(inputsFormula(bloc)).append(')');
			}
			formulaWriter.append(";\n");
		}
		for (BLogConnect connect : _mng.<BLogConnect>logicals(BLogConnect.DATA_TYPE)) {
			if (connect.matchFlag(SELECTED_FOR_DAG_PRINTING)) {
				formulaWriter.append(connect.getVariableName()).append(" := ");
				LogNodeUtils.printForGateType(formulaWriter, connect, LogNode::getPreviousNodes, BComputeHelper::getOutName, false);
				formulaWriter.append(";\n");
			}
		}
		List<String> tgts = new ArrayList<>();
		for (LogNode tgt : getTargetNodes()) {
			if (tgt.matchFlag(SELECTED_FOR_DAG_PRINTING)) {
				tgts.add(getOutName(tgt));
			}
		}
		if (!tgts.isEmpty()) {
			formulaWriter.append(ROOT).append(" := (").append(String.join(" & ", tgts)).append(");\n");
			BooleanManagerUtils.printAttribut(lawsAndParameterWriter, ROOT, ComputationTarget.TARGET_ROOT.getAttribute(), "true");
		}
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);
	}

	/** The root uses the whole diagram: every node is written, whatever the target. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		flagDagChildren(flag, incr, opts, null, BLogBloc.DATA_TYPE, BLogConnect.DATA_TYPE);
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		return flagNegativeIGate(BLogConnect.DATA_TYPE, flag, incr, opts);
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		ManagerIndexor.computeTalveVelIndex(_mng, opts, false, 1.0);
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		BooleanManagerUtils.createNodesConnectionMap(ca, _mng, BLogBloc.DATA_TYPE, BLogConnect.DATA_TYPE);
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		return BooleanManagerUtils.createNodesTarget(ca, dataType, engineID, onComputedDoc, BLogBloc.DATA_TYPE, BLogConnect.DATA_TYPE);
	}

	/** Besides the common checks, the flow must not loop: a loop has no boolean formula. */
	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		boolean result = super.verifyModel(ca, sb);
		Set<LogNode> done = new HashSet<>();
		for (LogNode node : _mng.<LogNode>logicals(BLogBloc.DATA_TYPE, BLogConnect.DATA_TYPE)) {
			if (isLooping(node, new HashSet<>(), done)) {
				GRIFMessageLog.addLogicalError(sb, node, ResCvt.msgFormat("VERIFY_LOOP_MF", node.getExport()));
				return false;
			}
		}
		return result;
	}

	private static boolean isLooping(LogNode node, Set<LogNode> path, Set<LogNode> done) {
		if (done.contains(node)) {
			return false;
		}
		if (!path.add(node)) {
			return true;
		}
		for (LogNode next : node.getNextNodes()) {
			if (isLooping(next, path, done)) {
				return true;
			}
		}
		path.remove(node);
		done.add(node);
		return false;
	}
}
