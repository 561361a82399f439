/*
 * Draws the curves of a controller as a category bar chart. createDataset fills the categories
 * from the curves, and createBarChart makes the chart; the stacked style overrides it. createChart
 * then colours each series from the curve options and sets the range grid.
 */
package Cvt.Courbe.bar;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Document;

import Util.Math.CvtUnit;

import java.util.TreeSet;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.data.category.DefaultCategoryDataset;

/**
 * Curves drawn as bars side by side, one category a value of the abscissa.
 */
public class CourbesStyleBar extends CourbesStyle {

    @Override
    public String getKey() {
        return "bar";
    }

    /** @return the values of the curves by category */
    protected DefaultCategoryDataset createDataset(CourbeControleur ctrl, JFreeChartConfiguration config) {
        DefaultCategoryDataset dataset = new DefaultCategoryDataset();
        // All curves use the abscissa unit of the first one. This needs at least one curve, and
        // getChart never builds the chart for an empty controller.
        CvtUnit unitX = ctrl.getDataByIndex(0).getDomainUnit();
        TreeSet<Double> xs = new TreeSet<>();
        // The series returned here are not kept. This pass runs before any filling so that xs
        // holds the values every curve adds to it, and the second loop then sees the same xs for
        // all curves.
        for (CourbeData data : ctrl.getDatas()) {
            data.getXYSeries(unitX, data.getRangeUnit(), config.logX, config.logY, xs);
        }
        for (CourbeData data : ctrl.getDatas()) {
            data.fillCathegoryDataSet(dataset, unitX, config.logX, config.logY, xs, 0);
        }
        return dataset;
    }

    protected JFreeChart createBarChart(JFreeChartConfiguration config, DefaultCategoryDataset dataset) {
        return ChartFactory.createBarChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL,
                config.withLegend, true, false);
    }

    @Override
    protected JFreeChart createChart(Document doc, CourbeControleur ctrl) {
        JFreeChartConfiguration config = createConfiguration(ctrl);
        JFreeChart chart = createBarChart(config, createDataset(ctrl, config));
        CategoryPlot plot = chart.getCategoryPlot();
        // Paint is set by series index, so the colour of curve i goes to the i-th series of the
        // dataset.
        for (int i = 0; i < ctrl.dataSize(); i++) {
            plot.getRenderer().setSeriesPaint(i, getColor(ctrl.getDataByIndex(i).getID()));
        }
        // Only the range gridlines follow the Grid option; the category axis keeps the factory
        // default.
        plot.setRangeGridlinesVisible(config.displayGrid);
        return chart;
    }
}
