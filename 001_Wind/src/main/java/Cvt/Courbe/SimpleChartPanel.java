package Cvt.Courbe;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;

/**
 * Panel showing a chart, drawn again on demand.
 */
public class SimpleChartPanel extends ChartPanel {

    public SimpleChartPanel(JFreeChart chart) {
        super(chart);
        setMouseWheelEnabled(true);
    }

    /** Draws the chart again (after its data changed). */
    public void refreshChart() {
        if (getChart() != null) {
            getChart().fireChartChanged();
        }
        repaint();
    }
}
