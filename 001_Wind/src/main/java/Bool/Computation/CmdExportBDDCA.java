/*
 * Exports a BDD case analysis as a series of tables through a TableWriter. There is one set of
 * probability tables per probability or frequency compute type and one importance-factor table per
 * IF type. These are followed by a subclass hook, a cuts synthesis, an optional detailed cuts
 * list, and the analysis parameters. Each table title is either a code built from the compute
 * type's name or a localized label. The optional result predicate filters rows in every section
 * that takes results.
 */
package Bool.Computation;

import Bool.Computation.Ihm.QuantileTableModel;
import Bool.Computation.Ihm.SoujourTimeTableModel;
import Bool.Computation.Ihm.SynthesisTableModel;
import Bool.Res.ResAralia;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.Point.CAPoint;
import Computation.CmdExportCA;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Document;

import Util.Export.TableWriter;
import Util.Swing.Table.TableModelMultiHorizontal;

import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.table.TableModel;

public class CmdExportBDDCA extends CmdExportCA {

  /**
   * These suffixes are added to the compute type name when titles are exported as codes; for
   * example, a type named PR gives "PR_SYNTHESIS".
   */
  private static final String SUFF_SYNTHESIS = "_SYNTHESIS";
  private static final String SUFF_SOJOURN_TIME = "_SOJOURN";
  private static final String SUFF_QUANTILE = "_QUANTILE";
  
  public CmdExportBDDCA(Document doc, BDDDefaultCaseAnalysis ca, TableWriter writer) {
    super(doc, ca, writer);
  }

  @Override
  protected BDDDefaultCaseAnalysis getCA() {
    return (BDDDefaultCaseAnalysis) super.getCA();
  }
  
  /**
   * The method is final, so the sheet order is fixed. Subclasses add sheets only through
   * createWorkSheetsEx, which runs after the importance factors and before the cuts.
   */
  @Override
  protected final void createWorkSheets(TableWriter writer) throws Exception {
    
    for (BDDComputeTypes computeType : BDDDefaultCaseAnalysis.PR_FREQ_TYPES) {
      // The sojourn time flag is always true here, so a sojourn sheet follows for each type that
      // has results.
      createPRWorkSheets(writer, computeType, true);
    }
    
    for (BDDComputeTypes computeType : BDDDefaultCaseAnalysis.IF_TYPES) {
      createIFWorkSheet(writer, computeType);
    }
    
    createWorkSheetsEx(writer);
    
    createWorkSheetCutsSynth(writer);
    if (_withDetailledExport) {
      createWorkSheetCuts(writer);
    }
    
    createWorkCAParams(writer);

  }
  
  /**
   * Empty by default, so the base export adds nothing at this point.
   */
  protected void createWorkSheetsEx(TableWriter writer) throws Exception { }

  /*-------------------------------------------------------------------------*/
  /**
   * 1) result table of each asked target (if detailed export asked)
   * 2) synthesis result table
   * 3) quantile table
   * 4) sojourn time table (if asked)
   * @param writer
   * @param computeType
   * @param createSejournTime
   * @throws Exception
   */
  private void createPRWorkSheets(TableWriter writer, BDDComputeTypes computeType,
      boolean createSejournTime) throws Exception
  {
    
    Collection<BDDCAResult<CAPoint>> res = getCA().getCAResults(computeType);
    
    // Filtering happens once here, so the detailed, synthesis and sojourn sheets all receive the
    // same filtered collection.
    if (_resultPredicate != null) {
      res = res.stream()
          .filter(_resultPredicate)
          .collect(Collectors.toList());
    }
    
    if (_withDetailledExport) {
      createStandardResultWorkSheet(writer, res, computeType);
    }
    
    createSynthWorkSheet(writer, res, computeType);
    
    // The quantile sheet builds its own results from the analysis, not from res. It is therefore
    // written even when res is empty, with the predicate applied separately.
    createQuantileWorkSheet(writer, getCA(), computeType);
    
    if (createSejournTime) {
      createSojournTimeWorkSheetPRSynth(writer, res, computeType);
    }

   }
  
  /*..........................................................................*/
  /**
   * Synthesis table of the results, nothing written when there is no result
   * @param writer
   * @param res
   * @param computeType
   * @throws Exception
   */
  private void createSynthWorkSheet(TableWriter writer, Collection<BDDCAResult<CAPoint>> res, 
      BDDComputeTypes computeType)
      throws Exception
  {
    
    // A null or empty collection skips the sheet, so the export gets no empty synthesis table.
    if ((res == null) || res.isEmpty()) {
      return;
    }
    
    String title = (_exportTitleAsCode
        ? computeType.name()
            +SUFF_SYNTHESIS
        : computeType.getFunctionName() + " " + ResAralia.getString("DLG_RESULT_PROBA_SYNTHESIS"));
    
    writer.writeTable(title,
        new SynthesisTableModel(res),
        false
    );
    
  }

  /*..........................................................................*/
  private void createQuantileWorkSheet(TableWriter writer, BDDDefaultCaseAnalysis ca, BDDComputeTypes computeType) throws Exception {
    
    String title = (_exportTitleAsCode
        ? computeType.name()
            +SUFF_QUANTILE
        : computeType.getFunctionName() + " " + ResAralia.getString("DLG_RESULT_QUANTILES"));
    
    QuantileTableModel model = new QuantileTableModel(ca);
    List<CAResult<?>> results = model.createResults(ca, computeType);
    
    if (_resultPredicate != null) {
      // Stream.toList() returns an unmodifiable list, so the model must not try to add to it.
      results = results.stream()
          .filter(_resultPredicate)
          .toList();
    }

    // The filtered results replace the ones the model created before the table is written.
    model.setResult(results);
    
    writer.writeTable(title, model, false);
    
  }

  
  /*..........................................................................*/
  private void createSojournTimeWorkSheetPRSynth(TableWriter writer, Collection<BDDCAResult<CAPoint>> res, 
      BDDComputeTypes computeType)
      throws Exception
  {
    
    // As with the synthesis sheet, a missing or empty result set writes nothing.
    if ((res == null) || res.isEmpty()) {
      return;
    }
    
    String title = (_exportTitleAsCode
        ? computeType.name()
            +SUFF_SOJOURN_TIME
        : computeType.getFunctionName() + " " + ResAralia.getString("DLG_RESULT_PROBA_SOJOURN"));

    writer.writeTable(title,
        new SoujourTimeTableModel(res),
        false
    );
    
  }


  
  /*-------------------------------------------------------------------------*/
  /**
   * Export result of a certain compute 
   * @param writer
   * @param res
   * @param computeType
   * @throws Exception
   */
  private void createStandardResultWorkSheet(TableWriter writer, Collection<BDDCAResult<CAPoint>> res, 
      BDDComputeTypes computeType)
      throws Exception
  {
    
      String title = (_exportTitleAsCode
          ? computeType.name()
          : computeType.getFunctionName());
      
      // The row model follows the analysis's mean, sum and tries-probability settings, so the
      // columns match what was computed.
      CAPoint ptModel = getCA().createPoint(getCA().withMean(),
          getCA().withSum(),
          getCA().withTriesProba());

      TargetTypePointTableModel model = new TargetTypePointTableModel(getCA(), ptModel, null, false);
      model.setResult(res);
      
      // The wide table is split horizontally, and column 1 (the event) is repeated in each part so
      // rows stay identifiable.
      TableModel unified = new TableModelMultiHorizontal(
          model,
          new int[] {1}); //Repeat event column

      writer.writeTable(title,
          unified,
          false
      );
      
    }
  
  
  
  /*-------------------------------------------------------------------------*/
  private void createIFWorkSheet(TableWriter writer, BDDComputeTypes ifType) throws Exception {
    
    String title = (_exportTitleAsCode
        ? ifType.name()
        : ifType.getDesc());
    
    Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> factors = getCA().getImportanceFactorMap(ifType);
    
    // Each importance factor is tested one by one. An outer target is dropped when none of its
    // factors pass, and the LinkedHashMaps keep the original order.
    if (_resultPredicate != null) {
      Map<CATarget, Map<CATarget, BDDCAResultImportanceFactor<CAPoint>>> filterFactors = new LinkedHashMap<>();

      factors.forEach((tgt1, innerMap) -> {
        Map<CATarget, BDDCAResultImportanceFactor<CAPoint>> filterInnerMap = new LinkedHashMap<>();
        innerMap.forEach((tgt2, res) -> {
          if (_resultPredicate.test(res)) {
            filterInnerMap.put(tgt2, res); 
          }
        });
        
        if (!filterInnerMap.isEmpty()) {
          filterFactors.put(tgt1, filterInnerMap);
        }
        });
      
      factors = filterFactors;
    }

    // The analysis builds the table from the filtered map, so a target removed by the filter gets
    // no row.
    TableModel model = getCA().getImportanceFactorTableModel(factors);
    
    TableModel unified = new TableModelMultiHorizontal(
        model,
        new int[] {1}); //Repeat event column

    
    writer.writeTable(
        title,
        unified,
        false
        );
  }

  
  /*-------------------------------------------------------------------------*/
  private void createWorkSheetCutsSynth(TableWriter writer) throws Exception {
    
    String title = (_exportTitleAsCode
        ? "CUTS_SYNTHESIS"
        : ResAralia.getString("DLG_RESULT_CUTS_SYNTHESIS"));

    // The predicate is passed down, so the analysis does the cut filtering itself.
    TableModel model = getCA().getCutsSyntheseTableModel(0L, _resultPredicate);
    
    writer.writeTable(title, model, false);
  }
  
  

  /*-------------------------------------------------------------------------*/
  private void createWorkSheetCuts(TableWriter writer) throws Exception {
    
    String title = (_exportTitleAsCode
        ? "CUTS_LIST"
        : ResAralia.getString("DLG_RESULT_CUTS_LIST"));

    // This sheet is written only for detailed exports and, like the others, repeats column 1
    // across the horizontal split.
    TableModel model = getCA().getCutsTableModel(0L, _resultPredicate);

    TableModel unified = new TableModelMultiHorizontal(
        model,
        new int[] {1}); //Repeat event column

    writer.writeTable(title, unified, false);
    
  }

}
