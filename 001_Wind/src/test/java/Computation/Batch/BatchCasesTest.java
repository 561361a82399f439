/*
 * Builds batch cases from a template case analysis in two ways. In the first, workbook columns
 * arrive through a property change event. In the second, the automatic batch spreads one parameter
 * between two bounds. TestCA defines three parameters of different types (long, double, boolean)
 * under the "Sim" group, so the tests can check that values read as text or numbers are converted
 * to each parameter's type. Cases are checked by name and parameters, and the template must keep
 * its own values.
 */
package Computation.Batch;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Computation.Case.CaseAnalysis;
import Computation.Case.DefaultCaseAnalysis;

import Cvt.Document;

import Plugins.XLSImporterHelper.ResultXls;

import Util.Appl.Option.OptionsToolsInterface;

import java.awt.Window;
import java.beans.PropertyChangeEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class BatchCasesTest {

  /**
   * A minimal case analysis whose engine id is "test" and whose name is "base", the prefix of the
   * automatic case names.
   */
  static class TestCA extends DefaultCaseAnalysis {
    TestCA() {
      _engineID = "test";
      setName("base");
    }

    @Override
    protected void defineDefaultOptions(OptionsToolsInterface options) {
      super.defineDefaultOptions(options);
      // The default types decide the conversions: Stories is a long, Time is a double and Seeded
      // is a boolean.
      options.defineProperty("Sim", "Stories", 100L);
      options.defineProperty("Sim", "Time", 8760.0);
      options.defineProperty("Sim", "Seeded", false);
    }

    @Override
    public TestCA clone() {
      // Cloning goes through copy, so each batch case gets its own parameters and changing one
      // leaves the template unchanged.
      TestCA ca = new TestCA();
      ca.copy(this);
      return ca;
    }

    @Override
    public boolean editOptions(Window parent, Document doc) {
      // Returns false, so no option dialog is opened in the test.
      return false;
    }
  }

  @Test
  void eachRowOfTheWorkbookGivesACopyOfTheDefaultCaseWithItsParameters() {
    TestCA template = new TestCA();
    List<CaseAnalysis> cases = new ArrayList<>();
    // The anonymous import records cases in a local list instead of a document, and always returns
    // the test template as the case to copy.
    XLSBatchActionImport action = new XLSBatchActionImport(null, null) {
      @Override
      public void clearCases() {
        cases.clear();
      }

      @Override
      public void addCase(CaseAnalysis ca) {
        cases.add(ca);
      }

      @Override
      protected CaseAnalysis getTemplateCase() {
        return template;
      }
    };
    ResultXls result = new ResultXls();
    Map<String, List<?>> columns = new LinkedHashMap<>();
    columns.put("name", List.of("low", "high"));
    // The column key "Sim.Stories" names the group and the property; the values 10.0 and "2000"
    // must both become the longs 10 and 2000.
    columns.put("Sim.Stories", List.of(10.0, "2000"));
    // The text "1" must become true; the null cell leaves the second case with false.
    columns.put("Sim.Seeded", Arrays.asList("1", null));
    result.newValue = columns;
    // The workbook result arrives as the new value of a "result" change, as a reader would send
    // it.
    action.propertyChange(new PropertyChangeEvent(this, "result", null, result));

    assertEquals(2, cases.size());
    assertEquals("low", cases.get(0).getName());
    assertEquals(10L, cases.get(0).getParams().getProperty("Sim", "Stories"));
    assertEquals(true, cases.get(0).getParams().getProperty("Sim", "Seeded"));
    assertEquals(2000L, cases.get(1).getParams().getProperty("Sim", "Stories"));
    assertEquals(false, cases.get(1).getParams().getProperty("Sim", "Seeded"));
    // The template still holds 100, so each row changed a copy only.
    assertEquals(100L, template.getParams().getProperty("Sim", "Stories"));
  }

  @Test
  void theAutomaticBatchSpreadsTheParameterBetweenItsBounds() {
    // Five cases from 0 to 100 give the step (100 - 0) / (5 - 1) = 25, and the cases are named
    // base_1 to base_5 from the template name.
    List<CaseAnalysis> cases = CmdAutoBatchLaunch.createCases(new TestCA(), "Sim", "Time", 0, 100, 5);
    assertEquals(List.of("base_1", "base_2", "base_3", "base_4", "base_5"), cases.stream().map(CaseAnalysis::getName).toList());
    assertEquals(List.of(0.0, 25.0, 50.0, 75.0, 100.0), cases.stream().map(c -> c.getParams().getProperty("Sim", "Time")).toList());
    // With a single case the value is the lower bound 10, stored as a long because Stories is a
    // long.
    List<CaseAnalysis> stories = CmdAutoBatchLaunch.createCases(new TestCA(), "Sim", "Stories", 10, 20, 1);
    assertEquals(10L, stories.get(0).getParams().getProperty("Sim", "Stories"));
  }
}
