/*
 * Manages the data of a Petri12 net and hands out its helpers, each created on first request and
 * then kept in a field of the manager. It builds the simulator over an engine simulator, creates
 * variables and constants, and writes the whole net in the engine's language. Writing goes through
 * the data types in a fixed order, and the transitions are taken from the graphs on the pages.
 */
package Petri12.Doc;

import Computation.EngineComputeHelper;

import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri.Doc.PLogCst;
import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTab;
import Petri.Doc.PLogTrans;
import Petri.Doc.PLogVar;
import Petri.Doc.PNetManager;
import Petri.Doc.PToolTrans;

import Petri12.Macro.LogMacro;
import Petri12.MocaSimulationManager;
import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.QRecursiveEvaluator;
import Petri12.QVerifyHelper;
import Petri12.Simul.QSimulator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Math.CvtDimension;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Manager of a Petri12 net: its places, transitions, arcs and data. It writes the net for the
 * Monte Carlo engine and simulates it.
 */
public class QNetManager extends PNetManager {

	/**
	 * The two evaluate helpers differ only in their simulation-values flag, so keeping both lets
	 * each mode be reused without switching the other.
	 */
	private QEvaluateHelper _evaluateHelper;
	private QEvaluateHelper _evaluateSimulationHelper;
	private QVerifyHelper _verifyHelper;
	private QCompilHelper _compilHelper;
	private QNetComputeHelper _computeHelper;

	public QNetManager(Document doc) {
		super(doc);
	}

	public QNetManager() {
		this(null);
	}

	@Override
	public int getType() {
		return 11;
	}

	@Override
	public String getModelName() {
		return "MENU_NET_MODEL_PETRI12";
	}

	@Override
	public void createSimulator(MocaSimulator sim, MocaSimulationManager... managers) throws MocaException {
		// A null engine simulator clears the simulator; otherwise a new QSimulator wraps this
		// manager and the engine simulator.
		_simul = sim == null ? null : new QSimulator(this, sim);
	}

	@Override
	public QEvaluateHelper getEvaluateHelper() {
		if (_evaluateHelper == null)
			_evaluateHelper = new QEvaluateHelper();
		// The same instance is returned on every call, so its data manager and flag are set again
		// each time in case another caller changed them.
		_evaluateHelper.setDataManager(this);
		_evaluateHelper.setSimulationValues(false);
		return _evaluateHelper;
	}

	@Override
	public QEvaluateHelper getEvaluateSimulationHelper() {
		if (_evaluateSimulationHelper == null)
			_evaluateSimulationHelper = new QEvaluateHelper();
		_evaluateSimulationHelper.setDataManager(this);
		_evaluateSimulationHelper.setSimulationValues(true);
		return _evaluateSimulationHelper;
	}

	@Override
	public QVerifyHelper getSyntaxVerifyHelper() {
		if (_verifyHelper == null)
			_verifyHelper = new QVerifyHelper();
		return _verifyHelper;
	}

	@Override
	public QCompilHelper getCompileHelper() {
		if (_compilHelper == null)
			_compilHelper = new QCompilHelper();
		return _compilHelper;
	}

	@Override
	public QRecursiveEvaluator getRecursiveEvaluator() {
		// Each call builds a new evaluator over the cached evaluate helper, which
		// getEvaluateHelper has just set to non-simulation values.
		return new QRecursiveEvaluator(getEvaluateHelper(), this);
	}

	@Override
	public EngineComputeHelper getComputeHelper() {
		if (_computeHelper == null)
			_computeHelper = new QNetComputeHelper(this);
		return _computeHelper;
	}

	@Override
	public LogVar createVar(String name, Double value, CvtDomain domain, CvtDimension dim, boolean cst) {
		// A constant gets its number directly, while a variable gets it as the text of an "Init"
		// formula; with a null value and domain, a variable gets Init "0.0" and domain FLOAT.
		LogVar var = cst ? new PLogCst() : new QLogVar();
		var.setDoc(_doc);
		var.setProperty("Name", name);
		var.setProperty("Domain", domain == null ? CvtDomain.FLOAT : domain);
		if (dim != null)
			var.setProperty("Dimension", dim);
		if (var instanceof PLogCst c)
			c.setValue(value == null ? 0.0 : value);
		else
			var.setProperty("Init", new FormatLogicals(String.valueOf(value == null ? 0.0 : value)));
		return var;
	}

	/**
	 * Writes the net in the engine's language: constants, tables, variables, macros, functions, places
	 * and transitions.
	 */
	public void printToMoca(Appendable out, OptionsToolsInterface opts) throws IOException {
		// Constants come first and places and transitions last. Functions (type 34) are written by
		// the LogMacro branch below, since QLogFunction extends LogMacro and supplies its own
		// body.
		for (int type : new int[] { DataTypes.CST, 105, 107, DataTypes.VAR, 33, 34, 3, 4 }) {
			// Transitions come from drawnTransitions, so only those with a graph are written, in
			// page order; every other type uses the manager's own iterator.
			for (Iterator<? extends Logical> it = type == 4 ? drawnTransitions().iterator() : iterator(type); it.hasNext();) {
				Logical log = it.next();
				if (log instanceof PLogCst)
					((PLogCst) log).printToMoca(out, opts);
				else if (log instanceof PLogTab)
					((PLogTab) log).printToMoca(out, opts);
				else if (log instanceof PLogVar)
					((PLogVar) log).printToMoca(out, opts);
				else if (log instanceof LogMacro)
					((LogMacro) log).printToMoca(out, opts);
				else if (log instanceof PLogPlace)
					((PLogPlace) log).printToMoca(out, opts);
				else if (log instanceof PLogTrans)
					((PLogTrans) log).printToMoca(out, opts);
			}
		}
	}

	/**
	 * The transitions in the order of their graphs on the pages and groups, the order in which the
	 * simulator numbers them (PSimulator.initDatas).
	 */
	private List<Logical> drawnTransitions() {
		List<Logical> trans = new ArrayList<>();
		// Graphs with no logical behind them are skipped; pages are read in the order getAllPages
		// returns them, and graphs in the order of their page.
		for (Page page : getDoc().getGraphicManager().getAllPages())
			for (ToolGraph tg : page)
				if (tg instanceof PToolTrans && getMediator().getLogical(tg) != null)
					trans.add(getMediator().getLogical(tg));
		return trans;
	}
}
