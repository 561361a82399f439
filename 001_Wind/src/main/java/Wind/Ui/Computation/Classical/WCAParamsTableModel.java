/*
 * Table model for computation parameters that keeps the inherited statistics entries as they are.
 */
package Wind.Ui.Computation.Classical;

import Moca.Computation.Ihm.MocaCAParamsTableModel;

public class WCAParamsTableModel extends MocaCAParamsTableModel {

	@Override
	protected void addStats() {
		   super.addStats();
	}

	protected void addOptionWind() {
		
	}
}
