/*
 * Reuses the dataset and the colouring of the bar style and only swaps the chart for a stacked
 * one, keyed "stackedbar".
 */
package Cvt.Courbe.stackedbar;

import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Courbe.bar.CourbesStyleBar;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Curves drawn as bars piled up, one category a value of the abscissa.
 */
public class CourbesStyleStackedBar extends CourbesStyleBar {

    @Override
    public String getKey() {
        return "stackedbar";
    }

    @Override
    protected JFreeChart createBarChart(JFreeChartConfiguration config, DefaultCategoryDataset dataset) {
        // The bars of each category are piled into one column, so its height is the sum of the
        // curves at that abscissa. The legend and tooltip flags are the same as in the
        // side-by-side style.
        return ChartFactory.createStackedBarChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL,
                config.withLegend, true, false);
    }
}
