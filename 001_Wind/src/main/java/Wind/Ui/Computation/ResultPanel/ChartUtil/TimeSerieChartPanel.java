/*
 * Draws a scrollable category chart from a map of label-to-value pairs for one main series, plus
 * optional sub-series split between the left value axis and a second axis on the right. The
 * constructor and refreshUI both build sliding-window datasets, first through createDataset and
 * then createSubDatasets, and pass them to createChart, while subclasses supply the renderers. A
 * horizontal scrollbar moves the first shown category of all three windows together. Resizing the
 * chart recomputes how many categories fit, which rebuilds the datasets and the chart. When table
 * values are on, each category label gets extra colored lines with the formatted values beneath
 * it.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormaterProvider;
import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Paint;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.AxisLocation;
import org.jfree.chart.axis.AxisState;
import org.jfree.chart.axis.CategoryAxis;
import org.jfree.chart.axis.CategoryLabelPosition;
import org.jfree.chart.axis.CategoryLabelPositions;
import org.jfree.chart.axis.CategoryTick;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.labels.StandardCategoryToolTipGenerator;
import org.jfree.chart.plot.CategoryPlot;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.PlotRenderingInfo;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.text.TextBlock;
import org.jfree.chart.text.TextLine;
import org.jfree.chart.ui.RectangleEdge;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.category.CategoryDataset;
import org.jfree.data.category.DefaultCategoryDataset;
import org.jfree.data.category.SlidingCategoryDataset;

public abstract class TimeSerieChartPanel extends CvtJPanel implements ChangeListener, LanguageChangeListener {

  protected JScrollBar scroller;
  /**
   * Window over the main series, a single row keyed by mainCatName, showing maxCatShow categories
   * from the scroll position.
   */
  protected SlidingCategoryDataset dataset;
  /**
   * Windows over the sub-series plotted on the left axis and on the right axis; each is null when
   * there is nothing of that kind to draw.
   */
  protected SlidingCategoryDataset leftSubDataset;
  protected SlidingCategoryDataset rightSubDataset;

  protected String mainCatName;

  protected Map<String, Double> cats;
  /**
   * Sub-series name mapped to its own label-to-value map; names listed in rightAxisCats go to the
   * right axis, all others to the left.
   */
  protected Map<String, Map<String, Double>> subCats;

  @Getter
  protected ChartPanel chartPanel;

  protected final ArrayList<String> rightAxisCats;
  protected final String firstAxeUnitKey, secondAxeUnitKey;

  /**
   * Largest finite value seen for each axis, never below 1.0; each axis range extends 5% beyond
   * it.
   */
  protected double leftMax, rightMax;

  protected boolean withTabValue;

  /**
   * Size of the visible category window, and the pixel width one category needs; updateMaxCatShow
   * divides the chart width by the latter to get the former.
   */
  protected int maxCatShow, minCatWidth;

  /**
   * Format strings for the value lines: index 0 for the main series, then one per left sub-series,
   * then one per right sub-series.
   */
  protected List<String> tabValueFormat;

  public TimeSerieChartPanel(DigitsFormaterProvider df, Map<String, Double> cats, Map<String, Map<String, Double>> subCats, String mainCatName) {
    this(df, cats, subCats, mainCatName, null, null, null, false, null);
  }

  public TimeSerieChartPanel(DigitsFormaterProvider df, Map<String, Double> cats, Map<String, Map<String, Double>> subCats, String mainCatName, String firstAxeUnitKey) {
    this(df, cats, subCats, mainCatName, null, firstAxeUnitKey, null, false, null);
  }

  public TimeSerieChartPanel(DigitsFormaterProvider df, Map<String, Double> cats, Map<String, Map<String, Double>> subCats, String mainCatName, ArrayList<String> rightAxisCats,
          String firstAxeUnitKey, String secondAxeUnitKey, boolean withTabValue, List<String> tabValueFormat) {
    super(new BorderLayout());

    this.mainCatName = mainCatName;

    this.cats = cats;
    this.subCats = subCats;

    this.withTabValue = withTabValue;

    // Must be set before the datasets are built, because each sliding window is created with
    // maxCatShow as its size.
    maxCatShow = 12;
    minCatWidth = 55;

    this.tabValueFormat = tabValueFormat;

    this.firstAxeUnitKey = firstAxeUnitKey;
    this.rightAxisCats = rightAxisCats;
    this.secondAxeUnitKey = secondAxeUnitKey;

    // createDataset resets leftMax and createSubDatasets only raises it, so this order keeps the
    // left sub-series values inside the left axis range.
    dataset = createDataset();
    ArrayList<SlidingCategoryDataset> subDatasets = createSubDatasets();
    // createSubDatasets in this class always returns two entries, left then right, and either may
    // be null.
    leftSubDataset = subDatasets.isEmpty() ? null : subDatasets.get(0);
    rightSubDataset = subDatasets.isEmpty() ? null : subDatasets.get(1);

    JFreeChart chart = createChart(dataset, leftSubDataset, rightSubDataset);

    // Properties, save, print and zoom menus are off; tooltips are on.
    chartPanel = new ChartPanel(chart, false, false, false, false, true);

    chartPanel.setPreferredSize(new Dimension(400, 400));
    this.add(chartPanel, BorderLayout.CENTER);
    if (dataset != null) {
      // The scroll model spans all categories, with the window as its extent; for 30 categories
      // the extent is 12 and the value runs from 0 to 18.
      scroller = new JScrollBar(JScrollBar.HORIZONTAL, 0, Math.min(maxCatShow, cats.size()), 0, cats.size());
      scroller.getModel().addChangeListener(this);
      JPanel scrollPanel = new JPanel(new BorderLayout());
      scrollPanel.add(scroller);
      scrollPanel.setBorder(BorderFactory.createEmptyBorder(2, 2, 2, 2));
      scrollPanel.setBackground(Color.white);
      this.add(scrollPanel, BorderLayout.SOUTH);
    }
    chartPanel.addComponentListener(new ComponentAdapter() {

      @Override
      public void componentResized(ComponentEvent e) {
        updateMaxCatShow();
      }
    });
  }

  protected SlidingCategoryDataset createDataset() {
    // The 1.0 floor keeps the axis range non-empty when all values are zero, negative or skipped.
    leftMax = 1.0;
    DefaultCategoryDataset dataset = new DefaultCategoryDataset();
    String key = mainCatName;
    cats.forEach((lbl, val) -> {
      // NaN and infinite values are left out, so such a label gets no column in the main dataset.
      if (!Double.isNaN(val) && !Double.isInfinite(val)) {
        dataset.addValue(val, key, lbl);
        if (val > leftMax) {
          leftMax = val;
        }
      }
    });
    return new SlidingCategoryDataset(dataset, 0, maxCatShow);
  }

  /**
   * Fills one left and one right dataset, one row per sub-series, and returns a two-entry list:
   * the left window, which is null unless a finite left value was added, and the right window,
   * which is null unless rightAxisCats is set, even when it matches no series.
   */
  protected ArrayList<SlidingCategoryDataset> createSubDatasets() {
    ArrayList<SlidingCategoryDataset> result = new ArrayList<>();
    rightMax = 1.0;
    if (subCats != null && !subCats.isEmpty()) {
      DefaultCategoryDataset leftDataset = new DefaultCategoryDataset();
      DefaultCategoryDataset rightDataset = new DefaultCategoryDataset();
      boolean withLeftSubDataset = false;

      for (Entry<String, Map<String, Double>> subCatEntry : subCats.entrySet()) {
        String subCatName = subCatEntry.getKey();
        Map<String, Double> values = subCatEntry.getValue();
        for (Entry<String, Double> entry : values.entrySet()) {
          String categoryLabel = entry.getKey();
          double value = entry.getValue();

          if (!Double.isNaN(value) && !Double.isInfinite(value)) {
            if (rightAxisCats != null && rightAxisCats.contains(subCatName)) {
              rightDataset.addValue(value, subCatName, categoryLabel);
              if (value > rightMax) {
                rightMax = value;
              }
            } else {
              withLeftSubDataset = true;
              leftDataset.addValue(value, subCatName, categoryLabel);
              if (value > leftMax) {
                leftMax = value;
              }
            }
          }
        }
      }

      SlidingCategoryDataset leftResult = new SlidingCategoryDataset(leftDataset, 0, maxCatShow);
      SlidingCategoryDataset rightResult = new SlidingCategoryDataset(rightDataset, 0, maxCatShow);
      if (withLeftSubDataset) {
        result.add(leftResult);
      } else {
        result.add(null);
      }

      if (rightAxisCats != null) {
        result.add(rightResult);
      } else {
        result.add(null);
      }
    } else {
      result.add(null);
      result.add(null);
    }

    return result;
  }

  @SuppressWarnings("unchecked")
  protected JFreeChart createChart(CategoryDataset dataset, CategoryDataset leftSubDataset, CategoryDataset rightSubDataset) {
    CategoryPlot plot = new CategoryPlot();

    int leftSize = leftSubDataset == null ? 0 : leftSubDataset.getRowCount();
    int rightSize = rightSubDataset == null ? 0 : rightSubDataset.getRowCount();

    // One color per sub-series: left ones take indexes 0 to leftSize-1 and right ones follow from
    // leftSize, matching the seriesOffset passed to createSubRenderer.
    ArrayList<Color> gradiant = ChartUtil.getColorsGradiant(leftSize + rightSize);

    CategoryAxis domainAxis;

    if (withTabValue) {
      // Redraws the category labels so that each tick label gets one extra line per value it has:
      // the main value in the main renderer's first series paint, then each sub-series value in
      // its gradient color.
      domainAxis = new CategoryAxis() {
        @Override
        protected AxisState drawCategoryLabels(Graphics2D g2, Rectangle2D plotArea, Rectangle2D dataArea, RectangleEdge edge, AxisState state, PlotRenderingInfo plotState) {
          // check if the category labels are visible...
          if (!isTickLabelsVisible()) {
            return state;
          }
          // refreshTicks builds new label blocks on each draw, so the lines added below do not
          // pile up across repaints.
          List<CategoryTick> ticks = refreshTicks(g2, state, plotArea, edge);
          state.setTicks(ticks);
          int categoryIndex = 0;
          // The label band starts at the axis cursor plus the label offset and is as tall as the
          // tallest label recorded in the state.
          double y0 = state.getCursor() + getCategoryLabelPositionOffset();
          double y1 = y0 + state.getMax();
          FontMetrics fm = g2.getFontMetrics();
          // Starting at 55 keeps the width per category at 55 pixels or more, even when labels are
          // short.
          int maxWidth = withTabValue && dataset != null ? 55 : 0;
          for (CategoryTick tick : ticks) {
            g2.setFont(getTickLabelFont(tick.getCategory()));
            g2.setPaint(getTickLabelPaint(tick.getCategory()));

            // work out the category label position...
            CategoryLabelPosition position = getCategoryLabelPositions().getLabelPosition(edge);
            double x0 = getCategoryStart(categoryIndex, ticks.size(), dataArea, edge);
            double x1 = getCategoryEnd(categoryIndex, ticks.size(), dataArea, edge);
            Rectangle2D area = new Rectangle2D.Double(x0, y0, x1 - x0, y1 - y0);
            Point2D anchorPoint = position.getCategoryAnchor().getAnchorPoint(area);

            TextBlock block = tick.getLabel();
            String category = tick.getCategory().toString();

            int width = fm.stringWidth(category);

            if (withTabValue && dataset != null) {
              Number val = dataset.getValue(mainCatName, category);
              if (val != null) {
                String line = String.format(tabValueFormat.get(0), val.doubleValue());
                width = Math.max(width, fm.stringWidth(line));
                Paint paint = plot.getRenderer(0).getSeriesPaint(0);
                block.addLine(new TextLine(line, getTickLabelFont(tick.getCategory()), paint));
              }
              if (leftSubDataset != null) {
                for (int row = 0; row < leftSubDataset.getRowCount(); row++) {
                  // A sub-dataset may lack this category; then col is negative and no line is
                  // added for that row.
                  int col = leftSubDataset.getColumnIndex(category);
                  Number v = col < 0 ? null : leftSubDataset.getValue(row, col);
                  if (v != null) {
                    // Index 0 belongs to the main series, hence row + 1; with 2 left and 1 right
                    // sub-series, tabValueFormat needs 4 entries and the right one uses index 3.
                    String line = String.format(tabValueFormat.get(row + 1), v.doubleValue());
                    width = Math.max(width, fm.stringWidth(line));
                    Paint paint = gradiant.get(row);
                    block.addLine(new TextLine(line, getTickLabelFont(tick.getCategory()), paint));
                  }
                }
              }
              if (rightSubDataset != null) {
                for (int row = 0; row < rightSubDataset.getRowCount(); row++) {
                  int col = rightSubDataset.getColumnIndex(category);
                  Number v = col < 0 ? null : rightSubDataset.getValue(row, col);
                  if (v != null) {
                    String line = String.format(tabValueFormat.get(leftSize + 1 + row), v.doubleValue());
                    width = Math.max(width, fm.stringWidth(line));
                    Paint paint = gradiant.get(leftSize + row);
                    block.addLine(new TextLine(line, getTickLabelFont(tick.getCategory()), paint));
                  }
                }
              }

            }

            block.draw(g2, (float) anchorPoint.getX(), (float) anchorPoint.getY(), position.getLabelAnchor(), (float) anchorPoint.getX(), (float) anchorPoint.getY(), position.getAngle());

            categoryIndex++;
            if (width > maxWidth) {
              maxWidth = width;
            }
          }
          // Only a bottom edge moves the cursor past the labels for the axis parts drawn after
          // them.
          if (edge == RectangleEdge.BOTTOM) {
            state.cursorDown(state.getMax() + getCategoryLabelPositionOffset());
          }
          // The widest label or value line of this draw becomes the width per category for the
          // next updateMaxCatShow call.
          minCatWidth = maxWidth;
          return state;
        }
      };
      domainAxis.setCategoryLabelPositions(CategoryLabelPositions.STANDARD);
    } else {
      domainAxis = new CategoryAxis();
      // Without value lines, labels are rotated 45 degrees upward, which lets categories be as
      // narrow as 20 pixels.
      domainAxis.setCategoryLabelPositions(CategoryLabelPositions.createUpRotationLabelPositions(Math.PI / 4.0));
      minCatWidth = 20;
    }
    domainAxis.setLowerMargin(0.02);
    domainAxis.setUpperMargin(0.02);
    plot.setDomainAxis(domainAxis);

    if (withTabValue && dataset != null) {
      // Adds 20 pixels of bottom space per sub-series for the value lines under each label.
      plot.setInsets(new RectangleInsets(10, 0, 20 * (leftSize + rightSize), 0));
    }

    NumberAxis axis0 = new NumberAxis();
    axis0.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
    // For example, a leftMax of 200 gives a range from 0 to 210.
    axis0.setRange(0, leftMax * 1.05);
    plot.setRangeAxis(0, axis0);
    plot.setDataset(0, dataset);
    CategoryItemRenderer mainRenderer = createMainRenderer(dataset);
    mainRenderer.setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator());
    plot.setRenderer(0, mainRenderer);
    // The main series and any left sub-series share axis 0.
    plot.mapDatasetToRangeAxis(0, 0);
    if (firstAxeUnitKey != null) {
      axis0.setLabel(firstAxeUnitKey);
    }

    int datasetIndex = 1;
    if (leftSubDataset != null) {
      plot.setDataset(datasetIndex, leftSubDataset);
      CategoryItemRenderer subRenderer = createSubRenderer(leftSubDataset, (leftSize + rightSize), 0);
      subRenderer.setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator());
      plot.setRenderer(datasetIndex, subRenderer);
      plot.mapDatasetToRangeAxis(datasetIndex, 0);
    }
    // Incremented in both cases, so the right sub-series always sits at dataset index 2.
    datasetIndex++;
    if (rightSubDataset != null) {
      plot.setDataset(datasetIndex, rightSubDataset);
      CategoryItemRenderer subRenderer = createSubRenderer(rightSubDataset, (leftSize + rightSize), leftSize);
      subRenderer.setDefaultToolTipGenerator(new StandardCategoryToolTipGenerator());
      plot.setRenderer(datasetIndex, subRenderer);

      NumberAxis rightAxis = new NumberAxis();

      // Matches the first right sub-series, since both use index leftSize of a gradient sized
      // leftSize + rightSize.
      Color axisColor = ChartUtil.getColorsGradiant(leftSize + rightSize).get(leftSize);
      rightAxis.setAxisLinePaint(axisColor);
      rightAxis.setTickLabelPaint(axisColor);
      rightAxis.setTickMarkPaint(axisColor);
      rightAxis.setLabelPaint(axisColor);

      rightAxis.setLabel(secondAxeUnitKey);

      rightAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      rightAxis.setRange(0, rightMax * 1.05);
      plot.setRangeAxis(1, rightAxis);

      plot.mapDatasetToRangeAxis(datasetIndex, 1);

      plot.setRangeAxisLocation(1, AxisLocation.BOTTOM_OR_RIGHT);
    }

    // FORWARD draws dataset 0 first, so the sub-series are painted over the main series.
    plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);

    plot.setOrientation(PlotOrientation.VERTICAL);

    plot.setBackgroundPaint(null);
    plot.setOutlineVisible(false);

    // A legend is shown only when there are sub-series to tell apart.
    boolean hasLegend = leftSubDataset != null || rightSubDataset != null;
    JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, hasLegend);
    chart.setBackgroundPaint(Color.WHITE);

    return chart;
  }

  protected abstract CategoryItemRenderer createMainRenderer(CategoryDataset dataset);

  /**
   * totalSeries and seriesOffset let a renderer take its colors from the shared gradient: offset 0
   * for the left sub-series, leftSize for the right ones.
   */
  protected abstract CategoryItemRenderer createSubRenderer(CategoryDataset subDataset, int totalSeries, int seriesOffset);

  /**
   * Moves all three windows to the scrollbar value, clamped so the last window stays full: with 30
   * categories and 12 shown, the first index is at most 18. The event is not read, so refreshUI
   * calls this with null to reapply the current position.
   */
  @Override
  public void stateChanged(ChangeEvent e) {
    int totalCats = cats.size();
    int maxFirstIndex = Math.max(0, totalCats - maxCatShow);
    scroller.setVisible(isPartiallyVisible());
    int scrollValue = Math.min(scroller.getValue(), maxFirstIndex);

    if (dataset != null) {
      dataset.setFirstCategoryIndex(scrollValue);
    }
    if (leftSubDataset != null) {
      leftSubDataset.setFirstCategoryIndex(scrollValue);
    }
    if (rightSubDataset != null) {
      rightSubDataset.setFirstCategoryIndex(scrollValue);
    }
  }

  @Override
  public void refreshUI() {
    // New datasets start their windows at index 0 with the current maxCatShow; stateChanged then
    // moves them back to the scrollbar position before the chart is rebuilt.
    dataset = createDataset();
    ArrayList<SlidingCategoryDataset> subDatasets = createSubDatasets();
    leftSubDataset = subDatasets.isEmpty() ? null : subDatasets.get(0);
    rightSubDataset = subDatasets.isEmpty() ? null : subDatasets.get(1);
    // The scroller exists only if the main dataset was non-null at construction.
    if (scroller != null) {
      stateChanged(null);
    }
    chartPanel.setChart(createChart(dataset, leftSubDataset, rightSubDataset));
  }

  /**
   * Recomputes how many categories fit; for example, a width of 660 and a minCatWidth of 55 give
   * 12, and at least one category is always shown.
   */
  private void updateMaxCatShow() {
    int width = chartPanel.getWidth();
    // Before layout the panel has no width, and dividing it would wrongly shrink the window.
    if (width <= 0) {
      return;
    }
    int newMaxCatShow = Math.max(1, width / minCatWidth);
    if (newMaxCatShow != maxCatShow) {
      maxCatShow = newMaxCatShow;
      // refreshUI runs before the scroller is reset, so it reuses the old value, clamped to the
      // new window size.
      refreshUI();
      if (scroller != null) {
        int extent = Math.min(maxCatShow, cats.size());
        // Resets the extent and clamps the value so the thumb fits: with 30 categories and 12
        // shown, the value is at most 18. When the values change, the model notifies stateChanged,
        // which shifts the windows to match.
        scroller.setValues(Math.min(scroller.getValue(), cats.size() - extent), extent, 0, cats.size());
      }
    }
    if (scroller != null) {
      scroller.setVisible(isPartiallyVisible());
    }
  }

  /**
   * True when the main data has more categories than the window shows, which is the only case that
   * needs the scrollbar.
   */
  private boolean isPartiallyVisible() {
    if (dataset != null) {
      return dataset.getUnderlyingDataset().getColumnCount() > dataset.getMaximumCategoryCount();
    }
    return false;
  }

}
