/*
 * Shows the simulation scheduler as a table in a scroll pane. The model from createModel listens
 * to the CentralizedSimul, is seeded with the current simulator and formats times with its
 * formatter. refreshUI makes the model fire a structure change.
 */
package Petri.Simul;

import Cvt.Util.Swing.table.CvtJXTable;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public class PPanelSheduler extends PPanelSimul {

	public PPanelSheduler(CentralizedSimul simul) {
		super(new BorderLayout());
		simul.addSimulListener(_model);
		_model.simulChange(simul.getSimul());
		_ctrlTable = new CvtJXTable(_model);
		_model.connectTable(_ctrlTable);
		_model.setFormatterTime(simul.getTimeFormatter());
		JScrollPane scroll = new JScrollPane(_ctrlTable);
		scroll.setComponentPopupMenu(_model.getPopupMenu());
		this.add(scroll, BorderLayout.CENTER);
	}

	@Override
	public void refreshUI() {
		super.refreshUI();
		_model.fireTableStructureChanged();
	}

	protected TableModelSheduler createModel() {
		return new TableModelSheduler();
	}
	
	private final CvtJXTable _ctrlTable;
	/**
	 * Initialized before the constructor body runs, so the constructor can use it.
	 */
	private final TableModelSheduler _model = createModel();

}
