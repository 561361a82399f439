package Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;

import Util.Export.TableWriter;

import Cvt.Document;

import java.util.List;
import java.util.function.Consumer;

import javax.swing.table.TableModel;

/**
 * Writes the results of several case analyses (a batch) side by side: for each compute type of the
 * engine, an appender gathers the results of every case into one table.
 */
public abstract class CmdExportMultiCA extends CmdExportCA {

  /**
   * Gathers the results of the cases it accepts into one table.
   */
  public interface AppenderCA extends Consumer<CaseAnalysis> {

    TableModel getModel();

    String getTitle();
  }

  protected final List<CaseAnalysis> _cas;
  /** Target whose results are written (all targets when null). */
  protected final CATarget _caTarget;

  public CmdExportMultiCA(Document doc, List<CaseAnalysis> cas, TableWriter writer, CATarget caTarget) {
    super(doc, cas.isEmpty() ? null : cas.get(0), writer);
    _cas = cas;
    _caTarget = caTarget;
  }

  protected abstract ComputeType[] getComputeTypes();

  protected abstract AppenderCA getCAAppender(ComputeType computeType);

  @Override
  protected void createWorkSheets(TableWriter writer) throws Exception {
    for (ComputeType computeType : getComputeTypes()) {
      AppenderCA appender = getCAAppender(computeType);
      _cas.forEach(appender);
      writer.writeTable(appender.getTitle(), appender.getModel(), false);
    }
  }
}
