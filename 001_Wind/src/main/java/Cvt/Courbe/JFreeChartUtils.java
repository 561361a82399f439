package Cvt.Courbe;

import Cvt.Appl;
import Cvt.Document;

import java.awt.Color;
import java.awt.Font;
import java.awt.Window;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.Plot;

/**
 * Helpers of the charts shown by the application.
 */
public final class JFreeChartUtils {

    private JFreeChartUtils() {
    }

    /**
     * Gives the chart the look of the charts of the application: white background, grey plot
     * outline, title font of the application.
     * @return the chart
     */
    public static JFreeChart loadDefaultChart(Window parent, Appl appl, Document doc, JFreeChart chart) {
        chart.setBackgroundPaint(Color.WHITE);
        chart.setAntiAlias(true);
        Plot plot = chart.getPlot();
        plot.setBackgroundPaint(Color.WHITE);
        plot.setOutlinePaint(Color.GRAY);
        if (chart.getTitle() != null) {
            chart.getTitle().setFont(new Font(Font.SANS_SERIF, Font.BOLD, 14));
        }
        return chart;
    }
}
