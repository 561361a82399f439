package Cvt.Courbe;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Util.IO.IndentWriter;
import Util.Math.CvtUnit;

import java.awt.Color;
import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

import org.jfree.chart.JFreeChart;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * How the curves of a chart are drawn (lines, bars, pie...): options of the chart (key "Chart")
 * and options of each curve (key "Courbe": colour, line width, kind of points) by curve ID. The
 * chart is built once and built again after forceRefresh.
 */
public abstract class CourbesStyle implements Cloneable {

    public static final String KEY_CHART = "Chart";
    public static final String KEY_COURBE = "Courbe";

    protected OptionsTools _options = new OptionsTools();
    protected Map<Long, OptionsTools> _courbeOptions = new LinkedHashMap<>();
    private JFreeChart _chart;

    protected CourbesStyle() {
        _options.defineProperty(KEY_CHART, "Grid", true);
        _options.defineProperty(KEY_CHART, "Legend", true);
        _options.defineProperty(KEY_CHART, "LogX", false);
        _options.defineProperty(KEY_CHART, "LogY", false);
        _options.defineProperty(KEY_CHART, "XName", "");
        _options.defineProperty(KEY_CHART, "YName", "");
    }

    /** @return the key of the style (used in the files) */
    public abstract String getKey();

    /** Builds the chart of the curves of the controller. */
    protected abstract JFreeChart createChart(Document doc, CourbeControleur ctrl);

    public OptionsTools getOptions() {
        return _options;
    }

    public Map<Long, OptionsTools> getCourbeOptions() {
        return _courbeOptions;
    }

    /** @return the options of the curve of this ID, null if unknown */
    public OptionsTools getCourbeOptions(long id) {
        return _courbeOptions.get(id);
    }

    /** Gives default options to a new curve. */
    public void addData(CourbeData data) {
        OptionsTools opts = new OptionsTools();
        List<Color> colors = JFreeChartXYCreator.createDefaultColors(_courbeOptions.size() + 1);
        opts.defineProperty(KEY_COURBE, "Color", colors.get(colors.size() - 1).getRGB() + "");
        opts.defineProperty(KEY_COURBE, "Size", 1L);
        opts.defineProperty(KEY_COURBE, "Point", 0L);
        _courbeOptions.put(data.getID(), opts);
        _chart = null;
    }

    public void removeData(CourbeData data) {
        _courbeOptions.remove(data.getID());
        _chart = null;
    }

    /** The chart is built again at its next drawing. */
    public void forceRefresh(Document doc, CourbeControleur ctrl) {
        _chart = null;
    }

    /** @return the chart of the curves of the controller, null if it has no curve */
    public JFreeChart getChart(Document doc, CourbeControleur ctrl) {
        if (_chart == null && !ctrl.isEmpty()) {
            _chart = createChart(doc, ctrl);
        }
        return _chart;
    }

    public CourbesStyleTableModel getTableModel(List<CourbeData> datas, Map<Long, OptionsTools> courbeOptions) {
        return new CourbesStyleTableModel(datas, courbeOptions);
    }

    protected Color getColor(long id) {
        OptionsTools opts = getCourbeOptions(id);
        return opts == null ? Color.BLACK : new Color(Integer.parseInt(opts.getProperty(KEY_COURBE, "Color").toString()), true);
    }

    protected long getSize(long id) {
        OptionsTools opts = getCourbeOptions(id);
        return opts == null ? 1L : opts.getLongProperty(KEY_COURBE, "Size");
    }

    protected long getPoint(long id) {
        OptionsTools opts = getCourbeOptions(id);
        return opts == null ? 0L : opts.getLongProperty(KEY_COURBE, "Point");
    }

    /** Settings of the chart of the controller, from the chart options. */
    protected JFreeChartConfiguration createConfiguration(CourbeControleur ctrl) {
        JFreeChartConfiguration config = new JFreeChartConfiguration();
        config.title = ctrl.isDisplayTitle() ? ctrl.getTitle() : "";
        config.abscisseName = _options.getProperty(KEY_CHART, "XName").toString();
        config.ordonneeName = _options.getProperty(KEY_CHART, "YName").toString();
        config.displayGrid = _options.isProperty(KEY_CHART, "Grid");
        config.withLegend = _options.isProperty(KEY_CHART, "Legend");
        config.logX = _options.isProperty(KEY_CHART, "LogX");
        config.logY = _options.isProperty(KEY_CHART, "LogY");
        return config;
    }

    /**
     * Line charts: one XY series a curve, with the colours, widths and points of the curves.
     */
    protected JFreeChart createXYChart(CourbeControleur ctrl, JFreeChartConfiguration config) {
        XYSeriesCollection dataset = new XYSeriesCollection();
        List<Color> colors = new ArrayList<>();
        List<Long> sizes = new ArrayList<>();
        List<Long> points = new ArrayList<>();
        CvtUnit unitX = ctrl.getDataByIndex(0).getDomainUnit();
        CvtUnit unitY = ctrl.getDataByIndex(0).getRangeUnit();
        TreeSet<Double> xs = new TreeSet<>();
        for (CourbeData data : ctrl.getDatas()) {
            dataset.addSeries(data.getXYSeries(unitX, unitY, config.logX, config.logY, xs));
            colors.add(getColor(data.getID()));
            sizes.add(getSize(data.getID()));
            points.add(getPoint(data.getID()));
        }
        return JFreeChartXYCreator.createJFreeChart(config, dataset, colors, sizes, points, ctrl);
    }

    /**
     * Writes the style and the options of the chart and of the curves.
     */
    public void writeExternalXML(IndentWriter out) throws IOException {
        out.write("<style key=\"" + getKey() + "\">\n");
        out.addIndent(1);
        _options.writeExternalXML(out, true);
        for (Map.Entry<Long, OptionsTools> entry : _courbeOptions.entrySet()) {
            out.write("\n<courbe id=\"" + entry.getKey() + "\">\n");
            out.addIndent(1);
            entry.getValue().writeExternalXML(out, true);
            out.addIndent(-1);
            out.write("\n</courbe>");
        }
        out.addIndent(-1);
        out.write("\n</style>");
    }

    @Override
    public CourbesStyle clone() {
        try {
            CourbesStyle clone = (CourbesStyle) super.clone();
            clone._options = _options.clone();
            clone._courbeOptions = new LinkedHashMap<>();
            _courbeOptions.forEach((id, opts) -> clone._courbeOptions.put(id, opts.clone()));
            clone._chart = null;
            return clone;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String toString() {
        return getKey();
    }
}
