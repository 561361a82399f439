/*
 * Turns a net of nodes and links into Albizia formula and law text, and maps case-analysis results
 * back to net elements. printDag picks one of two encodings. When the net has a cycle or a
 * bidirectional link, it writes implication constraints over per-node F variables under an
 * existential root (unless the ALGO_INDUCTION system property is set). Otherwise it writes NF
 * definitions recursively from each target node. Both walks mark elements with bit flags on the
 * shared Logical objects, so each walk clears its own bits first. verifyModel and
 * configureAutoComputationOptionsSpecModule tie the Albizia indexing heuristic to the same
 * verifyDAG test.
 */
package Torsalio.Doc;

import Bool.AraliaOptions;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BoolComputeHelper;
import Bool.Computation.CaseAnalysisWithDags;
import Bool.Computation.ComputationTarget;
import Bool.Doc.BooleanManagerUtils;
import Bool.Doc.DagVariable;
import Bool.Doc.GateType;
import Bool.Indexing.ManagerIndexor;
import Bool.Law.ArlLawManager;
import Bool.LogNodeUtils;

import Computation.Case.CAParams;
import Computation.Case.CATarget;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Option.OptionsTools;

import Torsalio.Computation.CATargetNetElement;
import Torsalio.Res.ResTorsalio;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Exception.GrifException;

import com.draririo.albizia.api.AlbiStore;
import com.draririo.grif.messages.GRIFMessages;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Exports a Torsalio net to Albizia formulas, using the DAG method or the induction method depending
 * on net shape.
 */
public class RComputeHelper extends BoolComputeHelper {

	/**
	 * Platform line separator, appended after every formula and law line written here.
	 */
	protected static String __CR = System.getProperty("line.separator");

	/**
	 * Name of the top formula in both encodings, also tagged with root/observed attributes.
	 */
	public static final String RZA_ROOT = "RZA.root";
	/**
	 * Conjunction of all constraints in the induction encoding; quantified inside RZA_ROOT.
	 */
	public static final String C_ALL_LINK = "C.all";
	/**
	 * Free variables of the induction encoding; each is forced true (src) or false (tgt) in the
	 * root formula.
	 */
	public static final String RZA_SRC = "RZA.src";
	public static final String RZA_TGT = "RZA.tgt";

	// Nodes + Links
	public static final String NF_NODE_PREFIX = "NF.N";
	public static final String NF_LINK_PREFIX = "NF.L";
	public static final String F_LINK_PREFIX = "F.L";
	public static final String F_NODE_PREFIX = "F.N";
	public static final String C_LINK = "C.L";
	public static final String C_NODE = "C.N";

	/**
	 * System property name read with Boolean.getBoolean. When set to "true", printDag always takes
	 * the DAG branch, whatever the net shape.
	 */
	public static final String ALGO_INDUCTION = "rza.compute.induction";

	public RComputeHelper(RNetManager mng) {
		super(mng);
	}

	@Override
	public void printDag(EngineManager engine, OptionsToolsInterface opts, Appendable formulaWriter, Appendable lawsAndParameterWriter,
			boolean evaluateExpression) throws IOException {

		// Induction branch runs only when the property is unset and verifyDAG finds a cycle or a
		// bidirectional link. verifyDAG also overwrites flags 16 and 32 on every element.
		if (!Boolean.getBoolean(ALGO_INDUCTION) && verifyDAG() == false) {

			// RZA induction method

			printCompileNetToAlbizia(formulaWriter);

			lawsAndParameterWriter.append(__CR);
			BooleanManagerUtils.printAttribut(lawsAndParameterWriter, RZA_ROOT, "isroot_GRIF", "true");
			lawsAndParameterWriter.append(__CR);

			// Every variable quantified by the induction root (each node's F variable, RZA_TGT,
			// RZA_SRC) gets a constant law here.
			Iterator i = _mng.iterator(RLogNode.DATA_TYPE);

			while (i.hasNext()) {
				RLogNode log = (RLogNode) i.next();
				lawsAndParameterWriter.append("law ");
				lawsAndParameterWriter.append(log.getFVariableName());
				lawsAndParameterWriter.append(" ");
				lawsAndParameterWriter.append("constant 0 0;").append(__CR);
			}
			lawsAndParameterWriter.append("law ");
			lawsAndParameterWriter.append(RZA_TGT);
			lawsAndParameterWriter.append(" ");
			lawsAndParameterWriter.append("constant 0 0;").append(__CR);
			lawsAndParameterWriter.append("law ");
			lawsAndParameterWriter.append(RZA_SRC);
			lawsAndParameterWriter.append(" ");
			lawsAndParameterWriter.append("constant 0 0;").append(__CR);

		} else {

			// RZA DAG method

			Iterator<? extends Logical> iLog = _mng.iterator(RLogNode.DATA_TYPE, RLogLink.DATA_TYPE);
			// exportDAGToAlbizia_rec treats 128 as done and 64 as in progress. Leftover bits from
			// an earlier export would make it skip elements and print nothing for them.
			while (iLog.hasNext()) {
				Logical log = iLog.next();
				log.resetFlagBin(128L);
				log.resetFlagBin(64L);
			}

			List<LogNode> tgts = new ArrayList<>();
			iLog = _mng.iterator(RLogNode.DATA_TYPE);
			while (iLog.hasNext()) {
				LogNode node = (LogNode) iLog.next();
				// Only nodes whose Tgt property is True become roots of the DAG export. With none,
				// the root line is written as "RZA.root := ();".
				if (node.getProperty("Tgt").equals(CvtBool.True))
					tgts.add(node);
			}

			formulaWriter.append(RZA_ROOT);
			formulaWriter.append(" := (");
			for (int idx = 0; idx < tgts.size(); idx++) {
				if (idx > 0)
					formulaWriter.append(" & ");
				RLogNode tgt = (RLogNode) tgts.get(idx);
				formulaWriter.append(tgt.getNFVariableName());
			}
			formulaWriter.append(");").append(__CR);

			// Targets sharing upstream elements print those elements once, because the first visit
			// sets flag 128.
			for (int idx = 0; idx < tgts.size(); idx++) {
				RLogNode tgt = (RLogNode) tgts.get(idx);
				exportDAGToAlbizia_rec(tgt, formulaWriter, lawsAndParameterWriter, opts);
			}

			BooleanManagerUtils.printAttribut(lawsAndParameterWriter, RZA_ROOT, "Observed_GRIF", "true");
			for (int idx = 0; idx < tgts.size(); idx++) {
				RLogNode tgt = (RLogNode) tgts.get(idx);
				BooleanManagerUtils.printAttribut(lawsAndParameterWriter, tgt.getNFVariableName(), "isroot_GRIF", "true");
			}
		}

		// Passes root=false, so the "root := (GRIF_MCFBCuts)" line is never written from printDag.
		printLawData(formulaWriter, lawsAndParameterWriter, false, evaluateExpression, engine);

		lawsAndParameterWriter.append(__CR);
	}

	/**
	 * Writes equations only for nodes and links whose Reliable property is False, since only those
	 * have their own failure variable. Shared data is appended last.
	 */
	private void printLawData(Appendable formulaWriter, Appendable lawsAndParamsWriter, boolean root, boolean evaluateExpression, EngineManager engine)
			throws IOException {

		lawsAndParamsWriter.append(__CR).append(__CR).append("/* Law specification */").append(__CR);

		EvaluateHelper evaluator = ArlLawManager.getEvaluator(_mng);

		OptionsTools opts = getDoc().getDocOptions();

		Iterator i = _mng.iterator(RLogNode.DATA_TYPE);

		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			if (log.getProperty("Reliable").equals(CvtBool.False))
				BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParamsWriter, evaluator, evaluateExpression, engine, opts, false);
		}
		i = _mng.iterator(RLogLink.DATA_TYPE);

		while (i.hasNext()) {
			Logical log = (Logical) i.next();
			if (log.getProperty("Reliable").equals(CvtBool.False))
				BooleanManagerUtils.printEquation(log, formulaWriter, lawsAndParamsWriter, evaluator, evaluateExpression, engine, opts, false);
		}

		if (root) {
			formulaWriter.append(__CR).append("root := (GRIF_MCFBCuts);").append(__CR);
		}

		BooleanManagerUtils.printCommonData(_mng, formulaWriter, lawsAndParamsWriter, opts, evaluateExpression);
	}

	/**
	 * Depth-first walk from a node toward its sources, printing one NF definition per element.
	 * Flag 64 marks the current path and flag 128 marks finished elements, so a reached element
	 * returns at once. An unreliable node gives "NF := (V | gate);", and a reliable one gives the
	 * gate formula alone.
	 */
	public void exportDAGToAlbizia_rec(RLogNode leaf, Appendable formulaWriter2, Appendable lawsAndParamsWriter2, OptionsToolsInterface opts)
			throws IOException {
		if (leaf.matchFlag(128L) || leaf.matchFlag(64L)) {
			return;
		}
		leaf.incFlagBin(64L);

		formulaWriter2.append(leaf.getNFVariableName());
		formulaWriter2.append(" := ");

		if (leaf.getProperty("Reliable").equals(CvtBool.False)) {
			formulaWriter2.append("(");
			formulaWriter2.append(leaf.getVariableName());
			formulaWriter2.append(" | ");
		} else {
			formulaWriter2.append("");
		}

		LogNodeUtils.printForGateType(formulaWriter2, leaf, (node) -> node.getChildren(), (child) -> leaf.getGateChildFormula(child, opts), true);

		if (leaf.getProperty("Reliable").equals(CvtBool.False))
			formulaWriter2.append(")");
		formulaWriter2.append(";").append(__CR);

		// Only incoming links are followed; links where this node is the source lead downstream
		// and are skipped.
		Iterator<LogLink> iLink = leaf.linkIterator();
		while (iLink.hasNext()) {
			RLogLink link = (RLogLink) iLink.next();
			if (link.getSrc() == leaf) {
				continue;
			}

			// A reliable link has no variable of its own, so the walk jumps straight to its
			// source. An unreliable link needs its own NF definition first.
			if (link.getProperty("Reliable").equals(CvtBool.True)) {
				exportDAGToAlbizia_rec(link.getSrc(), formulaWriter2, lawsAndParamsWriter2, opts);
			} else {
				exportDAGToAlbizia_rec(link, formulaWriter2, lawsAndParamsWriter2, opts);
			}
		}

		// Swap in-progress for done, so later walks through other targets reuse this definition.
		leaf.resetFlagBin(64L);
		leaf.incFlagBin(128L);
	}

	/**
	 * Writes "NF_link := (V_link | NF_src);" for an unreliable link, or "NF_link := (NF_src);"
	 * otherwise, then continues the walk at the source node.
	 */
	public void exportDAGToAlbizia_rec(RLogLink link, Appendable formulaWriter2, Appendable lawsAndParamsWriter2, OptionsToolsInterface opts)
			throws IOException {
		if (link.matchFlag(128L) || link.matchFlag(16L)) {
			return;
		}
		link.incFlagBin(64L);

		formulaWriter2.append(link.getNFVariableName());
		formulaWriter2.append(" := (");

		if (link.getProperty("Reliable").equals(CvtBool.False)) {
			formulaWriter2.append(link.getVariableName());
			formulaWriter2.append(" | ");
		}

		RLogNode src = link.getSrc();

		formulaWriter2.append(src.getNFVariableName());
		formulaWriter2.append(");").append(__CR);

		exportDAGToAlbizia_rec(link.getSrc(), formulaWriter2, lawsAndParamsWriter2, opts);

		link.resetFlagBin(64L);
		link.incFlagBin(128L);

	}

	/**
	 * Induction encoding. Each non-OR node gets a constraint "(guard & gate over incoming (-V_link
	 * & F_src)) => F_node". Each link into an OR node gets its own constraint. C.all joins them
	 * with target and source implications, and the root existentially quantifies all F variables
	 * over C.all & src & -tgt.
	 */
	private void printCompileNetToAlbizia(Appendable out) throws IOException {

		Iterator<? extends Logical> iLog = _mng.iterator(RLogNode.DATA_TYPE, RLogLink.DATA_TYPE);
		// Clears every flag bit on every element, including bits other walks set.
		while (iLog.hasNext())
			iLog.next().setFlag(0l);

		iLog = _mng.iterator(RLogNode.DATA_TYPE);
		while (iLog.hasNext()) {
			RLogNode node = (RLogNode) iLog.next();

			if (node.getGateType() != GateType.OR) {

				// The node's own guard (-V_node) is added only when the node is unreliable.
				out.append(node.getConstraintVariableName());
				out.append(" := ((");

				if (node.getProperty("Reliable").equals(CvtBool.False)) {
					out.append("-").append(node.getVariableName());
					out.append(" & ");
				}

				LogNodeUtils.printForGateType(out, node, g -> g.getChildren(), (child) -> {
					RLogLink link = (RLogLink) child;
					StringBuilder sb = new StringBuilder("(");
					if (link.getProperty("Reliable").equals(CvtBool.False)) {
						sb.append("-").append(link.getVariableName());
						sb.append(" & ");
					}
					sb.append(link.getSrc().getFVariableName());
					sb.append(")");
					return sb.toString();
				}, false);

				out.append(") => ").append(node.getFVariableName());
				out.append(");").append(__CR);
			}
		}

		// C.L* for links
		Iterator<? extends Logical> iLog2 = _mng.iterator(RLogLink.DATA_TYPE);
		while (iLog2.hasNext()) {
			RLogLink link = (RLogLink) iLog2.next();

			// Links into non-OR nodes are already covered inside their destination's gate
			// constraint.
			if (link.getDest().getGateType() != GateType.OR)
				continue;

			out.append(link.getConstraintVariableName());
			out.append(" := ((");
			// addGuard tracks whether a literal is already written, so " & " only separates
			// literals. Example: reliable source, unreliable destination, reliable link gives
			// "((-V_dest) => (F_src => F_dest))". With all three reliable, the guard is the
			// constant "1".
			boolean addGuard = false;
			if (link.getSrc().getProperty("Reliable").equals(CvtBool.False)) {
				out.append("-").append(link.getSrc().getVariableName());
				addGuard = true;
			}

			if (link.getDest().getProperty("Reliable").equals(CvtBool.False)) {
				if (addGuard)
					out.append(" & ");
				out.append("-").append(link.getDest().getVariableName());
				addGuard = true;
			}

			if (link.getProperty("Reliable").equals(CvtBool.False)) {
				if (addGuard)
					out.append(" & ");
				out.append("-").append(link.getVariableName());
				addGuard = true;
			}

			if (addGuard == false)
				out.append("1");

			out.append(") => (");
			out.append(link.getSrc().getFVariableName());

			// A bidirectional link requires equality of the two F variables instead of a one-way
			// implication.
			if (link.isBoolProperty("bidirect"))
				out.append(" = ");
			else
				out.append(" => ");

			out.append(link.getDest().getFVariableName());
			out.append("));").append(__CR);

		}

		out.append(C_ALL_LINK);
		out.append(" := (");
		// first suppresses the separator before the first conjunct across all three loops below.
		// With no constraints at all, the output is "C.all := ();".
		boolean first = true;

		iLog = _mng.iterator(RLogNode.DATA_TYPE);
		while (iLog.hasNext()) {
			RLogNode node = (RLogNode) iLog.next();

			if (node.getGateType() != GateType.OR) {
				if (first)
					first = false;
				else
					out.append(" & ");

				out.append(node.getConstraintVariableName());
			}
		}

		Iterator<? extends Logical> iLink = _mng.iterator(RLogLink.DATA_TYPE);
		while (iLink.hasNext()) {
			RLogLink link = (RLogLink) iLink.next();

			if (link.getDest().getGateType() != GateType.OR)
				continue;

			if (first)
				first = false;
			else
				out.append(" & ");

			out.append(link.getConstraintVariableName());
		}

		iLog = _mng.iterator(RLogNode.DATA_TYPE);
		while (iLog.hasNext()) {
			RLogNode node = (RLogNode) iLog.next();
			// A node can be both target and source, and then contributes both implications.
			if (node.isBoolProperty("Tgt")) {
				if (first)
					first = false;
				else
					out.append(" & ");

				out.append("(");
				out.append(node.getFVariableName());
				out.append(" => ").append(RZA_TGT).append(")");
			}

			if (node.isBoolProperty("Src")) {
				if (first)
					first = false;
				else
					out.append(" & ");

				out.append("(").append(RZA_SRC);
				out.append(" => ");
				out.append(node.getFVariableName());
				out.append(")");
			}
		}

		out.append(");").append(__CR);

		// Generating root formula
		out.append(RZA_ROOT);
		// The quantifier lists RZA_SRC, RZA_TGT and every node's F variable. Constraint variables
		// and failure variables stay free.
		out.append(" := exists ").append(RZA_SRC).append(", ").append(RZA_TGT);

		iLog = _mng.iterator(RLogNode.DATA_TYPE);
		while (iLog.hasNext()) {
			RLogNode node = (RLogNode) iLog.next();
			out.append(", ").append(node.getFVariableName());
		}

		out.append(" (");
		out.append(C_ALL_LINK);
		out.append(" & ");
		out.append(RZA_SRC);
		out.append(" & -");
		out.append(RZA_TGT);
		out.append(");").append(__CR);
	}

	@Override
	public CATarget createTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {

		// Only the arnica engine maps variable names to net elements; any other engine gets a
		// not-connected target.
		if (ca.getEngineID().equals("arnica")) {
			String nameInGrif = AlbiziaEngineManager.unQuote(engineID);
			// The NF prefixes decide whether the result is reported as an NF value or as a plain
			// state.
			boolean nf = nameInGrif.startsWith(NF_NODE_PREFIX) || nameInGrif.startsWith(NF_LINK_PREFIX);

			// Looks the name up under data type 30, then under 31. A name matching neither falls
			// back to the shared common-data targets.
			Logical log = ca.getLogical(Integer.valueOf(30), engineID, onComputedDoc);
			if (log == null)
				log = ca.getLogical(Integer.valueOf(31), engineID, onComputedDoc);

			if (log == null) {
				return BooleanManagerUtils.createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc);
			}

			return new CATargetNetElement(log, engineID, nf ? CATargetNetElement.TargetType.NF : CATargetNetElement.TargetType.STATE);
		}
		return new CATargetNotConnected(engineID);
	}

	@Override
	public boolean verifyModel(CaseAnalysis ca, GRIFMessages sb) {

		// An empty manager that is not the document's own has nothing to check and passes.
		if (_mng.isEmptyManager() && !_mng.isManagerOfTheDoc())
			return true;

		CAParams opts = ca.getParams();

		boolean result = verifyTargets(opts, sb);

		if (!verifyDAG()) {
			// A non-DAG net is only accepted with attribute indexing, which
			// configureAutoComputationOptionsSpecModule also forces.
			if (AraliaOptions.getIndexHeuristic(opts) != AlbiStore.Indexing.ATTRIBUTE_INDEXING) {
				sb.addError(ResTorsalio.getString("VERIFY_HEURISTIC_IF_NOT_DAG"));
				result = false;
			}

		} else {
			// Attribute indexing on a DAG is only a warning, but it still makes the result false.
			if (AraliaOptions.getIndexHeuristic(opts) == AlbiStore.Indexing.ATTRIBUTE_INDEXING) {
				sb.addWarning(ResTorsalio.getString("VERIFY_HEURISTIC_IF_DAG"));
				result = false;
			}
		}

		// isCorrect is evaluated first, so its messages are added to sb even when earlier checks
		// failed.
		return _mng.isCorrect(sb, opts) && result;
	}

	@Override
	public void writeDataEngine(CaseAnalysis ca, Appendable wr) throws IOException, GrifException {

		String engineID = ca.getEngineID();
		// Requires ca to be a CaseAnalysisWithDags. The parts printed by printDagOnCaseAnalysis
		// are merged into one DAG before the data is written.
		if (engineID.equals("arnica")) {
			printDagOnCaseAnalysis(ca, false, true);

			((CaseAnalysisWithDags) ca).mergeDagPartsToFullDag();
			// Write data
			((CaseAnalysisWithDags) ca).mergeDagParts(wr);
		} else if (engineID.equals("moca")) {
			assert false;
		}
	}

	@Override
	public void flagDAGChildren(long flag, boolean incr, ComputationTarget target, OptionsToolsInterface opts) {

		// Whatever is passed, the flags are set with incr false and no computation target.
		flagDagChildren(flag, false, opts, null, RLogNode.DATA_TYPE, RLogLink.DATA_TYPE);
	}

	@Override
	public boolean flagNegativPart(long flag, boolean incr, OptionsToolsInterface opts) {
		// On a non-DAG net, every link and node is flagged and the method reports true.
		if (verifyDAG() == true) {
			return flagNegativeIGate(RLogNode.DATA_TYPE, flag, incr, opts);
		} else {

			Iterator<? extends Logical> logs = _mng.iterator(RLogLink.DATA_TYPE, RLogNode.DATA_TYPE);

			while (logs.hasNext()) {
				Logical logical = logs.next();
				logical.incFlagBin(flag);
			}

			return true;
		}
	}

	private static final ComputationTarget[] COMPUTATION_TARGETS = {
			ComputationTarget.TARGET_ALL,
			ComputationTarget.TARGET_ROOT,
			ComputationTarget.TARGET_OBSERVED,
			ComputationTarget.TARGET_OBSERVED_TIME_SPENT,
			ComputationTarget.TARGET_SELECTED };

	@Override
	public ComputationTarget[] getTargets() {
		return COMPUTATION_TARGETS;
	}

	@Override
	public void computeIndexOrder(OptionsToolsInterface opts) {
		// Index order comes from the Torsalio-specific indexor, with a factor of 1.0.
		ManagerIndexor.computeTorsalioIndex((RNetManager) getDataManager(), opts, false, 1.0);
	}

	@Override
	public void createConnectionMap(CaseAnalysis ca) {
		BooleanManagerUtils.createStandardDataConnectionMap(ca, _mng);

		// Registers which formula variables, by name, report on which net element. Source nodes
		// are skipped, target nodes expose only their NF variable, and other nodes expose NF plus
		// their own variable when unreliable.
		if (ca.getEngineID().equals("arnica")) {
			Iterator<? extends Logical> it = _mng.iterator(RLogNode.DATA_TYPE);
			while (it.hasNext()) {
				Logical logical = it.next();
				if (logical.getBoolProperty("Src"))
					continue;
				else if (logical.getBoolProperty("Tgt")) { // only NF variables
					ca.addConnection(RLogNode.DATA_TYPE, ((RLogNode) logical).getNFVariableName(), logical);
				} else {
					// normal variables
					ca.addConnection(RLogNode.DATA_TYPE, ((RLogNode) logical).getNFVariableName(), logical);

					if (!logical.getBoolProperty("Reliable")) {
						ca.addConnection(RLogNode.DATA_TYPE, ((RLogNode) logical).getVariableName(), logical);
					}
				}
			}

			it = _mng.iterator(RLogLink.DATA_TYPE);
			while (it.hasNext()) {
				Logical logical = it.next();
				// Reliable links write no formula variable of their own, so they have nothing to
				// connect.
				if (logical.getBoolProperty("Reliable"))
					continue;
				ca.addConnection(RLogLink.DATA_TYPE, ((RLogLink) logical).getVariableName(), logical);
				ca.addConnection(RLogLink.DATA_TYPE, ((RLogLink) logical).getNFVariableName(), logical);
			}

			BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, RLogNode.DATA_TYPE);
			BooleanManagerUtils.createWithCCFConnectionMap(ca, _mng, RLogLink.DATA_TYPE);

		} else if (ca.getEngineID().equals("moca")) {

		}
	}

	/**
	 * Cycle and bidirection test by depth-first search along outgoing links, starting from every
	 * node. Flag 16 marks nodes on the current path; flag 32 marks nodes already proven acyclic,
	 * so each node is explored at most once. An early false return leaves flag 16 set, which the
	 * reset loop clears on the next call.
	 */
	public boolean verifyDAG() {

		Iterator<? extends Logical> iLog = _mng.iterator(RLogNode.DATA_TYPE, RLogLink.DATA_TYPE);
		while (iLog.hasNext()) {
			Logical log = iLog.next();
			log.resetFlagBin(32L);
			log.resetFlagBin(16L);
		}

		Iterator<? extends Logical> iLog1 = _mng.iterator(RLogNode.DATA_TYPE);
		while (iLog1.hasNext()) {
			LogNode node = (LogNode) iLog1.next();
			if (!verifyDAG_rec(node))
				return false;
		}
		return true;
	}

	private boolean verifyDAG_rec(LogNode node) {
		// Reaching a node already on the current path means a cycle.
		if (node.matchFlag(16L))
			return false;

		if (node.matchFlag(32L))
			return true;

		node.incFlagBin(16L);
		Iterator<LogLink> iLink = node.linkIterator();
		while (iLink.hasNext()) {
			LogLink link = iLink.next();
			// Any bidirectional link touching the node, incoming or outgoing, makes the net a
			// non-DAG.
			if (link.getProperty("bidirect").equals(CvtBool.True)) {
				return false;
			}

			if (link.getSrc() == node) {
				if (!verifyDAG_rec(link.getDest()))
					return false;
			}
		}

		node.resetFlagBin(16L);
		node.incFlagBin(32L);

		return true;
	}

	@Override
	protected String getVariableNameForParentInitPart(DagVariable var) {
		// Nodes and links carrying flag 1 report their NF variable; all other variables use the
		// superclass name.
		if (((Logical) var).matchFlag(1L) && var instanceof RLogNode) {
			return ((RLogNode) var).getNFVariableName();
		} else if (((Logical) var).matchFlag(1L) && var instanceof RLogLink) {
			return ((RLogLink) var).getNFVariableName();
		}

		return super.getVariableNameForParentInitPart(var);
	}

	@Override
	public void configureAutoComputationOptionsSpecModule(Document doc, OptionsToolsInterface options, DagVariable... vars) {
		super.configureAutoComputationOptionsSpecModule(doc, options, vars);

		// Matches verifyModel, which rejects a non-DAG net without attribute indexing.
		if (!verifyDAG()) {
			options.setProperty("Aralia", "AlbiziaIndexHeuristic", AlbiStore.Indexing.ATTRIBUTE_INDEXING.name());
		}
	}

	@Override
	public Set<String> getAutomaticTargetsForComputeQ(OptionsToolsInterface options, DagVariable... vars) {
		// Insertion order is globals, then nodes, then links, and a repeated name is kept once.
		// getAutomaticTargetsForComputeW builds the same set.
		Set<String> set = new LinkedHashSet<>();
		set.addAll(getGlobals());
		set.addAll(getNodes());
		set.addAll(getLinks());

		return set;
	}

	@Override
	public Set<String> getAutomaticTargetsForComputeW(OptionsToolsInterface options, DagVariable... vars) {
		Set<String> set = new LinkedHashSet<>();
		set.addAll(getGlobals());
		set.addAll(getNodes());
		set.addAll(getLinks());

		return set;
	}

	private Set<String> getGlobals() {
		// Set.of gives no fixed iteration order, so the four global names may appear in any order
		// within the targets.
		return Set.of(RZA_ROOT, RZA_SRC, RZA_TGT, C_ALL_LINK);
	}

	/**
	 * Collects the four variable names of each node: own, F, NF and constraint.
	 */
	private Set<String> getNodes() {
		final Set<String> set = new LinkedHashSet<>();
		getLogicalManager().stream(RLogNode.class, RLogNode.DATA_TYPE).forEach(log -> {
			set.add(log.getVariableName());
			set.add(log.getFVariableName());
			set.add(log.getNFVariableName());
			set.add(log.getConstraintVariableName());
		});

		return set;
	}

	private Set<String> getLinks() {
		final Set<String> set = new LinkedHashSet<>();
		getLogicalManager().stream(RLogLink.class, RLogLink.DATA_TYPE).forEach(log -> {
			set.add(log.getVariableName());
			set.add(log.getFVariableName());
			set.add(log.getNFVariableName());
			set.add(log.getConstraintVariableName());
		});

		return set;
	}

}
