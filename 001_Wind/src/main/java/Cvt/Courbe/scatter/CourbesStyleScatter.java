/*
 * Builds the usual XY chart of the curves, then hides the lines of every series and shows their
 * shapes, so only the points remain.
 */
package Cvt.Courbe.scatter;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Document;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;

/**
 * Curves drawn as points only.
 */
public class CourbesStyleScatter extends CourbesStyle {

    @Override
    public String getKey() {
        return "scatter";
    }

    @Override
    protected JFreeChart createChart(Document doc, CourbeControleur ctrl) {
        JFreeChart chart = createXYChart(ctrl, createConfiguration(ctrl));
        XYItemRenderer renderer = ((XYPlot) chart.getPlot()).getRenderer();
        // Only a line-and-shape renderer can hide its lines; with any other renderer the chart is
        // returned as built.
        if (renderer instanceof XYLineAndShapeRenderer lines) {
            // Series i is curve i, because createXYChart adds one series per curve in the order of
            // getDatas.
            for (int i = 0; i < ctrl.dataSize(); i++) {
                lines.setSeriesLinesVisible(i, false);
                lines.setSeriesShapesVisible(i, true);
            }
        }
        return chart;
    }
}
