package Petri12;

import Computation.ComputeManager;

import Cvt.Appl;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;

import Petri.Doc.PLogTrans;
import Petri.Res.ResPetri;
import Petri.Simul.Actions.FireTrans;
import Petri.SimulView;

import Petri12.Doc.QToolTrans;
import Petri12.Simul.QLaunchSimuAction;

import Util.CvtDesktop;

import javax.swing.JComponent;
import javax.swing.JMenuItem;

/**
 * View of a Petri12 net: in simulation mode, its valid transitions can be fired from the popup
 * menu of the page.
 */
public class QView extends SimulView {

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

	/** The valid transitions of the page can be fired. */
	@Override
	protected boolean createPopupMenuSimulPage(Page cur, JComponent menu) {
		Document doc = getDocument();
		if (doc == null)
			return false;
		boolean added = false;
		for (ToolGraph tg : cur) {
			if (tg instanceof QToolTrans) {
				PLogTrans tr = (PLogTrans) doc.getMediator().getLogical(tg);
				if (tr != null && tr.isValid() && tr.getTrType() != PLogTrans.TrType.TRANS_DETERMINIST_LOCK
						&& tr.getTrType() != PLogTrans.TrType.TRANS_STOCHASTICS_LOCK) {
					menu.add(new JMenuItem(new FireTrans(this, tr)));
					added = true;
				}
			}
		}
		return added;
	}
}
