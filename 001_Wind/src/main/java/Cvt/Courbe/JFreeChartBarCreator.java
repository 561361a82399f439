package Cvt.Courbe;

import Util.Txt.TextWrapper;

import javax.swing.JTable;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Bar charts of the columns of a table.
 */
public final class JFreeChartBarCreator {

    private JFreeChartBarCreator() {
    }

    /**
     * One bar per row: its category is the text of column xCol, its height the value of column
     * yCol (rows without a number are skipped).
     */
    public static JFreeChart createJFreeChart(JTable table, int xCol, int yCol, String title) {
        DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
        String serie = TextWrapper.unHtml(table.getColumnName(yCol));
        for (int i = 0; i < table.getRowCount(); ++i) {
            double y;
            try {
                y = JFreeChartXYCreator.getDoubleValue(table, i, yCol);
            } catch (NumberFormatException e) {
                continue;
            }
            if (!Double.isNaN(y)) {
                dataSet.addValue(y, serie, JFreeChartXYCreator.getFormattedValue(table, i, xCol));
            }
        }
        return ChartFactory.createBarChart(title, TextWrapper.unHtml(table.getColumnName(xCol)), serie, dataSet,
                PlotOrientation.VERTICAL, true, true, false);
    }
}
