package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Riskmatrix.CaseAnalysisRiskMatrix;
import Bool.Res.ResAralia;

import Computation.Ihm.BoxComputationSynth;

import Cvt.Document;
import Cvt.TableLog.CvtJXTablePanelResult;

import java.awt.Window;

import javax.swing.table.TableModel;

/**
 * Synthesis of the results of a model made of several boolean models: the risk matrices and the
 * frequencies of the consequences, and the synthesis over time of the probabilities and
 * frequencies of the nodes. Each table shown is exported as a sheet.
 */
public class BoolMultiBoxComputationResults extends BoxComputationSynth {

	public BoolMultiBoxComputationResults(Window parent, Document doc, CaseAnalysisRiskMatrix ca) {
		super(parent, doc, ca);
	}

	private void addTab(TableModel model, String titleKey) {
		if (model == null || model.getRowCount() == 0) {
			return;
		}
		CvtJXTablePanelResult panel = new CvtJXTablePanelResult(model);
		panel.setKeyTitle(titleKey);
		panel.setDigitsFormater(_ca.getParams().getFormater());
		_tabbedPane.addAvailableTab(panel);
		registerTable(panel.getTable(), ResAralia.getString(titleKey));
	}

	@Override
	protected void createTabPanels(boolean forExport) {
		CaseAnalysisRiskMatrix ca = (CaseAnalysisRiskMatrix) _ca;
		addTab(ca.getRiskMatrixTableModel(), "MENU_MATRIX_MODEL");
		addTab(ca.getRiskFreqTableModel(null), "MENU_NET_CONSEQUENCE");
		addTab(new SynthesisTableModel(ca.getCAResults(BDDComputeTypes.PR)), BDDComputeTypes.PR.getFunctionKeyName());
		addTab(new SynthesisTableModel(ca.getCAResults(BDDComputeTypes.UFI)), BDDComputeTypes.UFI.getFunctionKeyName());
	}
}
