/*
 * Exports a risk case analysis as two tables through the given writer: first the phase risk-matrix
 * results, then the risk-frequency table. Each sheet title is the compute type's code name or its
 * function name, depending on _exportTitleAsCode. The optional result predicate filters the phase
 * results and is also passed on to the frequency table model.
 */
package Risk.Computation;

import Bool.Computation.BDDCAResult;
import Bool.Computation.BDDComputeTypes;
import Bool.Computation.Ihm.RiskMatrixTableModel;
import Bool.Computation.Riskmatrix.CmdExportCARiskMatrix;

import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Util.Export.TableWriter;

import java.util.Collection;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

public class CmdExportCARisk extends CmdExportCARiskMatrix {
    
    public CmdExportCARisk(Document doc, CaseAnalysisRisk ca, TableWriter writer) {
        super(doc, ca, writer);
    }   
    
    /**
     * @return L'etude en cours d'export
     */
    @Override
    protected CaseAnalysisRisk getCA() {
        return (CaseAnalysisRisk) super.getCA();
    }
    
    @Override
    protected void createWorkSheetsEx(final TableWriter writer) throws Exception {
        String title = _exportTitleAsCode
                ? BDDComputeTypes.RISK.name()
                : BDDComputeTypes.RISK.getFunctionName();
        Collection<BDDCAResult> res = getCA().getRiskPhaseResults();
        // With no predicate, every phase result of every target is exported.
        if (_resultPredicate != null) {
            res = res.stream().filter(_resultPredicate).collect(Collectors.toList());
        }
        TargetTypePointTableModel model = new RiskMatrixTableModel(getCA());
        model.setResult(res);
        writer.writeTable(title, model, false);
        
        title = _exportTitleAsCode
                ? BDDComputeTypes.RISKFRQ.name()
                : BDDComputeTypes.RISKFRQ.getFunctionName();
        TableModel freqTableModel = getCA().getRiskFreqTableModel(_resultPredicate);
        writer.writeTable(title, freqTableModel, false);
    }
}
