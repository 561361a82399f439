package Petri12.Tables;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Ctrl.ToolBar.CvtJToolBar;

import Petri.ApplSimul;
import Petri.Simul.PPanelHistory;
import Petri.Simul.PPanelTimeView;

import Util.Swing.CvtJPanelWithTitleAndIcon;

import java.awt.BorderLayout;
import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

/**
 * Panel of the simulation of a net: its actions (start, initial state, stop, options), the
 * history of the fired transitions and the simulated time.
 */
public class QViewSimulation extends CvtJPanelWithTitleAndIcon {
	private static final long serialVersionUID = 1L;

	/** Names of the actions of the toolbar, null for a separator. */
	private static final String[] ACTIONS = { "simulStartOpt", "simulGoInitialState", "simulStop", null, "simulOptions" };

	protected final Appl _appl;
	private PPanelHistory _historyPanel;
	private PPanelTimeView _timePanel;

	/** @param appl an application simulating its documents ({@link ApplSimul}) */
	public QViewSimulation(Appl appl) {
		super(new BorderLayout());
		_appl = appl;
		setKeyTitle("SIMUL_VIEW_TITLE");
		_historyPanel = new PPanelHistory(((ApplSimul) appl).getSimul(), false);
		_timePanel = new PPanelTimeView(((ApplSimul) appl).getSimul());
		add(createToolbar(), BorderLayout.NORTH);
		add(_historyPanel, BorderLayout.CENTER);
		add(_timePanel, BorderLayout.SOUTH);
	}

	/** The toolbar of the simulation actions the application has. */
	protected Component createToolbar() {
		List<Object> actions = new ArrayList<>();
		for (String name : ACTIONS) {
			if (name == null) {
				actions.add("CvtJToolBar_Sep");
				continue;
			}
			GrifUIAction action = _appl.getAction(name);
			if (action != null)
				actions.add(action);
		}
		return new CvtJToolBar(actions.toArray());
	}

	@Override
	public void refreshUI() {
		_historyPanel.refreshUI();
		_timePanel.refreshUI();
		for (String name : ACTIONS) {
			GrifUIAction action = name == null ? null : _appl.getAction(name);
			if (action != null)
				action.refreshUI();
		}
	}
}
