package Petri12.SimulLog;

import Cvt.Document;
import Cvt.Logical.DataManager;
import Cvt.Logical.DataTypes;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimulator;

import Petri12.QCompilHelper;
import Petri12.QEvaluateHelper;
import Petri12.Res.ResPetri12;

import Util.Exception.GrifException;

import com.draririo.moca.MocaException;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.function.Consumer;

/**
 * A named list of steps played on the running simulation of a net, each step telling whether it
 * succeeded; the first failure (or a break step) ends the run.
 */
public class SimulTestCase {

	/** Outcome of a run. */
	public enum Status {
		PASSED, FAILED, BROKEN, NOT_STARTED
	}

	/** What a step sees of the simulation it is played on. */
	public static class Context {
		private final CentralizedSimul _simul;
		private final Consumer<String> _out;
		private boolean _break = false;

		public Context(CentralizedSimul simul, Consumer<String> out) {
			_simul = simul;
			_out = out;
		}

		public CentralizedSimul getCentralizedSimul() {
			return _simul;
		}

		public PSimulator getSimulator() {
			return _simul.getSimul();
		}

		/** The simulated document. */
		public Document getDoc() {
			return _simul.getSimulateDoc();
		}

		public void report(String msg) {
			if (_out != null)
				_out.accept(msg);
		}

		/** Ends the run after the current step. */
		public void requestBreak() {
			_break = true;
		}

		public boolean isBreakRequested() {
			return _break;
		}

		/** Value of a formula on the current state of the simulation (places, variables). */
		public double evaluate(FormatLogicals fl) throws GrifException {
			QEvaluateHelper help = new QEvaluateHelper();
			help.setDataManager(getDoc().getLogicalManager());
			help.setSimulationValues(true);
			return help.evaluate(fl.getFormatedText());
		}

		/** The transition of the simulated net named name, null when there is none. */
		public PLogTrans findTrans(String name) {
			Logical log = getDoc().getLogicalManager().findByName(4, name.trim());
			return log instanceof PLogTrans ? (PLogTrans) log : null;
		}
	}

	private String _name;
	private final List<SimulAction> _actions = new ArrayList<>();

	public SimulTestCase(String name) {
		_name = name;
	}

	public String getName() {
		return _name;
	}

	public void setName(String name) {
		_name = name;
	}

	public List<SimulAction> getActions() {
		return _actions;
	}

	@Override
	public String toString() {
		return _name;
	}

	/**
	 * Names used by the formulas of the steps that the net lacks (a transition name counts).
	 */
	public Set<String> verify(Document doc) {
		Set<String> unknown = new LinkedHashSet<>();
		DataManager mng = doc.getLogicalManager();
		for (SimulAction action : _actions) {
			for (FormatLogicals fl : action.compile(doc, null)) {
				if (fl == null || fl.getFormatedText().isBlank())
					continue;
				for (QCompilHelper.Name name : QCompilHelper.scanNames(fl.getFormatedText())) {
					if (name.call || mng.findByName(name.text, DataTypes.CST, DataTypes.VAR, 105, 107, 3, 4) != null)
						continue;
					unknown.add(name.text);
				}
			}
		}
		return unknown;
	}

	/**
	 * Plays the steps on the simulation (which must be started), from its current state.
	 * Blocks until the last step ends: call it outside the event thread.
	 */
	public Status run(CentralizedSimul simul, Consumer<String> out) {
		Context ctx = new Context(simul, out);
		if (!simul.isStarted()) {
			ctx.report(ResPetri12.getString("SIMUL_TESTCASE_NOT_STARTED"));
			return Status.NOT_STARTED;
		}
		int step = 0;
		for (SimulAction action : new ArrayList<>(_actions)) {
			step++;
			boolean ok;
			try {
				ok = simul.getSimul() != null && action.run(ctx);
			} catch (MocaException | GrifException | RuntimeException e) {
				ctx.report(e.getMessage());
				ok = false;
			}
			ctx.report(ResPetri12.msgFormat(ok ? "SIMUL_TESTCASE_STEP_OK_MF" : "SIMUL_TESTCASE_STEP_FAILED_MF", step, action.toString()));
			if (!ok)
				return Status.FAILED;
			if (ctx.isBreakRequested())
				return Status.BROKEN;
			if (!simul.isStarted() && step < _actions.size()) {
				ctx.report(ResPetri12.getString("SIMUL_TESTCASE_NOT_STARTED"));
				return Status.FAILED;
			}
		}
		return Status.PASSED;
	}
}
