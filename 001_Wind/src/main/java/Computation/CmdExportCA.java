package Computation;

import Computation.Case.CAResult;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Export.TableWriter;
import Util.Logging.Loggeur;

import java.util.function.Predicate;

/**
 * Writes the results of a case analysis as tables (one sheet each) with a table writer. Engines
 * write their own sheets in createWorkSheets; the parameters of the case come last.
 */
public class CmdExportCA extends CmdWithoutUndo {

  private final CaseAnalysis _ca;
  private final TableWriter _writer;
  /** Writes the detailed results (every point), not only the synthesis. */
  protected boolean _withDetailledExport = true;
  /** Sheet titles are the codes of the compute types instead of their names. */
  protected boolean _exportTitleAsCode = false;
  protected boolean _exportCAParams = true;
  /** Results written (all when null). */
  protected Predicate<CAResult> _resultPredicate;

  public CmdExportCA(Document doc, CaseAnalysis ca, TableWriter writer) {
    super(doc);
    _ca = ca;
    _writer = writer;
  }

  protected CaseAnalysis getCA() {
    return _ca;
  }

  public void setWithDetailledExport(boolean withDetailledExport) {
    _withDetailledExport = withDetailledExport;
  }

  public void setExportCAParams(boolean exportCAParams) {
    _exportCAParams = exportCAParams;
  }

  public void setResultPredicate(Predicate<CAResult> resultPredicate) {
    _resultPredicate = resultPredicate;
  }

  @Override
  public void firstdo() {
    try {
      createWorkSheets(_writer);
    } catch (Exception e) {
      Loggeur.log(e);
      withoutEffect = true;
    }
  }

  /**
   * Writes the sheets of the results. By default only the parameters of the case are written.
   */
  protected void createWorkSheets(TableWriter writer) throws Exception {
    createWorkCAParams(writer);
  }

  /**
   * Writes the sheet of the parameters of the case, when asked.
   */
  protected void createWorkCAParams(TableWriter writer) throws Exception {
    if (!_exportCAParams) {
      return;
    }
    Computation.Ihm.CAParamsTableModel model = _ca.getCAParamsTableModel();
    model.setCaseAnalysis(_ca);
    model.buildModel();
    writer.writeTable(ResCvt.getString("GLOBAL_OPTIONS"), model, false);
  }
}
