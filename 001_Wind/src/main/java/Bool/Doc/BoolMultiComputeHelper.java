/*
 * Adapts the Boolean compute helper to a composite model whose manager holds several sub-managers,
 * each with its own compute helper. Most operations first fan out to every sub-manager's helper
 * and then handle the data the composite owns itself: common data, matrix models, barrier laws and
 * consequences. For the "arnica" engine, target creation finds which logical an engine variable
 * belongs to and routes it to the sub-manager that handles that data type. Writing engine data
 * prints every dag part into the case analysis, merges the parts and writes the full dag, so that
 * path needs a CaseAnalysisWithDags.
 */
package Bool.Doc;

import TalveVel.Doc.BBlocManager;
import TalveVel.Doc.BLogDefineFactory;

import Bool.Cmd.CmdComputeAlbizia;
import Bool.Cmd.CmdComputeAlbiziaMultiBool;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;

import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import ETree.Doc.ELogBarrierLaw;
import ETree.Doc.ELogDefineFactory;
import ETree.Doc.ETreeComputeHelper;
import ETree.Doc.ETreeManager;

import Torsalio.Doc.RLogDefineFactory;
import Torsalio.Doc.RNetManager;

import Risk.Computation.DComputeHelper;
import Risk.Doc.DLogDefineFactory;
import Risk.Doc.DNetManager;

import SIL.Doc.SManager;

import Tree.Doc.TLogDefineFactory;
import Tree.Doc.TreeManager;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.Set;

public class BoolMultiComputeHelper extends BoolComputeHelper {
	/**
	 * Targets offered by getTargets; the same array instance is returned on every call.
	 */
	private static final ComputationTarget[] COMPUTATION_TARGETS = new ComputationTarget[] { ComputationTarget.TARGET_ALL, ComputationTarget.TARGET_ROOT, ComputationTarget.TARGET_OBSERVED, ComputationTarget.TARGET_OBSERVED_TIME_SPENT };

	public BoolMultiComputeHelper(BoolMultiManager mng) {
		super(mng);
	}

	@Override
	public BoolMultiManager getDataManager() {
		// Narrows the inherited manager to the composite type that the constructor accepts.
		return (BoolMultiManager) _mng;
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		// we must create connectionMap for sub model
		for (DataManager dataManager : _mng.getSubManagers()) {
			// Sub-model connections are registered before the composite's own data.
			dataManager.getComputeHelper().createConnectionMap(ca);
		}
		// and for us !
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);
		BooleanManagerUtils.createConnectionMap(ca, _mng, LogMatrixModel.DATA_TYPE);
		BooleanManagerUtils.createConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);
		BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, ELogBarrierLaw.DATA_TYPE);
		for (Iterator<? extends Logical> itCsqs = _mng.iterator(LogConsequence.DATA_TYPE); itCsqs.hasNext();) {
			Logical logical = itCsqs.next();
			// Each consequence is registered under two variable names, one built with the "_P1"
			// part and one with an empty part, so an engine variable of either form resolves to
			// the same logical.
			ca.addConnection(logical.getDataType(), DComputeHelper.getVariableName("_P1", logical.getExport()), logical);
			ca.addConnection(logical.getDataType(), DComputeHelper.getVariableName("", logical.getExport()), logical);
		}
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataTypeFromEngine, String engineID, boolean onComputedDoc) {
		// Only "arnica" and "moca" get a target; any other engine gets null.
		if (ca.getEngineID().equals("arnica")) {
			// for Arnica
			Logical log = null;
			int[] types = _mng.getTypesLogical();
			// Logical types are tried in the order getTypesLogical returns them, and the first
			// type that has a logical for engineID wins.
			for (int i = 0; i < types.length; i++) {
				log = ca.getLogical(types[i], engineID, onComputedDoc);
				if (log != null) {
					break;// we have found it!
				}
			}
			if (log == null) {
				// An engine variable with no matching logical yields a not-connected target rather
				// than null.
				return new CATargetNotConnected(engineID);
			}
			int dataTypeInGrif = log.getDataType();
			// Data types the composite manages itself get a common-data target built here; any
			// other type is handed to the sub-manager that owns it.
			if (getDataManager().isDirectlyManaged(dataTypeInGrif)) {
				return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataTypeFromEngine, engineID, onComputedDoc);
			}

			DataManager mng = getDataManager().getManager(dataTypeInGrif);
			return mng.getComputeHelper().createTarget(ca, dataTypeFromEngine, engineID, onComputedDoc);
		} else if (ca.getEngineID().equals("moca")) {
			return BooleanManagerUtils.createTargetForMoca(ca, dataTypeFromEngine, engineID, onComputedDoc);
		}
		return null;
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {
		boolean result = true;
		for (DataManager dataManager : _mng.getSubManagers()) {
			// The call is placed before "&& result" so that every sub-manager is still verified
			// and adds its messages after an earlier one has failed.
			result = dataManager.getComputeHelper().verifyModel(ca, sb) && result;
		}
		// The composite's own data is verified last, through the inherited check.
		result = super.verifyModel(ca, sb) && result;
		return result;
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {
		String engineID = ca.getEngineID();
		if (engineID.equals("arnica")) {
			// The arnica and moca paths differ only in the first flag passed to
			// printDagOnCaseAnalysis; in both, the parts must be merged into the full dag before
			// it is written, and any other engine writes nothing.
			printDagOnCaseAnalysis(ca, false, true);// will print all dag parts
			((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();// merge all
			// dag parts
			((CaseAnalysisWithDags) ca).mergeDagParts(wr); // write dag to the
			// right place
		} else if (engineID.equals("moca")) {
			printDagOnCaseAnalysis(ca, true, true);// will print all dag parts
			((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();// merge all
			// dag parts
			((CaseAnalysisWithDags) ca).mergeDagParts(wr); // write dag to the
			// right place
		}
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		// The running index is passed through the sub-models in a fixed order: Torsalio, TalveVel,
		// Tree, ETree, Risk, SIL. Each call starts from the value the previous one returned, so
		// numbering continues across models instead of restarting at 1.
		double idx = 1;
		// Clearing comes first, so indexes from an earlier run do not survive.
		ManagerIndexor.clearIndexing(getDataManager());

		RNetManager rmng = (RNetManager) getDataManager().getSubManager(RLogDefineFactory.MNG_TYPE);
		idx = ManagerIndexor.computeTorsalioIndex(rmng, opts, true, idx);
		BBlocManager bmng = (BBlocManager) getDataManager().getSubManager(BLogDefineFactory.MNG_TYPE);
		idx = ManagerIndexor.computeTalveVelIndex(bmng, opts, true, idx);
		TreeManager tmng = (TreeManager) getDataManager().getSubManager(TLogDefineFactory.MNG_TYPE);
		idx = ManagerIndexor.computeTreeIndex(tmng, opts, true, idx);
		ETreeManager emng = (ETreeManager) getDataManager().getSubManager(ELogDefineFactory.MNG_TYPE);
		idx = ManagerIndexor.computeETreeIndex(emng, opts, true, idx);
		DNetManager riskmng = (DNetManager) getDataManager().getSubManager(DLogDefineFactory.MNG_TYPE);
		idx = ManagerIndexor.computeRiskIndex(riskmng, opts, true, idx);
		SManager smng = (SManager) getDataManager().getSubManager(SManager.MNG_TYPE);
		idx = ManagerIndexor.computeSILIndex(smng, opts, true, idx);
		// CCF indexing runs on the whole composite after all sub-models and does not use the
		// running index.
		ManagerIndexor.computeCCFIndex(_mng);

	}

	@Override
	public void prepareGeneration(DataManager mng, OptionsToolsInterface opts) throws GrifException {
		// The inherited preparation runs first; each sub-manager is then prepared with itself
		// passed as the manager, not the composite.
		super.prepareGeneration(mng, opts);
		for (DataManager dataManager : mng.getSubManagers()) {
			((BooleanManager) dataManager).getComputeHelper().prepareGeneration(dataManager, opts);
		}
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter, boolean evaluateExpression) throws IOException {
		// for each Manager print DAG !
		for (DataManager subMng : _mng.getSubManagers()) {
			// Empty sub-managers are skipped, so they add nothing to either writer.
			if (subMng.isEmptyManager()) {
				continue;
			}
			BoolComputeHelper subComputeHelper = (BoolComputeHelper) subMng.getComputeHelper();
			subComputeHelper.printDag(engine, opts, formulaWriter, lawsAndParameterWriter, evaluateExpression);
		}

		// Common data is printed after all sub-model dags.
		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParameterWriter, opts, evaluateExpression);

		// The evaluator comes from the composite's own law manager and is used only for the
		// barrier laws.
		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);
		ETreeComputeHelper.printConsequence(_mng, formulaWriter, lawsAndParameterWriter, 4L);
		ETreeComputeHelper.printBarrierLaws(_mng, formulaWriter, lawsAndParameterWriter, evaluator, evaluateExpression, engine, opts, 4L);
	}

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}

	/**
	 * Flagging is only forwarded: every sub-manager, empty or not, flags its own dag, and nothing
	 * is flagged for the composite's own data.
	 */
	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {
		// for each Model Manager, we must flag it
		for (DataManager dataManager : _mng.getSubManagers()) {
			((BooleanManager) dataManager).getComputeHelper().flagDAGChildren(flag, incr, target, opts);
		}
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		boolean res = false;
		// flag composite model part
		for (DataManager dataManager : _mng.getSubManagers()) {
			// dispatch to found manager
			BooleanManager boolMng = (BooleanManager) dataManager;
			// The non-short-circuit "|=" lets every sub-manager flag its part. The result is true
			// if any of them returned true, and false when there are no sub-managers.
			res |= boolMng.getComputeHelper().flagNegativPart(flag, incr, opts);
		}
		return res;
	}

	@Override
	protected CmdComputeAlbizia getCmdComputeAlbizia(Document doc, Window parent) {
		// Supplies the composite-specific compute command in place of the inherited one.
		return new CmdComputeAlbiziaMultiBool(doc, parent);
	}

	@Override
	public void configureAutoComputationOptionsSpecModule(Document doc, OptionsToolsInterface options, DagVariable... vars) {
		for (DataManager dataManager : _mng.getSubManagers()) {
			BooleanManager boolMng = (BooleanManager) dataManager;
			if (dataManager.isEmptyManager()) {
				continue;
			}
			BoolComputeHelper boolComputeHelper = boolMng.getComputeHelper();
			boolComputeHelper.configureAutoComputationOptionsSpecModule(doc, options, vars);
		}

		// Set after the sub-modules, so this value overrides any ZBDDTruncatedOrder a sub-module
		// configured.
		options.setProperty("Aralia", "ZBDDTruncatedOrder", -1l);
	}

	@Override
	public Set<String> getAutomaticTargetsForComputeQ(OptionsToolsInterface options, DagVariable... vars) {
		// A LinkedHashSet keeps first-seen order across sub-managers and drops duplicates: a
		// target named by two models appears once, at the first model's position.
		Set<String> set = new LinkedHashSet<String>();
		for (DataManager dataManager : _mng.getSubManagers()) {
			BooleanManager boolMng = (BooleanManager) dataManager;
			if (dataManager.isEmptyManager()) {
				continue;
			}
			BoolComputeHelper boolComputeHelper = boolMng.getComputeHelper();
			set.addAll(boolComputeHelper.getAutomaticTargetsForComputeQ(options, vars));
		}
		return set;
	}

	@Override
	public Set<String> getAutomaticTargetsForComputeW(OptionsToolsInterface options, DagVariable... vars) {
		// Same merge as for Q, here over the W targets of non-empty sub-managers.
		Set<String> set = new LinkedHashSet<String>();
		for (DataManager dataManager : _mng.getSubManagers()) {
			BooleanManager boolMng = (BooleanManager) dataManager;
			if (dataManager.isEmptyManager()) {
				continue;
			}
			BoolComputeHelper boolComputeHelper = boolMng.getComputeHelper();
			set.addAll(boolComputeHelper.getAutomaticTargetsForComputeW(options, vars));
		}
		return set;
	}

	@Override
	public Set<String> getAutomaticTargetsForComputeCFI(OptionsToolsInterface options, DagVariable... vars) {
		// Same merge as for Q, here over the CFI targets of non-empty sub-managers.
		Set<String> set = new LinkedHashSet<String>();
		for (DataManager dataManager : _mng.getSubManagers()) {
			BooleanManager boolMng = (BooleanManager) dataManager;
			if (dataManager.isEmptyManager()) {
				continue;
			}
			BoolComputeHelper boolComputeHelper = boolMng.getComputeHelper();
			set.addAll(boolComputeHelper.getAutomaticTargetsForComputeCFI(options, vars));
		}
		return set;
	}
}
