package Bool.Computation.Riskmatrix;

import Bool.Computation.BDDComputeTypes;
import Bool.Computation.CmdExportBDDCA;

import Cvt.Document;

import Util.Export.TableWriter;

/**
 * Export of a case analysis with risk matrices: the boolean results, then the risks and the
 * frequencies of the consequences placed in the matrices.
 */
public class CmdExportCARiskMatrix extends CmdExportBDDCA {

	public CmdExportCARiskMatrix(Document doc, CaseAnalysisRiskMatrix ca, TableWriter writer) {
		super(doc, ca, writer);
	}

	@Override
	protected CaseAnalysisRiskMatrix getCA() {
		return (CaseAnalysisRiskMatrix) super.getCA();
	}

	@Override
	protected void createWorkSheetsEx(TableWriter writer) throws Exception {
		String title = _exportTitleAsCode ? BDDComputeTypes.RISK.name() : BDDComputeTypes.RISK.getFunctionName();
		writer.writeTable(title, getCA().getRiskMatrixTableModel(), false);
		title = _exportTitleAsCode ? BDDComputeTypes.RISKFRQ.name() : BDDComputeTypes.RISKFRQ.getFunctionName();
		writer.writeTable(title, getCA().getRiskFreqTableModel(_resultPredicate), false);
	}
}
