/*
 * Builds JFreeChart line charts from XY datasets, category datasets or JTable columns, with
 * colors, stroke widths and point shapes set per series, optional log axes, and background bands
 * for named intervals. The table-based entry points read cells through getDoubleValue and collect
 * the rows into an XYSeries, XYIntervalSeries or DefaultCategoryDataset. They then fill a
 * JFreeChartConfiguration with axis names and pass everything to createJFreeChart or createChart,
 * which supply default style lists where none are given. initRenderer picks the XY renderer from
 * the configuration flags. Every renderer created here sends drawRangeMarker through
 * drawRangeMarkerCommon first, so an interval label is hidden whenever its band is too thin on
 * screen.
 */
package Cvt.Courbe;

import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.CaPointTableModel;

import Cvt.Res.ResCvt;
import Cvt.Util.Draw.LinePaintConfiguration;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Bean.CvtNumber;
import Util.DigitsFormater;
import Util.DigitsFormaterProvider;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.NamedInterval;
import Util.Math.WithNamedIntervals;
import Util.Txt.TextWrapper;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BiFunction;
import java.util.function.Function;
import java.util.logging.Level;

import javax.swing.JTable;
import javax.swing.table.TableModel;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.LogarithmicAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.axis.NumberTickUnit;
import org.jfree.chart.axis.TickUnitSource;
import org.jfree.chart.axis.TickUnits;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.labels.StandardXYToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.xy.AbstractXYItemRenderer;
import org.jfree.chart.renderer.xy.DeviationRenderer;
import org.jfree.chart.renderer.xy.XYItemRenderer;
import org.jfree.chart.renderer.xy.XYLineAndShapeRenderer;
import org.jfree.chart.renderer.xy.XYStepAreaRenderer;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.chart.ui.Layer;
import org.jfree.chart.ui.RectangleAnchor;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.TextAnchor;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYIntervalSeries;
import org.jfree.data.xy.XYIntervalSeriesCollection;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * This class provide static duty to create the chart window.
 * This class need to be sure that JFreeChart jar is in the classpath.
 */
public class JFreeChartXYCreator {
	
	/**
	 * Builds an XY line chart in this order: missing style lists get one default entry per series,
	 * initRenderer installs a renderer chosen from config, each series gets its paint, stroke and
	 * point shape, log axes replace linear ones when asked, and named intervals become background
	 * range markers. Lists passed in are read by series index, so each must hold at least
	 * getSeriesCount() entries. Point type 0 hides points, 1 draws a square and 2 a circle.
	 */
	public static JFreeChart createJFreeChart(JFreeChartConfiguration config, XYDataset dataset, List<Color> lineColors, List<Long> lineSizes, List<Long> points, WithNamedIntervals intervals) {
		// Adjust lists color, lineSizes and pointsType if missing
		if (lineColors == null)
			lineColors = JFreeChartXYCreator.createDefaultColors(dataset.getSeriesCount());
		// Default widths cycle 1, 2, 3, 4, so five series get 1, 2, 3, 4, 1.
		if (lineSizes == null) {
			lineSizes = new ArrayList<Long>();
			for (int i = 0; i < dataset.getSeriesCount(); ++i)
				lineSizes.add((long) (i % 4 + 1));
		}
		// The default point type 0 leaves every series without point shapes.
		if (points == null) {
			points = new ArrayList<Long>();
			for (int i = 0; i < dataset.getSeriesCount(); ++i)
				points.add((long) 0);
		}

		// Create the chart
		JFreeChart chart;
		if (config.stepStyle) // step style is handled by the renderer, the chart itself is the same
			chart = ChartFactory.createXYLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL, true, true, false);
		else
			chart = ChartFactory.createXYLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL, true, true, false);

		// Init by default the Plot by default, an create the renderer
		final XYPlot plot = (XYPlot) chart.getPlot();
		// initRenderer replaces the renderer built by the chart factory, which drops the factory's
		// tool tip generator, so a new one is set below. The cast holds because each renderer
		// initRenderer can install extends AbstractXYItemRenderer.
		initRenderer(plot, config);
		AbstractXYItemRenderer renderer = (AbstractXYItemRenderer) plot.getRenderer();
		renderer.setDefaultToolTipGenerator(new StandardXYToolTipGenerator());

		// Configure renderer
		if (config.transparencyForChart) 
			chart.setBackgroundPaint(null);
		if (config.transparencyForPlot) 
			plot.setBackgroundPaint(null);
		// Only the gridline paint changes here; gridline visibility stays as the factory set it.
		if (config.displayGrid) {
			plot.setDomainGridlinePaint(Color.GRAY);
			plot.setRangeGridlinePaint(Color.GRAY);
		}

		// For each line
		for (int i = 0; i < dataset.getSeriesCount(); ++i) {
			// A list shorter than the series count throws IndexOutOfBoundsException here.
			Color color = lineColors.get(i);
			Long heavy = lineSizes.get(i);
			
			// Mise en forme de la ligne
			renderer.setSeriesPaint(i, color);
			renderer.setSeriesStroke(i, LinePaintConfiguration.getBasicStroke(heavy.floatValue()));
			long ptType = points.get(i);
			// Per-series shape visibility exists only on line-and-shape renderers, which include
			// the deviation and step renderers; the filled step-area renderer skips this block.
			if (renderer instanceof XYLineAndShapeRenderer) {
				((XYLineAndShapeRenderer)renderer).setSeriesShapesFilled(i, true);
				((XYLineAndShapeRenderer)renderer).setSeriesShapesVisible(i, (ptType != 0));
			}
			// The shape is offset by half its size, which centres it on the data point.
			if (ptType == 1) // a rectangle
				renderer.setSeriesShape(i, new Rectangle2D.Double(-config.pointsSize / 2, -config.pointsSize / 2, config.pointsSize, config.pointsSize));
			else if (ptType == 2) // a circle
				renderer.setSeriesShape(i, new Ellipse2D.Double(-config.pointsSize / 2, -config.pointsSize / 2, config.pointsSize, config.pointsSize));
			renderer.setSeriesVisible(i, true);
			renderer.setSeriesVisibleInLegend(i, config.withLegend);
			
			// This flag applies to the whole renderer, not to series i.
			renderer.setDefaultItemLabelsVisible(true);
		}

		// Create Axis and return the new chart
		NumberAxis domainXAxis = (NumberAxis) plot.getDomainAxis();
		NumberAxis rangeYAxis = (NumberAxis) plot.getRangeAxis();
		if (config.logX) {
			// The log axis is a new object that keeps only the old label, and it takes effect only
			// once setDomainAxis installs it below; negative values are refused.
			domainXAxis = new LogarithmicAxis(domainXAxis.getLabel());
			domainXAxis.setStandardTickUnits(createLogTickUnits());
			((LogarithmicAxis) domainXAxis).setLog10TickLabelsFlag(true);
			((LogarithmicAxis) domainXAxis).setAllowNegativesFlag(false);
		} else
			domainXAxis.setStandardTickUnits(createStandardTickUnits());
		if (config.logY) {
			// The same swap is made for the Y axis, with the same log tick units and the same
			// refusal of negatives.
			rangeYAxis = new LogarithmicAxis(rangeYAxis.getLabel());
			rangeYAxis.setStandardTickUnits(createLogTickUnits());
			((LogarithmicAxis) rangeYAxis).setLog10TickLabelsFlag(true);
			((LogarithmicAxis) rangeYAxis).setAllowNegativesFlag(false);
		} else
			rangeYAxis.setStandardTickUnits(createStandardTickUnits());
		// This lets the automatic range shrink to a span of 1e-16, so nearly constant data still
		// spreads over the plot instead of being padded to a wider minimum range.
		rangeYAxis.setAutoRangeMinimumSize(Math.pow(10,-16),true);
		domainXAxis.setAutoRangeMinimumSize(Math.pow(10,-16),true);
		
		// The format overrides go on whichever axis objects are current, log or linear, before the
		// plot receives them.
		domainXAxis.setNumberFormatOverride(config.domainFormat);
		rangeYAxis.setNumberFormatOverride(config.rangeFormat);
		plot.setDomainAxis(domainXAxis);
		plot.setRangeAxis(rangeYAxis);
		
		if (intervals != null) 
			createIntervalsMarker(plot, intervals);

		// The label font is set after the axes are installed, on the same objects the plot now
		// holds.
		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		rangeYAxis.setLabelFont(font);
		domainXAxis.setLabelFont(font);
		return chart;
	}
	
	
	/**
	 * Both overloads only read the range axis edge from their plot and delegate. Each renderer's
	 * drawRangeMarker override calls them before the library paints the marker.
	 */
	private static void drawRangeMarker(Graphics2D g2,XYPlot xyplot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
		drawRangeMarkerCommon(xyplot.getRangeAxisEdge(),rangeAxis,marker,dataArea);
	}

	private static void drawRangeMarker(Graphics2D g2,CategoryPlot xyplot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
		drawRangeMarkerCommon(xyplot.getRangeAxisEdge(),rangeAxis,marker,dataArea);
	}
	
	// Hides the label of an interval marker that is too thin to show it
	private static void drawRangeMarkerCommon(RectangleEdge rangeAxisEdge,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
		// Only CvtIntervalMarker labels are adjusted; other markers pass through untouched.
		if (marker instanceof CvtIntervalMarker) {
			CvtIntervalMarker interval = (CvtIntervalMarker) marker;
			double min = interval.getStartValue();
			double max = interval.getEndValue();
			// Both bounds are converted to screen coordinates in the data area. An inverted axis
			// reverses their order, hence the absolute difference below.
			double coordMin = rangeAxis.valueToJava2D(min,dataArea,rangeAxisEdge);
			double coordMax = rangeAxis.valueToJava2D(max,dataArea,rangeAxisEdge);
			// Example: bounds mapped to 212.0 and 205.5 pixels are 6.5 apart, under 10, so the
			// label is hidden. Because visibility is recomputed on each draw, zooming until the
			// band is 10 pixels or taller shows the label again.
			if (Math.abs(coordMax-coordMin)<10.0){
				interval.setLabelVisible(false);
			} else {
				interval.setLabelVisible(true);
			}
		}
	}
	
	/**
	 * Light pastel fills for interval bands, reached through __scalesColors.
	 */
	private static final Color rougeClair = new Color(255,184,184);
	private static final Color orangeClair = new Color(255,243,156);
	private static final Color jauneVert = new Color(211,249,96);
	private static final Color vertClair = new Color(145,255,137);
	private static final Color vertBleu = new Color(137,255,251);
	
	/**
	 * A list of preferred color for the scales
	 */
	public static final Color[] __scalesColors = {vertBleu,vertClair,jauneVert, orangeClair, rougeClair};

	/**
	 * This method adds a background range marker for each named interval.
	 * Colors cycle through the 5 scale colors.
	 */
	private static void createIntervalsMarker(XYPlot plot, WithNamedIntervals intervals) {
		// Interval i takes __scalesColors[i % 5], so for example i = 5 reuses index 0.
		for(int i=0; i<intervals.getIntervalSize(); ++i) {
			NamedInterval interval = intervals.getInterval(i);
			Color color = __scalesColors[i%5];

			// The band has the chosen fill, a black outline and 0.6 alpha, so its background layer
			// does not hide the series drawn over it.
			IntervalMarker intervalMArker = new CvtIntervalMarker(
					interval.min, interval.max, color, new BasicStroke(), Color.BLACK, new BasicStroke(), 0.6f);
			intervalMArker.setLabel(interval.getName());
			intervalMArker.setLabelPaint(Color.BLACK);
			intervalMArker.setLabelFont(new Font(null, Font.PLAIN, 11));
			// The label sits at the right edge of the band, with its text baseline aligned to the
			// right.
			intervalMArker.setLabelAnchor(RectangleAnchor.RIGHT);
			intervalMArker.setLabelTextAnchor(TextAnchor.BASELINE_RIGHT);
			// The background layer keeps the band behind the series lines.
			plot.addRangeMarker(intervalMArker, Layer.BACKGROUND);
		}
	}

	/**
	 * This method adds a background range marker for each named interval.
	 * Colors cycle through the 5 scale colors.
	 */
	private static void createIntervalsMarker(CategoryPlot plot, WithNamedIntervals intervals) {
		// Same marker setup as the XY overload, applied to the range axis of a category plot.
		for(int i=0; i<intervals.getIntervalSize(); ++i) {
			NamedInterval interval = intervals.getInterval(i);
			Color color = __scalesColors[i%5];

			IntervalMarker intervalMArker = new CvtIntervalMarker(
					interval.min, interval.max, color, new BasicStroke(), Color.BLACK, new BasicStroke(), 0.6f);
			intervalMArker.setLabel(interval.getName());
			intervalMArker.setLabelPaint(Color.BLACK);
			intervalMArker.setLabelFont(new Font(null, Font.PLAIN, 11));
			intervalMArker.setLabelAnchor(RectangleAnchor.RIGHT);
			intervalMArker.setLabelTextAnchor(TextAnchor.BASELINE_RIGHT);
			plot.addRangeMarker(intervalMArker, Layer.BACKGROUND);
		}
	}


	/**
	 * It creates a set full of possible axis value.
	 */
	public static TickUnitSource createStandardTickUnits() {
		// TickUnits keeps its units sorted, so the order of the three groups below does not
		// matter. The axis chooses from steps of 1, 2.5 and 5 per decade: 1 from 1e-12 to 1e14,
		// 2.5 from 2.5e-10 to 2.5e11, and 5 from 5e-11 to 5e11.
		TickUnits units = new TickUnits();
		units.add(new NumberTickUnit(1.0E-12));
		units.add(new NumberTickUnit(1.0E-11));
		units.add(new NumberTickUnit(1.0E-10));
		units.add(new NumberTickUnit(1.0E-9));
		units.add(new NumberTickUnit(1.0E-8));
		units.add(new NumberTickUnit(1.0E-7));
		units.add(new NumberTickUnit(1.0E-6));
		units.add(new NumberTickUnit(0.00001));
		units.add(new NumberTickUnit(0.0001));
		units.add(new NumberTickUnit(0.001));
		units.add(new NumberTickUnit(0.01));
		units.add(new NumberTickUnit(0.1));
		units.add(new NumberTickUnit(1.0));
		units.add(new NumberTickUnit(10.0));
		units.add(new NumberTickUnit(100.0));
		units.add(new NumberTickUnit(1000.0));
		units.add(new NumberTickUnit(10000.0));
		units.add(new NumberTickUnit(100000.0));
		units.add(new NumberTickUnit(1000000.0));
		units.add(new NumberTickUnit(10000000.0));
		units.add(new NumberTickUnit(100000000.0));
		units.add(new NumberTickUnit(1000000000.0));
		units.add(new NumberTickUnit(10000000000.0));
		units.add(new NumberTickUnit(100000000000.0));
		units.add(new NumberTickUnit(1000000000000.0));
		units.add(new NumberTickUnit(10000000000000.0));
		units.add(new NumberTickUnit(100000000000000.0));

		units.add(new NumberTickUnit(2.5E-10));
		units.add(new NumberTickUnit(2.5E-9));
		units.add(new NumberTickUnit(2.5E-8));
		units.add(new NumberTickUnit(2.5E-7));
		units.add(new NumberTickUnit(2.5E-6));
		units.add(new NumberTickUnit(0.000025));
		units.add(new NumberTickUnit(0.00025));
		units.add(new NumberTickUnit(0.0025));
		units.add(new NumberTickUnit(0.025));
		units.add(new NumberTickUnit(0.25));
		units.add(new NumberTickUnit(2.5));
		units.add(new NumberTickUnit(25.0));
		units.add(new NumberTickUnit(250.0));
		units.add(new NumberTickUnit(2500.0));
		units.add(new NumberTickUnit(25000.0));
		units.add(new NumberTickUnit(250000.0));
		units.add(new NumberTickUnit(2500000.0));
		units.add(new NumberTickUnit(25000000.0));
		units.add(new NumberTickUnit(250000000.0));
		units.add(new NumberTickUnit(2500000000.0));
		units.add(new NumberTickUnit(25000000000.0));
		units.add(new NumberTickUnit(250000000000.0));

		units.add(new NumberTickUnit(5.0E-11));
		units.add(new NumberTickUnit(5.0E-10));
		units.add(new NumberTickUnit(5.0E-9));
		units.add(new NumberTickUnit(5.0E-8));
		units.add(new NumberTickUnit(5.0E-7));
		units.add(new NumberTickUnit(0.000005));
		units.add(new NumberTickUnit(0.00005));
		units.add(new NumberTickUnit(0.0005));
		units.add(new NumberTickUnit(0.005));
		units.add(new NumberTickUnit(0.05));
		units.add(new NumberTickUnit(0.5));
		units.add(new NumberTickUnit(5.0));
		units.add(new NumberTickUnit(50.0));
		units.add(new NumberTickUnit(500.0));
		units.add(new NumberTickUnit(5000.0));
		units.add(new NumberTickUnit(50000.0));
		units.add(new NumberTickUnit(500000.0));
		units.add(new NumberTickUnit(5000000.0));
		units.add(new NumberTickUnit(50000000.0));
		units.add(new NumberTickUnit(500000000.0));
		units.add(new NumberTickUnit(5000000000.0));
		units.add(new NumberTickUnit(50000000000.0));
		units.add(new NumberTickUnit(500000000000.0));
		return units;
	}
	
	/**
	 * It creates a set full of possible log axis value.
	 */
	public static TickUnitSource createLogTickUnits() {
		// Every digit 1 to 9 in each of 25 decades, from 10^-12 to 10^12, gives 225 units. For
		// example pow = 3 and dig = 4 give 4000, which offers the log axis finer steps than powers
		// of ten alone.
		TickUnits units = new TickUnits();
		for(int pow = -12; pow < 13; ++pow) {
			for(int dig = 1; dig < 10; ++dig) {
				units.add(new NumberTickUnit(dig * Math.pow(10, pow)));
			}
		}
		return units;
	}
	

	/**
	 * Built once when the class loads, in the order of ColorWithName.COLORS. createDefaultColors
	 * indexes it modulo that array's length, which equals this array's length.
	 */
	static Color[] colors = Arrays.asList(ColorWithName.COLORS).stream().map(ColorWithName::getColor).toArray(Color[]::new);
	
	
	/**
	 * Return a list of colors of the given size.
	 * Colors are taken in turn from ColorWithName.COLORS.
	 */
	public static List<Color> createDefaultColors(int size) {
		List<Color> lineColors = new ArrayList<Color>();
		// Example: with 3 named colors and size 5, the indices are 0, 1, 2, 0, 1.
		for(int i=0; i<size; ++i)
			lineColors.add(colors[ i%ColorWithName.COLORS.length ]);
		return lineColors;
	}

	/**
	 * To create a new JFreeChart window we put the data into an XYSeriesCollection, along with the name of the axis, and put them in config.
	 * This method can be used for a basic usage.
	 */
	public static JFreeChart createJFreeChart(JTable table, int xCol, int yCol, String title) {
		XYSeriesCollection dataSet = new XYSeriesCollection();
		// A null title becomes an empty series key.
		if (title == null)
			title = "";
		XYSeries serie = new XYSeries(title);

		// A cell that fails to parse skips only its own row; the other rows are kept and the
		// chart is still built. Null cells give NaN and are skipped without stopping.
		for (int i = 0; i < table.getRowCount(); ++i) {
			try {
				// On parse les valeurs.
				Double x = getDoubleValue(table, i, xCol);
				Double y = getDoubleValue(table, i, yCol);
				// Si les valeurs semblent correctes, on les ajoute.
				if (!x.isNaN() && !y.isNaN())
					serie.add(x, y);
			} catch (NumberFormatException e) {
			}
		}
		// The series is added even when no row was kept, which gives an empty chart rather than an
		// error.
		dataSet.addSeries(serie);

		// Axis labels come from the column names passed through TextWrapper.unHtml; every other
		// option keeps its configuration default.
		JFreeChartConfiguration config = new JFreeChartConfiguration();
		config.abscisseName = TextWrapper.unHtml( table.getColumnName(xCol) );
		config.ordonneeName =  TextWrapper.unHtml( table.getColumnName(yCol) );
		// Null style lists make createJFreeChart supply default colors, widths and hidden points.
		return createJFreeChart(config, dataSet, null, null, null, null);
	}
	
	/**
	 * To create a new JFreeChart window we put the data table (in table parameters) into an XYIntervalSeriesCollection, along with the name of the axis, and put them in config.
	 * The interval bounds are read from the CAPoint behind each row.
	 */
	public static JFreeChart createJFreeChartIDev(JTable table,int xCol,int yCol,String title,OptionsToolsInterface opts){
		// Maps a table row to a bound stored in the CAPoint behind it: lower selects
		// getBorneInfIdx, otherwise getBorneSupIdx.
		BiFunction<Integer,Boolean,Double> fun = (i,lower) -> {
			TableModel tableModel = table.getModel();
			if (tableModel instanceof CaPointTableModel){
				CaPointTableModel model = (CaPointTableModel)tableModel;
				// The returned pair is used as res[0] to pick the result and res[1] to pick the
				// point inside it.
				int[] res = model.getCAPoint(i);
				ICAResult<?> caResult = model.getResult(res[0]);
				CAPoint pt = caResult.get(res[1]);
				return (Double)pt.getValue(lower?pt.getBorneInfIdx():pt.getBorneSupIdx(),opts);
			}
			// With any other table model the bound is NaN, and that NaN is still stored with the
			// point.
			return Double.NaN;
		};
		// With showIC false, initRenderer does not choose DeviationRenderer, so the bounds sit in
		// the dataset without a band being drawn.
		return createJFreeChartIntervals(table,xCol,yCol,i->fun.apply(i, true),i->fun.apply(i, false),false,title);
	}

	
	/**
	 * To create a new JFreeChart window (interval context) we put the data table (in table parameters) into an XYIntervalSeriesCollection, along with the name of the axis, and put them in config
	 * This method can be used for confidence interval usage.
	 */
	public static JFreeChart createJFreeChartIC(JTable table,int xCol,int yCol,int ic90,String title){
		// Each bound is y minus or plus the ic90 column: y = 10 with ic90 = 2 gives [8, 12].
		// showIC true then makes initRenderer draw that band with DeviationRenderer.
		return createJFreeChartIntervals(table, xCol, yCol, i->{
			double y = getDoubleValue(table, i, yCol);
			double ic = getDoubleValue(table, i, ic90);
			return y-ic;
		}	, i->{
			double y = getDoubleValue(table, i, yCol);
			double ic = getDoubleValue(table, i, ic90);
			return y+ic;
		},true,title);
	}
	
	/**
	 * Creates a chart of one series with lower and upper bounds computed for each row.
	 */
	public static JFreeChart createJFreeChartIntervals(JTable table,int xCol,int yCol,Function<Integer,Double> lowerFct,Function<Integer,Double> upperFct,boolean showIC,String title){
		XYIntervalSeriesCollection dataset = new XYIntervalSeriesCollection();
		// The series key is an anonymous Comparable whose toString returns the title, or an empty
		// string for null. That text is what the chart shows for the series.
		XYIntervalSeries series = new XYIntervalSeries(new Comparable(){
			@Override
			public int compareTo(Object o) {
				return o.hashCode();
			}
			@Override
			public String toString(){
				return title==null?"":title;
			}
		});
		for(int i=0;i<table.getRowCount();i++){
			// A cell that cannot be parsed throws NumberFormatException out of this method, unlike
			// the per-row catch in createJFreeChart.
			double x = getDoubleValue(table, i,xCol);
			double y = getDoubleValue(table, i,yCol);			
			// Bounds are computed only for rows whose x and y are both numbers, so lowerFct and
			// upperFct never see a skipped row.
			if (!Double.isNaN(x)&&!Double.isNaN(y)){
				double yLow = lowerFct.apply(i);
				double yUp = upperFct.apply(i);
				// The x interval collapses to the point itself (low = high = x); only y carries a
				// real interval.
				series.add(x,x,x, y, yLow, yUp);
				Loggeur.log(Level.FINEST, "createJFreeChartIntervals "+x+", "+y+" ["+yLow+", "+yUp+"]");
			}
		}
		series.setDescription(title);
		dataset.addSeries(series);
		JFreeChartConfiguration config = new JFreeChartConfiguration();
		config.abscisseName = TextWrapper.unHtml( table.getColumnName(xCol) );
		config.ordonneeName =  TextWrapper.unHtml(  table.getColumnName(yCol) );
		// In initRenderer, showIC decides whether the band between the bounds is drawn.
		config.showIC = showIC;
		return createJFreeChart(config,dataset,null,null,null,null);
	}
	
	/**
	 * Like createJFreeChart except that data are displayed as a category line chart, one series per column from nbrCommonCol on.
	 */
	public static JFreeChart createJFreeChartCompared(JTable table,int nbrCommonCol){
		// convertColumnIndexToView gives the view position of model column 0, and getValueAt
		// expects view indices, so the category labels come from that column wherever it is
		// displayed.
		final int xCol = table.convertColumnIndexToView( 0 );
		
		DefaultCategoryDataset dataSet = new DefaultCategoryDataset();
		List<Long> points = new ArrayList<Long>();
		// Columns before nbrCommonCol are not plotted; each later column becomes one series keyed
		// by its name.
		for(int col=nbrCommonCol;col<table.getColumnCount();col++){
			for (int i = 0; i < table.getRowCount(); ++i) {
				// On parse les valeurs.
				Double y = getDoubleValue(table, i,col);				
				// Si les valeurs semblent correctes, on les ajoute.
				if (!y.isNaN()){
					// The row key is the column name and the column key is the formatted x text.
					// DefaultCategoryDataset keeps one value per key pair, so two rows whose x
					// formats to the same text leave only the later value.
					dataSet.addValue(y,TextWrapper.unHtml( table.getColumnName(col) ),TextWrapper.unHtml( getFormattedValue(table, i,xCol).toString() )); 
					// One entry is added per value, not per series. Every entry is 2, and
					// createChart reads only the first getRowCount() entries, so every series gets
					// circles.
					points.add((long)2);
				}
			}
		}
		JFreeChartConfiguration config = new JFreeChartConfiguration();
		config.abscisseName = table.getColumnName(xCol);
		// The Y label is a localized resource string, because the series come from several
		// different columns.
		config.ordonneeName = ResCvt.getString( "JCHART_ORDO_COMPARED_VALUE" );
		return createChart(config, dataSet, null, null, points, null);
	}
	
	/**
	 * Category counterpart of createJFreeChart with the same defaults, series styling and log
	 * option. Only the range axis is numeric, so logX and domainFormat are not used, and the style
	 * lists are read by dataset row index.
	 */
	private static JFreeChart createChart(JFreeChartConfiguration config,DefaultCategoryDataset dataset,List<Color> lineColors,List<Long> lineSizes,List<Long> points,WithNamedIntervals intervals){
		if (lineColors == null)
			lineColors = JFreeChartXYCreator.createDefaultColors(dataset.getRowCount());
		if (lineSizes == null) {
			lineSizes = new ArrayList<Long>();
			for (int i = 0; i < dataset.getRowCount(); ++i)
				lineSizes.add((long) (i % 4 + 1));
		}
		if (points == null) {
			points = new ArrayList<Long>();
			for (int i = 0; i < dataset.getRowCount(); ++i)
				points.add((long) 0);
		}

		// Create the chart
		final JFreeChart chart = ChartFactory.createLineChart(config.title, config.abscisseName, config.ordonneeName, dataset, PlotOrientation.VERTICAL, true, true, false);
		final CategoryPlot plot = chart.getCategoryPlot();
		// Lines are on and shapes off by default; shapes are switched on per series below. The
		// override sets interval label visibility before the library draws each range marker.
		LineAndShapeRenderer renderer = new LineAndShapeRenderer(true,false){
			@Override
			public void drawRangeMarker(Graphics2D g2,CategoryPlot plot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
				JFreeChartXYCreator.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
				super.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
			}
		};
		plot.setRenderer(renderer);
		// The factory's tool tip generator belonged to the replaced renderer, so a category
		// generator is set on the new one.
		renderer.setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator());

		// Configure renderer
		if (config.transparencyForChart)
			chart.setBackgroundPaint(null);
		if (config.transparencyForPlot) 
			plot.setBackgroundPaint(null);
		if (config.displayGrid) {
			plot.setDomainGridlinePaint(Color.GRAY);
			plot.setRangeGridlinePaint(Color.GRAY);
		}

		// For each line
		for (int i = 0; i < dataset.getRowCount(); ++i) {
			Color color = lineColors.get(i);
			Long heavy = lineSizes.get(i);
			// Mise en forme de la ligne
			renderer.setSeriesPaint(i, color);
			renderer.setSeriesStroke(i, LinePaintConfiguration.getBasicStroke(heavy.floatValue()));
			long ptType = points.get(i);
			renderer.setSeriesShapesFilled(i, true);
			renderer.setSeriesShapesVisible(i, (ptType != 0));
			if (ptType == 1) { // a rectangle
				renderer.setSeriesShape(i, new Rectangle2D.Double(-config.pointsSize / 2, -config.pointsSize / 2, config.pointsSize, config.pointsSize));
			} else if (ptType == 2) { // a circle
				renderer.setSeriesShape(i, new Ellipse2D.Double(-config.pointsSize / 2, -config.pointsSize / 2, config.pointsSize, config.pointsSize));
			}
			renderer.setSeriesVisible(i, true);
			renderer.setSeriesVisibleInLegend(i, config.withLegend);
			renderer.setDefaultItemLabelsVisible(true);
		}

		// Create Axis and return the new chart
		CategoryAxis domainXAxis =  plot.getDomainAxis();
		NumberAxis rangeYAxis = (NumberAxis) plot.getRangeAxis();
		if (config.logY) {
			rangeYAxis = new LogarithmicAxis(rangeYAxis.getLabel());
			rangeYAxis.setStandardTickUnits(createLogTickUnits());
			((LogarithmicAxis) rangeYAxis).setLog10TickLabelsFlag(true);
			((LogarithmicAxis) rangeYAxis).setAllowNegativesFlag(false);
		} else
			rangeYAxis.setStandardTickUnits(createStandardTickUnits());
		rangeYAxis.setAutoRangeMinimumSize(Math.pow(10,-16),true);
		rangeYAxis.setNumberFormatOverride(config.rangeFormat);
		plot.setDomainAxis(domainXAxis);
		plot.setRangeAxis(rangeYAxis);

		if (intervals != null) 
			createIntervalsMarker(plot, intervals);

		Font font = new Font(Font.SANS_SERIF, Font.PLAIN, 12);
		rangeYAxis.setLabelFont(font);
		domainXAxis.setLabelFont(font);
		return chart;
	}
	
	/**
	 * Checks null first (giving NaN), then Number, CvtNumber and NumericalValueProvider in that
	 * order, each using its own numeric value. Anything else goes through Double.parseDouble on
	 * its toString: "3.5" gives 3.5, while "n/a" throws NumberFormatException, which some callers
	 * catch and others let through.
	 */
	public static double getDoubleValue(Object obj) throws NumberFormatException {
		if(obj==null) 
			return Double.NaN;
		
		if(obj instanceof Number) { // obj represente un nombre.
			return ((Number) obj).doubleValue();
		} else if(obj instanceof CvtNumber) { // obj represente un nombre.
			return ((CvtNumber) obj).Float();
		}else if(obj instanceof NumericalValueProvider) { // obj represente un nombre.
			return ((NumericalValueProvider) obj).getNumericalValue();
		} else {
			return Double.parseDouble(obj.toString() ); // obj contient une valeur textuelle.
		}		
	}


	// Fonction general pour recup la valeur double d'un celulle quelquesoit de quoi il s'agit
	public static double getDoubleValue(JTable table, int row, int col) {
		// On recupere l'objet situe dans la cellule.
		return getDoubleValue( table.getValueAt(row,col) );
	}

	/**
	 * The table supplies the formatter only when it implements DigitsFormaterProvider; otherwise
	 * formatting falls back to String.valueOf.
	 */
	public static String getFormattedValue(JTable table, int row, int col) {
		Object val = table.getValueAt(row,col);
		return getFormattedValue(table instanceof DigitsFormaterProvider  ? (DigitsFormaterProvider)table:null,val);
	}
	
	public static String getFormattedValue(DigitsFormaterProvider digitsFormaterProvider,Object value){
		// A null provider means no formatter is used.
		return getFormattedValue(digitsFormaterProvider==null?null:digitsFormaterProvider.getFormater(),value);
	}
	
	/**
	 * Numeric values go through the formatter, or through String.valueOf when there is none, so a
	 * null value gives "NaN". Values that fail to parse become Interval text or their plain
	 * string.
	 */
	public static String getFormattedValue(DigitsFormater formater, Object val) {
		// The two crypt flags are saved and switched off while formatting. The finally block
		// restores them, so the caller's formatter ends as it was, even when parsing throws.
		boolean mantisCrypt = formater!=null && formater.isCryptActivatedMantissa();
		boolean expCrypt = formater!=null && formater.isCryptActivatedExp();
		if(formater!=null) {
			formater.setCryptActivatedExp(false);
			formater.setCryptActivatedMantissa(false);
		}
		try {
			double result = getDoubleValue(val);
			return formater!=null?formater.format(result) : String.valueOf(result);
		} catch (NumberFormatException nfe) {
			// The Interval text is built while crypt is still off, because the finally block runs
			// only after this return expression has been evaluated.
			if (val instanceof Interval)
				return ((Interval)val).getInterval(formater);
		} finally {
			if(formater!=null) {
				formater.setCryptActivatedMantissa(mantisCrypt);
				formater.setCryptActivatedExp(expCrypt);
			}
		}
		// Reached only for values that neither parse as numbers nor are an Interval.
		return String.valueOf(val); // Si on arrive la se n'est pas un double, on renvoi juste la chaine normale.
	}

	/**
	 * Simply initialize the renderer with help of config contents
	 */
	private static void initRenderer(XYPlot plot, JFreeChartConfiguration config) {
		// Renderer choice goes by priority: showIC first, then filled step, then plain step, and
		// otherwise lines without shapes. showIC therefore wins even when stepStyle is set.
		XYItemRenderer renderer;
		if (config.showIC) {
			// Each anonymous subclass runs drawRangeMarkerCommon before super draws the marker, so
			// label visibility matches the current zoom when the label is painted.
			DeviationRenderer devRenderer = new DeviationRenderer(){
				@Override
				public void drawRangeMarker(Graphics2D g2,XYPlot plot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
					JFreeChartXYCreator.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
				}
			};
			// The band is drawn with 0.75 alpha in the series fill paint, and each series line is
			// drawn as one path.
			devRenderer.setAlpha(0.75f);
			devRenderer.setUseFillPaint(true);
			devRenderer.setDrawSeriesLineAsPath(true);
			renderer = devRenderer;
		} else if (config.stepStyle && config.stepFilledStyle) {
			renderer = new XYStepAreaRenderer(XYStepAreaRenderer.AREA){
				@Override
				public void drawRangeMarker(Graphics2D g2,XYPlot plot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
					JFreeChartXYCreator.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
				}
			};
		} else if (config.stepStyle && !config.stepFilledStyle) {
			renderer = new XYStepRenderer(){
				@Override
				public void drawRangeMarker(Graphics2D g2,XYPlot plot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
					JFreeChartXYCreator.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
				}
			};
		} else {
			renderer = new XYLineAndShapeRenderer(true,false){
				@Override
				public void drawRangeMarker(Graphics2D g2,XYPlot plot,ValueAxis rangeAxis,org.jfree.chart.plot.Marker marker,Rectangle2D dataArea){
					JFreeChartXYCreator.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
					super.drawRangeMarker(g2,plot,rangeAxis,marker,dataArea);
				}
			};
		}
		// This replaces the renderer made by the chart factory, so series styling must go on the
		// renderer read back after this call.
		plot.setRenderer(renderer);
	}
}
