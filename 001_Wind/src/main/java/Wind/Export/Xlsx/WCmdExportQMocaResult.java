/*
 * Exports a QMoca case analysis through a table writer, producing one worksheet per compute type
 * of the STAT subtype. createWorkSheets iterates those types. For each type, createWorkSheet
 * fetches the results matching the inherited filter, loads them into a WCaPointTableModel built
 * with time points and the analysis's modified parameters, and writes the model under the type's
 * code.
 */
package Wind.Export.Xlsx;

import Computation.Case.CAResult;

import Cvt.Document;

import Moca.Computation.CmdExportMocaCA;
import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Util.Export.TableWriter;

import java.util.List;

public class WCmdExportQMocaResult extends CmdExportMocaCA {

    public WCmdExportQMocaResult(Document doc, QMocaCaseAnalysis ca, TableWriter writer) {
        super(doc, ca, writer);
    }

    @Override
    protected void createWorkSheets(TableWriter writer) throws Exception {
        // Always export Stat sheets
        for (MocaComputeType type : MocaComputeType.getComputeTypes(MocaComputeType.MocaComputeSubType.STAT)) {
            createWorkSheet(writer, type);
        }
    }

    public void createWorkSheet(TableWriter writer, MocaComputeType type) throws Exception {
        // This cast requires the analysis held by the superclass to be a MocaCaseAnalysisForVars.
        MocaCaseAnalysisForVars ca = (MocaCaseAnalysisForVars) getCA();
        List<CAResult> results = ca.getFullESTableModelByMocaComputeType(_filter, type);
        WCaPointTableModel model = new WCaPointTableModel(ca, new MocaCAPointTime(), ca.getModifiedParameters());
        model.setResult(results);
        writer.writeTable(type.getCode(), model, false);
    }
}
