/*
 * Builds a pie chart with one slice per curve. Each slice is valued by the last range value of its
 * curve, in that curve's own unit, and labelled by its legend. Each slice is then coloured from
 * the curve options.
 */
package Cvt.Courbe.pie;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbeData;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Document;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PiePlot;
import org.jfree.data.general.DefaultPieDataset;

/**
 * One slice a curve: its last value.
 */
public class CourbesStylePie extends CourbesStyle {

    @Override
    public String getKey() {
        return "pie";
    }

    @Override
    protected JFreeChart createChart(Document doc, CourbeControleur ctrl) {
        JFreeChartConfiguration config = createConfiguration(ctrl);
        DefaultPieDataset<String> dataset = new DefaultPieDataset<>();
        for (CourbeData data : ctrl.getDatas()) {
            Double last = data.getLastRange(data.getRangeUnit());
            // A curve with no last value, or a NaN one, gets no slice.
            if (last != null && !last.isNaN()) {
                // Slices are keyed by legend, so for two curves with the same legend the later
                // value replaces the earlier.
                dataset.setValue(data.getLegende(), last);
            }
        }
        JFreeChart chart = ChartFactory.createPieChart(config.title, dataset, config.withLegend, true, false);
        // The cast holds because createPieChart builds a PiePlot.
        PiePlot<String> plot = (PiePlot<String>) chart.getPlot();
        for (CourbeData data : ctrl.getDatas()) {
            // Only legends present in the dataset are painted, which skips the curves that got no
            // slice.
            if (dataset.getIndex(data.getLegende()) >= 0) {
                plot.setSectionPaint(data.getLegende(), getColor(data.getID()));
            }
        }
        return chart;
    }
}
