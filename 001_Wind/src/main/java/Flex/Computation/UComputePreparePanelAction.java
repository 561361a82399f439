package Flex.Computation;

import Computation.Ihm.CaseAnalysisTableModel;

import Petro.Computation.OComputePreparePanelAction;

/**
 * Classe UComputePreparePanelAction
 *
 */
public class UComputePreparePanelAction extends OComputePreparePanelAction {

	/** @return le modèle de table des cas Moca */
	@Override
	protected CaseAnalysisTableModel getCATableModel() {
		// Returns the model that hides some columns.
		return new UMocaCaseAnalysisTableModel();
	}
}
