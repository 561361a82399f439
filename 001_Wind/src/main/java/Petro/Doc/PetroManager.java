/*
 * Keeps the logicals of a production flow document and answers queries by data type or by family.
 * The codes BLOCS and CONNECTORS are expanded into concrete data types by scanning the type
 * definitions for classes assignable to OLogBloc or OLogConnect, so iteration and counting work on
 * families as well as on single types. Blocs and connectors share one ID space. Compute, compile,
 * evaluate and verify helpers are built on first use and reused. The simulator is created from the
 * manager of the generated Petri12 net, and startSimulation needs it: until createSimulator is
 * called with a non-null simulator, start returns false and changes nothing.
 */
package Petro.Doc;

import Computation.EngineComputeHelper;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Evaluator.RecursiveEvaluator;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsVerifyHelper;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogCst;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;
import Cvt.Logical.NetManager;

import Moca.Moca12Manager;

import Petri.ApplSimul;
import Petri.Simul.CentralizedSimul;

import Petri12.QEvaluateHelper;
import Petri12.Doc.QNetManager;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;
import Petri12.MocaSimulationManager;

import Petro.Computation.PetroComputeHelper;
import Petro.Simul.OSimulator;
import Petro.Util.Compiler.OCompilHelper;

import Util.Logging.Loggeur;
import Util.Math.CvtDimension;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Data manager of a production flow model. Besides the data types of its logicals, it answers for
 * two families: 20, every bloc, and 21, every connector but the generic ones (69); 0 stands for
 * every logical.
 */
public class PetroManager extends DataManager implements Moca12Manager, NetManager, MocaSimulationManager {

	/**
	 * These are family codes, not data types of logicals: expandAll replaces each of them by the
	 * data types found in getLogTypeDefines before the base class sees the request.
	 */
	public static final int BLOCS = 20;
	public static final int CONNECTORS = 21;
	public static final int LINKS = 88;

	/**
	 * Each helper field is null until its getter first runs, and the same instance is returned
	 * afterwards.
	 */
	private PetroComputeHelper _computeHelper;
	private OCompilHelper _compilHelper;
	private QEvaluateHelper _evaluateHelper;
	/**
	 * This is kept apart from _evaluateHelper so that a reference taken from one getter keeps its
	 * own simulation flag while the other getter is used.
	 */
	private QEvaluateHelper _evaluateSimulationHelper;
	private FormatLogsVerifyHelper _verifyHelper;
	/**
	 * This is null until createSimulator gets a non-null simulator, and clearSimulator resets it
	 * to null.
	 */
	private OSimulator _simul;

	public PetroManager(Document doc) {
		super(doc);
		create();
	}

	public PetroManager() {
		this(null);
	}

	@Override
	public int getType() {
		// A null document, or one that is not a PetroDoc, counts as not in flex mode and gives 14.
		return _doc instanceof PetroDoc pDoc && pDoc.isFlexMode() ? 13 : 14;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_PETRO";
	}

	@Override
	public boolean isLink(int type) {
		return type == LINKS;
	}

	@Override
	public int getLinkDataType(int mngType) {
		return LINKS;
	}

	@Override
	public boolean isEmptyManager() {
		// Only blocs, connectors and generic connectors count, so a document holding only
		// variables or links is still empty.
		return !iterator(BLOCS, CONNECTORS, 69).hasNext();
	}

	// ----------------------------------------------------------------- families

	/** Data types of the components: the blocs, the connectors, and every other component type. */
	public int[] getComponentTypes() {
		// The LinkedHashSet keeps the order blocs, connectors, 69, and a type found by both scans
		// is listed once.
		Set<Integer> types = new LinkedHashSet<>();
		for (int t : expand(BLOCS)) {
			types.add(t);
		}
		for (int t : expand(CONNECTORS)) {
			types.add(t);
		}
		types.add(69);
		return types.stream().mapToInt(Integer::intValue).toArray();
	}

	/**
	 * Definitions without a log class are skipped. Any family other than BLOCS or CONNECTORS
	 * yields an empty array.
	 */
	private int[] expand(int family) {
		List<Integer> types = new ArrayList<>();
		for (LogTypeDefine def : getLogTypeDefines()) {
			Class<?> cl = def.getLogClass();
			if (cl == null) {
				continue;
			}
			// Type 69 is kept out of the CONNECTORS family even when its class is an OLogConnect,
			// so callers that want it must name it, as isEmptyManager and getComponentTypes do.
			if ((family == BLOCS && OLogBloc.class.isAssignableFrom(cl))
					|| (family == CONNECTORS && OLogConnect.class.isAssignableFrom(cl) && def.getDataType() != 69)) {
				types.add(def.getDataType());
			}
		}
		return types.stream().mapToInt(Integer::intValue).toArray();
	}

	private int[] expandAll(int... dataTypes) {
		Set<Integer> res = new LinkedHashSet<>();
		for (int type : dataTypes) {
			// A 0 anywhere in the request returns every logical type and ignores the other codes,
			// so expandAll(20, 0) is the same as expandAll(0).
			if (type == 0) {
				return getTypesLogical();
			}
			if (type == BLOCS || type == CONNECTORS) {
				for (int t : expand(type)) {
					res.add(t);
				}
			} else {
				res.add(type);
			}
		}
		return res.stream().mapToInt(Integer::intValue).toArray();
	}

	@Override
	public Iterator<? extends Logical> iterator(int... dataTypes) {
		return super.iterator(expandAll(dataTypes));
	}

	@Override
	public int size(int dataType) {
		// A family is counted as the sum over its types. For example, two bloc types holding 3 and
		// 2 logicals give size(BLOCS) = 5.
		if (dataType == 0 || dataType == BLOCS || dataType == CONNECTORS) {
			int n = 0;
			for (int t : expandAll(dataType)) {
				n += super.size(t);
			}
			return n;
		}
		return super.size(dataType);
	}

	/** The components (blocs and connectors) are numbered together: their IDs are unique among them. */
	@Override
	public long getLastIDSpace(int dataType) {
		// For a component type the result is the largest last ID over all component types. If the
		// blocs end at 7 and the connectors at 12, a new bloc also starts after 12, so IDs never
		// repeat between blocs and connectors.
		int[] comps = getComponentTypes();
		if (Arrays.stream(comps).noneMatch(t -> t == dataType)) {
			return super.getLastIDSpace(dataType);
		}
		long last = 0;
		for (int t : comps) {
			last = Math.max(last, getLastID(t));
		}
		return last;
	}

	/**
	 * The logical of the component drawn by graph: a new instance of the class defined for the
	 * graph's tool class.
	 */
	public Logical createComponent(ToolGraph graph) {
		for (LogTypeDefine def : getLogTypeDefines()) {
			// The tool class must equal the graph's runtime class exactly, so a subclass of the
			// tool does not match, and the first matching definition wins.
			if (def.getToolClass() == graph.getClass() && def.getLogClass() != null) {
				try {
					// The class needs a no-argument constructor. A reflective failure is logged
					// and gives null, the same result as when no definition matches.
					Logical log = def.getLogClass().getDeclaredConstructor().newInstance();
					log.setDoc(_doc);
					return log;
				} catch (ReflectiveOperationException e) {
					Loggeur.log(e);
					return null;
				}
			}
		}
		return null;
	}

	// ----------------------------------------------------------------- helpers

	@Override
	public EngineComputeHelper getComputeHelper() {
		if (_computeHelper == null) {
			_computeHelper = new PetroComputeHelper(this);
		}
		return _computeHelper;
	}

	@Override
	public OCompilHelper getCompileHelper() {
		if (_compilHelper == null) {
			_compilHelper = new OCompilHelper();
		}
		return _compilHelper;
	}

	@Override
	public QEvaluateHelper getEvaluateHelper() {
		if (_evaluateHelper == null) {
			_evaluateHelper = new QEvaluateHelper();
		}
		// Every call rebinds this manager and resets the flag to false, whatever a previous caller
		// set on the shared instance.
		_evaluateHelper.setDataManager(this);
		_evaluateHelper.setSimulationValues(false);
		return _evaluateHelper;
	}

	@Override
	public QEvaluateHelper getEvaluateSimulationHelper() {
		if (_evaluateSimulationHelper == null) {
			_evaluateSimulationHelper = new QEvaluateHelper();
		}
		_evaluateSimulationHelper.setDataManager(this);
		// This is the same shared-instance rule as getEvaluateHelper, with the flag forced to
		// true.
		_evaluateSimulationHelper.setSimulationValues(true);
		return _evaluateSimulationHelper;
	}

	@Override
	public FormatLogsVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null) {
			_verifyHelper = new QVerifyHelper();
		}
		return _verifyHelper;
	}

	@Override
	public RecursiveEvaluator getRecursiveEvaluator() {
		// A new evaluator is built on each call, on top of the non-simulation evaluate helper.
		return new QRecursiveEvaluator(getEvaluateHelper(), this);
	}

	/** A variable of the model (an {@link OLogVar}), or a constant. */
	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		LogVar var = cst ? new Petri.Doc.PLogCst() : new OLogVar();
		var.setDoc(_doc);
		var.setProperty("Name", name);
		var.setDomain(domain);
		var.setProperty("Dimension", dim);
		// A null value is treated as 0.0.
		double v = value == null ? 0.0 : value;
		// A null domain counts as FLOAT. Any other domain truncates toward zero, so 3.7 gives the
		// Init "3" and -2.5 gives "-2", while FLOAT keeps "3.7".
		String init = domain == null || domain == CvtDomain.FLOAT ? String.valueOf(v) : String.valueOf((long) v);
		// A constant stores the number directly, so the init text is used only for a variable.
		if (var instanceof LogCst c) {
			c.setValue(v);
		} else {
			var.setProperty("Init", new FormatLogicals(init));
		}
		return var;
	}

	// ----------------------------------------------------------------- simulation

	@Override
	public OSimulator getSimulator() {
		return _simul;
	}

	/** managers[0] is the manager of the generated Petri12 net. */
	@Override
	public void createSimulator(MocaSimulator sim, MocaSimulationManager... managers) throws MocaException {
		// A null sim clears the simulator. Otherwise managers must hold at least one element, and
		// the first must be a QNetManager, or the cast fails.
		_simul = sim == null ? null : new OSimulator(sim, (QNetManager) managers[0], this);
	}

	@Override
	public void clearSimulator() {
		_simul = null;
	}

	@Override
	public boolean startSimulation() {
		Appl appl = Appl.getAppl();
		// With no simulator, or when the application does not support simulation, it returns false
		// before any document mode changes.
		if (_simul == null || !(appl instanceof ApplSimul applSimul)) {
			return false;
		}
		// the net simulated gives its values in simulation mode only (as WSimulator does)
		_doc.setDocMode("simul");
		if (_simul.getQDoc() != null) {
			_simul.getQDoc().setDocMode("simul");
		}
		// This is turned back on by stopSimulation.
		setTreeRankAccessible(false);
		CentralizedSimul centralizedSimul = applSimul.getSimul();
		// The application's centralized simulation is pointed at the net simulator, and
		// stopSimulation sets it back to null.
		centralizedSimul.setValue(_simul.getPSimulator());
		return true;
	}

	@Override
	public void stopSimulation() {
		// Every step here tolerates a missing simulator, so stop can run after a failed start and
		// still restore the "create" mode.
		setTreeRankAccessible(true);
		if (_simul != null) {
			_simul.stopSimulation();
			if (_simul.getQDoc() != null) {
				_simul.getQDoc().setDocMode("create");
			}
		}
		Appl appl = Appl.getAppl();
		if (appl instanceof ApplSimul applSimul) {
			applSimul.getSimul().setValue(null);
		}
		_doc.setDocMode("create");
	}
}
