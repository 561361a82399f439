package Bool.Doc;

import Bool.AraliaOptions;
import Bool.BoolCCFUtils;
import Bool.Computation.AlbiziaEngineManager;
import Bool.Computation.BDDMocaNodeTarget;
import Bool.Computation.BDDNodeWithDescTarget;
import Bool.Computation.BDDOutNodeTarget;
import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.CATargetCCFEvent;
import Bool.Computation.ComputationTarget;
import Bool.Computation.ComputationTargetMagnitude;

import Bool.Indexing.ManagerIndexor;

import Computation.Case.CATarget;
import Computation.Case.CATargetLogical;
import Computation.Case.CATargetNotConnected;
import Computation.Case.CaseAnalysis;
import Computation.EngineManager;

import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Law.Law;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import com.draririo.albizia.api.AlbiStore;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.regex.MatchResult;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

/**
 * Writing of the DAG parts shared by the boolean models (equations of the failure modes,
 * parameters, common cause groups, attributes) and connection of the engine variables to the
 * logicals.
 */
public abstract class BooleanManagerUtils {

	/** A name of the engine's text, plain or quoted. */
	private static final Pattern MODEL_NAME = Pattern.compile("'[^']*'|[A-Za-z_$][A-Za-z0-9_.#$]*");

	private BooleanManagerUtils() {
	}

	// ------------------------------------------------------------------ DAG writing

	public static void printAttribut(Appendable out, String varName, String attName, String value) throws IOException {
		out.append("set attribute ").append(attName).append(' ').append(varName).append(' ').append(value).append(";\n");
	}

	public static void printAttribut(Appendable out, Collection<String> varNames, String attName, String value) throws IOException {
		for (String name : varNames) {
			printAttribut(out, name, attName, value);
		}
	}

	/**
	 * Writes the equation of a failure mode: its law ("law X ...;"), or a constant formula when it is
	 * forced to true or false. With root, the variable is marked as a root.
	 */
	public static void printEquation(Logical log, Appendable formulaWriter, Appendable lawsWriter, EvaluateHelper evaluator, boolean evaluate,
			EngineManager engine, OptionsToolsInterface opts, boolean root) throws IOException {
		String name = log instanceof DagVariable dv ? dv.getVariableName() : AlbiziaEngineManager.quote(log.getExport());
		if (log instanceof WithLawBehavior behavior && behavior.isForced()) {
			formulaWriter.append(name).append(" := ").append(behavior.isForcedToFalse() ? "0" : "1").append(";\n");
		} else {
			Law law = log.getLawProperty("Law");
			if (law != null) {
				printLaw(lawsWriter, name, law, evaluator, evaluate, engine, opts);
			}
		}
		if (root) {
			printAttribut(lawsWriter, name, ComputationTarget.TARGET_ROOT.getAttribute(), "true");
		}
	}

	/** Writes the law of a variable: "law X ...;". */
	public static void printLaw(Appendable lawsWriter, String name, Law law, EvaluateHelper evaluator, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		StringBuilder sb = new StringBuilder();
		law.getManager().writeForEngine(law, sb, evaluator, evaluate, engine, opts);
		lawsWriter.append("law ").append(name).append(' ').append(sb).append(";\n");
	}

	/** Writes the parameters of the model (constants of type 101). */
	public static void printDagParameters(DataManager mng, Appendable formulaWriter, Appendable lawsWriter, boolean evaluate) throws IOException {
		Iterator<? extends Logical> it = mng.iterator(DataTypes.CST);
		if (!it.hasNext()) {
			return;
		}
		lawsWriter.append("\n/* Parameters specification */\n");
		while (it.hasNext()) {
			Logical log = it.next();
			Object value = log.getProperty(LogVar.PROP_VALUE);
			String text;
			if (!evaluate && value instanceof FormatLogicals fl) {
				text = new AlbiziaEngineManager().toEngineCode(fl);
			} else {
				text = String.valueOf(log instanceof LogVar var ? var.getValue() : value);
			}
			lawsWriter.append("set parameter ").append(AlbiziaEngineManager.quote(log.getExport())).append(' ')
					.append(text.isBlank() ? "0" : text).append(";\n");
		}
	}

	/** Writes the common cause groups ("ccf" statements) whose members are flagged for the DAG. */
	public static void printDagCCFs(DataManager mng, Appendable formulaWriter, Appendable lawsWriter, boolean evaluate, EngineManager engine,
			OptionsToolsInterface opts) throws IOException {
		for (Iterator<? extends Logical> it = mng.iterator(LogCCF.DATA_TYPE); it.hasNext();) {
			LogCCF ccf = (LogCCF) it.next();
			List<String> members = new ArrayList<>();
			for (FailureMode fm : ccf.getMembers()) {
				if (((Logical) fm).matchFlag(4L) && !fm.isForced()) {
					members.add(fm.getVariableName());
				}
			}
			if (members.size() < 2) {
				continue;
			}
			formulaWriter.append("ccf ").append(ccf.getVariableName()).append(' ').append(ccf.getCCFType().getAlbiziaModel())
					.append(' ').append(ccf.getFactors()).append(" [").append(String.join(", ", members)).append("];\n");
		}
	}

	public static void printSelectedAttributs(DataManager mng, Appendable lawsWriter, OptionsToolsInterface opts) throws IOException {
		printSelectedAttributs(mng, null, lawsWriter, opts);
	}

	/**
	 * Writes the attributes of the variables flagged for the DAG: roots, selected and automatic
	 * targets, observations, allocations (an allocation node each) and costs. When the formula and
	 * the laws are written as text, only the variables they name get attributes (a perfectly
	 * reliable link of a network, flagged but not written, gets none).
	 */
	public static void printSelectedAttributs(DataManager mng, Appendable formulaWriter, Appendable lawsWriter, OptionsToolsInterface opts)
			throws IOException {
		Set<String> written = formulaWriter instanceof CharSequence f && lawsWriter instanceof CharSequence l
				? MODEL_NAME.matcher(f + "\n" + l).results().map(MatchResult::group).collect(Collectors.toSet()) : null;
		lawsWriter.append("\n/* Attributs specification */\n");
		Set<String> selected = AraliaOptions.getTargetsList(opts, AraliaOptions.TARGETS_SELECTED);
		Set<String> autoQ = AraliaOptions.getTargetsList(opts, AraliaOptions.TARGETS_Q);
		Set<String> autoW = AraliaOptions.getTargetsList(opts, AraliaOptions.TARGETS_W);
		Set<String> autoCFI = AraliaOptions.getTargetsList(opts, AraliaOptions.TARGETS_CFI);
		for (Iterator<? extends Logical> it = mng.iterator(); it.hasNext();) {
			Logical log = it.next();
			if (!(log instanceof DagVariable dv) || !log.matchFlag(4L) || log instanceof LogCCF) {
				continue;
			}
			if (mng instanceof BoolMultiManager multi && !multi.isDirectlyManaged(log.getDataType())) {
				continue; // written with its model
			}
			String name = dv.getVariableName();
			if (written != null && !written.contains(name)) {
				continue;
			}
			if (dv.isRootInDag()) {
				printAttribut(lawsWriter, name, ComputationTarget.TARGET_ROOT.getAttribute(), "true");
			}
			if (selected.contains(name)) {
				printAttribut(lawsWriter, name, ComputationTarget.TARGET_SELECTED.getAttribute(), "true");
			}
			if (autoQ.contains(name)) {
				printAttribut(lawsWriter, name, ComputationTargetMagnitude.PR.getAttribute(), "true");
			}
			if (autoW.contains(name)) {
				printAttribut(lawsWriter, name, ComputationTargetMagnitude.UFI.getAttribute(), "true");
			}
			if (autoCFI.contains(name)) {
				printAttribut(lawsWriter, name, ComputationTargetMagnitude.CFI.getAttribute(), "true");
			}
			for (String prop : WithObservable.OBSERVABLE_PROPS_LIST) {
				if (log.getProperty(prop) instanceof CvtBool b && b.Bool()) {
					printAttribut(lawsWriter, name, WithObservable.getAttributeStr(prop), "true");
				}
			}
			if (log.getProperty(ManagerIndexor.PROP_INDEX) != null) {
				printAttribut(lawsWriter, name, AlbiStore.ATTR_INDEX, String.valueOf(((CvtFloat) log.getProperty(ManagerIndexor.PROP_INDEX)).Float()));
			}
			if (log.getProperty(FailureMode.PROP_ALLOCATION) instanceof CvtNumber alloc && alloc.Float() > 0) {
				String allocName = AlbiziaEngineManager.allocationName(name);
				lawsWriter.append("law ").append(allocName).append(" constant ").append(String.valueOf(alloc.Float())).append(";\n");
				printAttribut(lawsWriter, allocName, "WithAllocation", "true");
				// set whenever allocations are defined
				opts.setProperty("Aralia", "Allocation", true);
			}
			if (log instanceof WithCost) {
				for (WithCost.Cost cost : WithCost.Cost.values()) {
					Object value = log.getProperty(cost.getProperty());
					if (value != null) {
						printAttribut(lawsWriter, name, cost.getAttribute(), value.toString());
					}
				}
			}
		}
	}

	/** Writes the data shared by the boolean models: common cause groups, parameters and attributes. */
	public static void printCommonData(DataManager mng, Appendable formulaWriter, Appendable lawsWriter, OptionsToolsInterface opts,
			boolean evaluate) throws IOException {
		printDagCCFs(mng, formulaWriter, lawsWriter, evaluate, null, opts);
		printDagParameters(mng, formulaWriter, lawsWriter, evaluate);
		printSelectedAttributs(mng, formulaWriter, lawsWriter, opts);
	}

	// ------------------------------------------------------------------ connections and targets

	/** Connects the common data: the common cause groups and the parameters. */
	public static void createStandardDataConnectionMap(CaseAnalysis ca, DataManager mng) {
		createConnectionMap(ca, mng, LogCCF.DATA_TYPE);
		for (Iterator<? extends Logical> it = mng.iterator(DataTypes.CST); it.hasNext();) {
			Logical log = it.next();
			ca.addConnection(DataTypes.CST, AlbiziaEngineManager.quote(log.getExport()), log);
		}
	}

	/** Connects the variables of the logicals of the type (and their output variables). */
	public static void createConnectionMap(CaseAnalysis ca, DataManager mng, int dataType) {
		for (Iterator<? extends Logical> it = mng.iterator(dataType); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof DagVariable dv) {
				ca.addConnection(dataType, dv.getVariableName(), log);
				if (log instanceof WithOutVarNode out && out.getOutVariableName() != null) {
					ca.addConnection(dataType, out.getOutVariableName(), log);
				}
			} else {
				ca.addConnection(dataType, AlbiziaEngineManager.quote(log.getExport()), log);
			}
		}
	}

	/**
	 * Connects the logicals of the type that are members of a common cause group, and their
	 * groups, so that the events created by the expansion of the groups can be traced back.
	 */
	public static void createWithCCFConnectionMap(CaseAnalysis ca, DataManager mng, int dataType) {
		for (Iterator<? extends Logical> it = mng.iterator(dataType); it.hasNext();) {
			Logical log = it.next();
			for (LogCCF ccf : BoolCCFUtils.getCCFs(log)) {
				ca.addConnection(LogCCF.DATA_TYPE, ccf.getVariableName(), ccf);
				if (log instanceof DagVariable dv) {
					ca.addConnection(dataType, dv.getVariableName(), log);
				}
			}
		}
	}

	/**
	 * Connects a model of nodes: the common data, the nodes of each type, and the common cause
	 * groups of the nodes of the first type (its failure modes).
	 */
	public static void createNodesConnectionMap(CaseAnalysis ca, DataManager mng, int... nodeTypes) {
		createStandardDataConnectionMap(ca, mng);
		for (int type : nodeTypes) {
			createConnectionMap(ca, mng, type);
		}
		createWithCCFConnectionMap(ca, mng, nodeTypes[0]);
	}

	/**
	 * Target of an engine variable of a model of nodes: a variable of the Monte Carlo engine, the
	 * first node of the types (in their order) of that name, or else one of the common data.
	 */
	public static CATarget createNodesTarget(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc, int... nodeTypes) {
		if ("moca".equals(ca.getEngineID())) {
			return createTargetForMoca(ca, dataType, engineID, onComputedDoc);
		}
		Logical log = findLogical(ca, engineID, onComputedDoc, nodeTypes);
		if (log instanceof WithOutVarNode out && engineID.equals(out.getOutVariableName())) {
			return new BDDOutNodeTarget(log, engineID);
		}
		return log == null ? createTargetForAlbiziaCommonData(ca, dataType, engineID, onComputedDoc) : new BDDNodeWithDescTarget(log, engineID);
	}

	private static Logical findLogical(CaseAnalysis ca, String engineID, boolean onComputedDoc, int... types) {
		for (int type : types) {
			Logical log = ca.getLogical(type, engineID, onComputedDoc);
			if (log != null) {
				return log;
			}
		}
		return null;
	}

	private static int[] connectedTypes(CaseAnalysis ca) {
		Document computed = ca.isWithComputedDoc() ? ca.getComputedDoc() : null;
		return computed == null ? new int[] { LogCCF.DATA_TYPE, DataTypes.CST } : computed.getLogicalManager().getTypesLogical();
	}

	/**
	 * Target of an engine variable of the common data: an event of a common cause group ("G#...",
	 * see the engine's naming), or a connected logical.
	 */
	public static CATarget createTargetForAlbiziaCommonData(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		String name = AlbiziaEngineManager.unQuote(engineID);
		int sharp = name.indexOf('#');
		if (sharp > 0 && ca instanceof BDDDefaultCaseAnalysis bddCa) {
			Logical ccf = ca.getLogical(LogCCF.DATA_TYPE, AlbiziaEngineManager.quote(name.substring(0, sharp)), onComputedDoc);
			if (ccf != null) {
				Set<String> links = bddCa.getCCFEventLinks(engineID);
				if (links == null) {
					return new CATargetCCFEvent(ccf, engineID);
				}
				List<CATarget> dependants = new ArrayList<>();
				for (String dep : links) {
					Logical member = findLogical(ca, dep, onComputedDoc, connectedTypes(ca));
					dependants.add(member == null ? new CATargetNotConnected(dep) : new CATargetLogical(member, dep));
				}
				return new CATargetCCFEvent(ccf, engineID, dependants);
			}
		}
		Logical log = ca.getLogical(dataType, engineID, onComputedDoc);
		if (log == null) {
			log = findLogical(ca, engineID, onComputedDoc, connectedTypes(ca));
		}
		if (log == null && name.endsWith("_NO_CCF")) {
			log = findLogical(ca, AlbiziaEngineManager.quote(name.substring(0, name.length() - 7)), onComputedDoc, connectedTypes(ca));
		}
		if (log == null) {
			return new CATargetNotConnected(engineID);
		}
		return log instanceof DagVariable ? new BDDNodeWithDescTarget(log, engineID) : new CATargetLogical(log, engineID);
	}

	/** Target of a variable of the Monte Carlo engine: "UnAvail.X" or "UnReliab.X". */
	public static CATarget createTargetForMoca(CaseAnalysis ca, int dataType, String engineID, boolean onComputedDoc) {
		String name = AlbiziaEngineManager.unQuote(engineID);
		BDDMocaNodeTarget.TargetType type = null;
		String export = name;
		if (name.startsWith("UnAvail.")) {
			type = BDDMocaNodeTarget.TargetType.UNAVAIL;
			export = name.substring("UnAvail.".length());
		} else if (name.startsWith("UnReliab.")) {
			type = BDDMocaNodeTarget.TargetType.UNRELIAB;
			export = name.substring("UnReliab.".length());
		}
		Logical log = findLogical(ca, AlbiziaEngineManager.quote(export), onComputedDoc, connectedTypes(ca));
		if (log == null || type == null) {
			return new CATargetNotConnected(engineID);
		}
		return new BDDMocaNodeTarget(log, engineID, type);
	}
}
