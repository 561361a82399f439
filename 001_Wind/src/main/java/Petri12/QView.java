package Petri12;

import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;

import Petri.PView;
import Petri.Res.ResPetri;

import Petri12.Simul.QLaunchSimuAction;

import Util.CvtDesktop;

/**
 * View of a Petri12 net: its simulation is launched by the Monte Carlo engine.
 */
public class QView extends PView {

	public QView(Appl appl) {
		super(appl);
	}

	/**
	 * Runs the launch of a simulation, in a waiting box when there is a window.
	 * @return true when the launch failed
	 */
	public static boolean launchSimul(QLaunchSimuAction action) {
		Appl appl = Appl.getAppl();
		if (appl == null || appl.getFrame() == null || CvtDesktop.isConsoleMode()) {
			ComputeManager.launchActionAndWait(null, action);
		} else {
			EngineBoxWaiting box = new EngineBoxWaiting(appl.getCurrentModal());
			box.setDefaultTitle(ResPetri.getString("MENU_LAUNCH_SIMULATOR"));
			box.setAction(action);
			box.DoModal();
			box.dispose();
		}
		return !action.isResultOK();
	}

	@Override
	protected boolean launchSimul(MocaSimulationManager[] managers) {
		if (managers == null || managers.length == 0)
			return true;
		Document doc = ((Cvt.Logical.DataManager) managers[0]).getDoc();
		if (!(doc instanceof QDoc))
			return true;
		return launchSimul(new QLaunchSimuAction((QDoc) doc, getSimulErrorDlg()));
	}
}
