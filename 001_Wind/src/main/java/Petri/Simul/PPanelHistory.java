/*
 * Shows the simulation history as a table in a scroll pane. The model from createModel listens to
 * the CentralizedSimul and is seeded with the current simulator. The instantaneous-mask flag is
 * set before the table is built. refreshUI makes the model fire a structure change so the table
 * rebuilds its columns.
 */
package Petri.Simul;

import Cvt.Util.Swing.table.CvtJXTable;

import java.awt.BorderLayout;

import javax.swing.JScrollPane;

public class PPanelHistory extends  PPanelSimul {

	public PPanelHistory(CentralizedSimul simul, boolean maskInstantaneous) {
		super(new BorderLayout());

		simul.addSimulListener(_model);
		_model.simulChange(simul.getSimul());
		_model.setMaskInstantaneous(maskInstantaneous);
		_ctrlTable = new CvtJXTable(_model);
		_model.connectTable(_ctrlTable);
		_ctrlTable.updateRenderer();
		JScrollPane scroll = new JScrollPane(_ctrlTable);
		scroll.setComponentPopupMenu(_model.getPopupMenu());
		this.add(scroll, BorderLayout.CENTER);
	}

	protected TableModelHistory createModel() {
		return new TableModelHistory();
	}


	@Override
	public void refreshUI() {
		super.refreshUI();
		_model.fireTableStructureChanged();
	}


	private final CvtJXTable _ctrlTable;

	/**
	 * Field initializers run before the constructor body, so _model already exists when the
	 * constructor registers it.
	 */
	private final TableModelHistory _model = createModel();

}
