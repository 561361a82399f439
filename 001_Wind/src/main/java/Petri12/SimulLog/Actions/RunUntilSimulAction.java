/*
 * A step that simulates up to a date computed from a formula. getTimeProperty names the property
 * and getTargetTime turns its value into a date. Subclasses override both, and run, compile,
 * getParamText and the edit box all go through them.
 */
package Petri12.SimulLog.Actions;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri.Simul.PSimThreadGoUntilTime;
import Petri.Simul.PSimulator;

import Petri12.Res.ResPetri12;
import Petri12.SimulLog.SimulActionWithParam;
import Petri12.SimulLog.SimulTestCase;
import Petri12.SimulLog.UI.Actions.PanelEditFormulaAction;

import Cvt.Box.DefaultBoxDialogEx;

import Util.Exception.GrifException;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;

/**
 * Step simulating until a date ("time"): the transitions due before it are fired.
 */
public class RunUntilSimulAction extends SimulActionWithParam {

	/**
	 * The default formula "0" sends a fresh simulation to date 0.
	 */
	public RunUntilSimulAction() {
		setProperty("time", new FormatLogicals("0"));
	}

	@Override
	public String getId() {
		return "RUN_UNTIL";
	}

	@Override
	public RunUntilSimulAction clone() {
		RunUntilSimulAction res = new RunUntilSimulAction();
		res.copy(this);
		return res;
	}

	/** Name of the property holding the date or the duration. */
	protected String getTimeProperty() {
		return "time";
	}

	/** Date to simulate until, from the value of the property. */
	protected double getTargetTime(PSimulator sim, double value) {
		return value;
	}

	@Override
	public boolean run(SimulTestCase.Context ctx) throws GrifException {
		PSimulator sim = ctx.getSimulator();
		// The formula is evaluated on the current simulation state before being mapped to a date;
		// here "10" gives date 10.
		double target = getTargetTime(sim, ctx.evaluate(getFLProperty(getTimeProperty())));
		// A target before the current date fails the step. A target equal to it passes and still
		// starts the simulation thread.
		if (target < sim.getCurrentTime()) {
			ctx.report(ResPetri12.msgFormat("SIMUL_TESTCASE_TIME_PAST_MF", target, sim.getCurrentTime()));
			return false;
		}
		ctx.getCentralizedSimul().startSimulThread(new PSimThreadGoUntilTime(sim, target, false), true);
		return true;
	}

	@Override
	public List<FormatLogicals> compile(Document doc, Logical log) {
		// The single formula is returned so the test case's verify can scan it for names the net
		// lacks.
		List<FormatLogicals> res = new ArrayList<>();
		res.add(getFLProperty(getTimeProperty()));
		return res;
	}

	@Override
	protected String getParamText() {
		FormatLogicals fl = getFLProperty(getTimeProperty());
		// A missing property shows as an empty parameter text.
		return fl == null ? "" : fl.getFormatedText();
	}

	@Override
	protected SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action) {
		// The resource key comes from getId, so a RUN_MORE_TIME step uses
		// "SIMUL_ACTION_RUN_MORE_TIME_PARAM".
		PanelEditFormulaAction panel = new PanelEditFormulaAction("SIMUL_ACTION_" + getId() + "_PARAM");
		panel.mng = doc.getLogicalManager();
		panel.log = logical;
		panel.cmds = cmds;
		panel.desc = (String) action.getProperty("desc");
		panel.formula = action.getFLProperty(getTimeProperty()).getFormatedText();
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(SwingUtilities.getWindowAncestor(source), panel);
		if (!box.DoModal())
			return null;
		action.setProperty("desc", panel.desc);
		// The edited text is stored as a new formula under the property getTimeProperty names.
		action.setProperty(getTimeProperty(), new FormatLogicals(panel.formula));
		return action;
	}
}
