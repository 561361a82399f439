package Risk.Box;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Ihm.BDDResultBox;
import Bool.Computation.Ihm.BDDResultTabsPanel;
import Bool.Computation.Ihm.RiskMatrixTableModel;

import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import Risk.Computation.CaseAnalysisRisk;

import java.awt.Window;

/**
 * Box of the results of a risk study: the results of the boolean models, with the risk matrices of
 * each phase (current and revised risk) and the frequencies of the consequences.
 */
public class ResultBoxRisk extends BDDResultBox {
	private static final long serialVersionUID = 1L;

	public ResultBoxRisk(Window parent, Document doc, CaseAnalysisRisk ca) {
		super(parent, doc, ca);
	}

	@Override
	protected CAResultTabsPanel createTabsPanel() {
		CaseAnalysisRisk ca = (CaseAnalysisRisk) _ca;
		return new BDDResultTabsPanel(_doc, ca) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void createTabPanels() {
				super.createTabPanels();
				RiskMatrixTableModel matrices = new RiskMatrixTableModel(ca);
				matrices.setResult(ca.getRiskPhaseResults());
				CvtJXTablePanelResult risks = new CvtJXTablePanelResult(matrices, false);
				risks.setKeyTitle(BDDComputeTypes.RISK.getFunctionKeyName());
				_allTabs.addAvailableTab(risks);
				CvtJXTablePanelResult frequencies = new CvtJXTablePanelResult(ca.getRiskFreqTableModel(null), false);
				frequencies.setKeyTitle(BDDComputeTypes.RISKFRQ.getFunctionKeyName());
				_allTabs.addAvailableTab(frequencies);
			}
		};
	}
}
