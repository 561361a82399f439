package Cvt.Courbe;

import java.text.NumberFormat;

/**
 * What a chart made by JFreeChartXYCreator shows and how.
 */
public class JFreeChartConfiguration {

    public String title = "";
    public String abscisseName = "";
    public String ordonneeName = "";
    /** Lines drawn as steps. */
    public boolean stepStyle = false;
    /** Steps drawn as filled areas. */
    public boolean stepFilledStyle = false;
    /** Draws the confidence interval of the points around the lines. */
    public boolean showIC = false;
    public boolean transparencyForChart = false;
    public boolean transparencyForPlot = false;
    public boolean displayGrid = true;
    public boolean withLegend = true;
    public boolean logX = false;
    public boolean logY = false;
    /** Size of the shapes of the points. */
    public double pointsSize = 6;
    /** Format of the values of the axes (default format when null). */
    public NumberFormat domainFormat;
    public NumberFormat rangeFormat;
}
