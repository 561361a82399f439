package Petri12.SimulLog;

import Cvt.Cmd.CmdArray;
import Cvt.Document;
import Cvt.Logical.Logical;

import javax.swing.JComponent;

/**
 * Step of a test case whose parameters are edited in a box.
 */
public abstract class SimulActionWithParam extends SimulAction {

	@Override
	public abstract SimulActionWithParam clone();

	@Override
	public SimulAction edit(JComponent source, Document doc, CmdArray cmds, Logical log) {
		return createOrEditAction(source, doc, cmds, log, clone());
	}

	/**
	 * Shows the box editing the parameters of action.
	 * @return action with the parameters the user set, null when cancelled
	 */
	protected abstract SimulActionWithParam createOrEditAction(JComponent source, Document doc, CmdArray cmds, Logical logical,
			SimulActionWithParam action);
}
