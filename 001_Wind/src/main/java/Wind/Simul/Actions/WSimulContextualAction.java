/*
 * Contextual simulation menu whose transition entries are built as WFireTrans, so they carry the
 * display names and tips set there; everything else is inherited unchanged.
 */
package Wind.Simul.Actions;

import Cvt.Appl;
import Cvt.Logical.Logical;

import Petri.Doc.PLogTrans;
import Petri.Simul.Actions.FireTrans;
import Petri.Simul.Actions.SimulContextualAction;
import Petri.SimulView;

public class WSimulContextualAction extends SimulContextualAction {

	public WSimulContextualAction(Appl appl, SimulView view) {
		super(appl, view);
	}

	@Override
	protected FireTrans createFireTransAction(SimulView view, PLogTrans tr, Logical comp) {
		return new WFireTrans(view, tr, comp);
	}
}
