/*
 * Draws the curves as an XY line chart. Subclasses change the look only by adjusting the
 * configuration in configure, before createXYChart uses it.
 */
package Cvt.Courbe.line;

import Cvt.Courbe.CourbeControleur;
import Cvt.Courbe.CourbesStyle;
import Cvt.Courbe.JFreeChartConfiguration;
import Cvt.Document;

import org.jfree.chart.JFreeChart;

/**
 * Curves drawn as lines.
 */
public class CourbesStyleLine extends CourbesStyle {

    @Override
    public String getKey() {
        return "line";
    }

    @Override
    protected JFreeChart createChart(Document doc, CourbeControleur ctrl) {
        // configure gets the configuration built from the chart options before the chart is made,
        // so what it sets reaches the drawing.
        return createXYChart(ctrl, configure(createConfiguration(ctrl)));
    }

    /** Settings specific to the style. */
    protected JFreeChartConfiguration configure(JFreeChartConfiguration config) {
        return config;
    }
}
