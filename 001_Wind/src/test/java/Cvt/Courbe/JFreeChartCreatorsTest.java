/*
 * Tests the XY and bar chart creators on JTables whose value column mixes doubles, null, numeric
 * text and an Integer. The tests expect rows with null or non-numeric text to be dropped, numeric
 * strings and integers to be kept, and HTML tags to be stripped from the header used as an axis
 * label.
 */
package Cvt.Courbe;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;

import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.junit.jupiter.api.Test;

class JFreeChartCreatorsTest {

  private static JTable table() {
    // Of the 4 values, 1.0, "3.5" and 4 count as numbers and null does not, which gives 3 points;
    // the second point has y 3.5.
    return new JTable(new DefaultTableModel(
        new Object[][] { { 0.0, 1.0 }, { 10.0, null }, { 20.0, "3.5" }, { 30.0, 4 } }, new Object[] { "Time", "<html>Unavailability</html>" }));
  }

  @Test
  void aCurveIsDrawnFromTheNumbersOfTwoColumns() {
    JFreeChart chart = JFreeChartXYCreator.createJFreeChart(table(), 0, 1, "curve");
    XYPlot plot = chart.getXYPlot();
    XYDataset data = plot.getDataset();
    assertEquals(1, data.getSeriesCount());
    assertEquals(3, data.getItemCount(0));
    assertEquals(3.5, data.getYValue(0, 1));
    assertEquals("Time", plot.getDomainAxis().getLabel());
    assertEquals("Unavailability", plot.getRangeAxis().getLabel());
    // Rendering to an image checks that the chart can actually draw, at the requested width.
    BufferedImage image = chart.createBufferedImage(400, 300);
    assertEquals(400, image.getWidth());
  }

  @Test
  void aRowWithTextIsSkippedAndTheRowsAfterItAreKept() {
    JTable table = new JTable(new DefaultTableModel(
        new Object[][] { { 0.0, 1.0 }, { 10.0, "n/a" }, { 20.0, 3.0 } }, new Object[] { "Time", "Value" }));
    XYDataset data = JFreeChartXYCreator.createJFreeChart(table, 0, 1, "curve").getXYPlot().getDataset();
    // The n/a row is left out, but the row after it stays: 2 items, and item 1 is the row at time
    // 20.
    assertEquals(2, data.getItemCount(0));
    assertEquals(3.0, data.getYValue(0, 1));
  }

  @Test
  void aBarChartHasABarPerRowWithANumber() {
    JFreeChart chart = JFreeChartBarCreator.createJFreeChart(table(), 0, 1, "bars");
    CategoryDataset data = ((CategoryPlot) chart.getPlot()).getDataset();
    // One category column per numeric row gives 3. Index 2 holds the Integer 4, read back as 4.0.
    assertEquals(3, data.getColumnCount());
    assertEquals(4.0, data.getValue(0, 2).doubleValue());
    chart.createBufferedImage(400, 300);
  }
}
