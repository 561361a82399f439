/*
 * Forward action whose limit is a PLogTrans picked in a BoxSimulUntilTrans dialog. A new dialog is
 * created on each call, with no caching. The "Histo" option chooses which thread class runs the
 * move.
 */
package Petri.Simul;

import Cvt.Appl;
import Cvt.Option.OptionsTools;

import Petri.ApplSimul;
import Petri.Doc.PLogTrans;

import java.awt.Window;

import javax.swing.Icon;

public class GoForwardTransSimulAction extends GoForwardSimulAction {

	public GoForwardTransSimulAction(ApplSimul applSimul) {
		super(applSimul, "SIMUL_DLG_NEXT_TRANS", null);
	}

	public GoForwardTransSimulAction(ApplSimul applSimul, String keyName,
			Icon icon) {
		super(applSimul, keyName, icon);
	}

	@Override
	protected BoxSimulGoForward createBox(Window parent) {
		return BoxSimulUntilTrans
				.create(((Appl) getAppl()).getCurrentModal());
	}



	@Override
	protected PSimThread createGoFormardThread(Object limitObject,
			OptionsTools opts) {
		// The limit must be a PLogTrans. With "Histo" set, PSimThreadGoUntilTrans is used and
		// receives the "Graphic" flag; otherwise PSimThreadGoUntilMacroTrans is used.
		PLogTrans trans = (PLogTrans) limitObject;
		PSimulator sim = getSimul();
		PSimThread thread;
		if (opts.<Boolean> isProperty("Simul", "Histo")) {
			thread = new PSimThreadGoUntilTrans(sim,
					trans, opts.<Boolean> isProperty("Simul", "Graphic"));
		} else {
			thread = new PSimThreadGoUntilMacroTrans(sim, trans);
		}
		return thread;
	}

}
