/*
 * Shows a production profile as a read-only table and a step chart of hourly power, filtered by a
 * power threshold and a date range, and saves the threshold back as an undoable change. copyToCtrl
 * loads the stored threshold and default dates, then updateModel builds the table model, strips
 * three columns and derives the chart dataset from what is left. The visible time window of the
 * chart moves only through the horizontal scroll bar and Ctrl+wheel. configureScrollBar,
 * updateScrollBarExtent and updateDomainWindow share windowSize, domainStart and domainEnd to do
 * this. doCreate must run before any other method, since it builds every component they use.
 */
package Wind.Ui.Forms;

import Cvt.Box.BoxDialogEXPanel;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Cmd.CmdRegister;
import Cvt.Document;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtColor;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.CvtJTextField;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtSplitPane;
import Util.Swing.Date.CvtDatePicker;
import Util.Swing.GBC;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Time.DateTimeUtility;

import Wind.Export.TabUtils;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WeatherAndProdProfile;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.WApplOptionsCreator;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.List;

import javax.swing.BoundedRangeModel;
import javax.swing.DefaultBoundedRangeModel;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.TableCellRenderer;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.DatasetRenderingOrder;
import org.jfree.chart.plot.SeriesRenderingOrder;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.Range;
import org.jfree.data.time.Hour;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;
import org.jfree.data.xy.XYDataset;

public class ProductionPanel extends BoxDialogEXPanel {
	
	private final Document doc;
	private final CmdRegister cmdRegister;
		
	private final LogTypeDefine logTypeDefine;
	private final WLogWTGTemplate logTemplate;
	/**
	 * Besides feeding the profile computation, weather supplies the default dates from its first
	 * cell and from the first cell of its last row.
	 */
	private final QLogTab weather;
	private final QLogTab power;
	
	private CvtDatePicker startDate;
	private CvtDatePicker endDate;
	
	private CvtJTextField textField;
	private CvtJXTable table;
	private ChartPanel chartPanel;
	private JScrollBar hScrollBar;

	private JLabel nbRows;
	private JButton btnFilter;
	   
	public ProductionPanel(Document doc, CmdRegister cmdRegister, LogTypeDefine logTypeDefine, WLogWTGTemplate logTemplate, QLogTab weather, QLogTab power) {
		this.doc = doc;
		this.cmdRegister = cmdRegister;
		this.logTypeDefine = logTypeDefine;
		this.logTemplate = logTemplate;
		this.weather = weather;
		this.power = power;
	}
	
	@Override
	public void onClosing()  {
		super.onClosing();
		Container parent = table.getParent();
		if (parent != null) {
			parent.remove(table);
			parent.revalidate();
		}
		table.trash();
		table.removeAll();
		table = null;
		
		parent = chartPanel.getParent();
		if (parent != null) {
			parent.remove(chartPanel);
			parent.revalidate();
		}
		chartPanel.removeAll();
		chartPanel = null;
		
	    
	}
	   
	@Override
	public void doCreate() {
		textField = new CvtJTextField();
		btnFilter = new JButton(ResCvt.getString("WTG_PRODUCTION_FILTER"));
		btnFilter.addActionListener(e->updateModel(true));
		btnFilter.putClientProperty("FlatLaf.styleClass", "secondary");
		// Read-only table whose date column shows LocalDateTime values through the
		// WeatherAndProdProfile formatter; any other value falls back to the default renderer
		// text.
		table = new CvtJXTable() {
			@Override
			public TableCellRenderer getColumnCellRenderer(int col) {
				if (col == WeatherAndProdProfile.COL_DATE)
					return new CvtTableCellRenderer() {
						@Override
						protected String getText(JTable table, final Object value, boolean isSelected,
								boolean hasFocus, int tableRow, int tableColumn) {
							if (value instanceof LocalDateTime localDateTime) {
				                return WeatherAndProdProfile.getStrFromDateTime(localDateTime);
							}
							return super.getText(table, value, isSelected, hasFocus, tableRow, tableColumn);
						};
					};
				
				return super.getColumnCellRenderer(col);
			}
			
			@Override
			public boolean isCellEditable(int rowIndex, int columnIndex) {
				return false;
			}
		};
		nbRows = new JLabel(ResCvt.msgFormat("WTG_PRODUCTION_NBROWS", "0"));
		
		startDate = new CvtDatePicker();
		startDate.doCreate();
		endDate = new CvtDatePicker();
		endDate.connectThisAfter(startDate, false);
		endDate.doCreate();
		{
		
			
			
			final JPanel leftPanel = new CvtJPanel(); {
				final WLogModifierFactory factory = new WLogModifierFactory(); {
					// leftY counts grid rows: the threshold field spans both columns on row 0, the
					// two date pickers share row 1, the button and row counter sit on row 2, and
					// the table takes row 3 with all spare space.
					int leftY = 0;
										
					factory.addWithLbl(leftPanel, textField, true, 
							logTypeDefine, "prod_profile_threshold", 0, leftY++, 2, 1); 
					factory.addWithLbl(leftPanel, startDate, true, "WTG_PRODUCTION_START_DATE", null, 0, leftY, 1, 1);
					factory.addWithLbl(leftPanel, endDate, true, "WTG_PRODUCTION_END_DATE", null, 1, leftY++, 1, 1);
			        final JPanel btnPanel = new CvtJPanel();{					
						btnPanel.add(btnFilter, new GBC(0, 0).setAnchor(GBC.WEST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
						btnPanel.add(nbRows, new GBC(1, 0).setAnchor(GBC.EAST).setFill(GBC.NONE).setWeight(0, 0).setInsets(5));
						leftPanel.add(btnPanel, new GBC(0,  leftY++, 2, 1).setAnchor(GBC.WEST).setFill(GBC.HORIZONTAL).setWeight(100, 0).setInsets(0));
					}
					
					leftPanel.add(new CvtJScrollPane(table), new GBC(0, leftY++, 2, 1).setFill(GBC.BOTH).setWeight(100, 100));
				}
			}
			
    		
			chartPanel = new ChartPanel(createChart(null, false), true) {
				// keeps the domain window driven by the scroll bar
				@Override
			    public void restoreAutoBounds() {
			    }
			};
	        chartPanel.setPreferredSize(new Dimension(800, 600));
		    // Built-in zoom, pan, wheel, popup and tooltip handling is switched off, so the view
		    // moves only through the scroll bar and the Ctrl+wheel listener below; without the
		    // built-in wheel handler, nothing else reacts to the same wheel events.
		    chartPanel.setMouseZoomable(false);
		    chartPanel.setDomainZoomable(false);
		    chartPanel.setRangeZoomable(false);
		    chartPanel.setMouseWheelEnabled(false);
		    
		    chartPanel.setPopupMenu(null);
			chartPanel.setDisplayToolTips(false);
		    chartPanel.setRangeZoomable(false);
		    chartPanel.setDomainZoomable(false);
		    chartPanel.setFillZoomRectangle(false);
			chartPanel.setPopupMenu(null);
			chartPanel.setMinimumDrawWidth(0);
			

	        hScrollBar = new JScrollBar(JScrollBar.HORIZONTAL);
	        // Each thumb move recomputes the axis range from the scroll value; until a dataset is
	        // loaded, domainStart and domainEnd are both 0.
	        hScrollBar.addAdjustmentListener(e -> updateDomainWindow());

			// Ctrl + mouse wheel changes the visible time window
			chartPanel.addMouseWheelListener(event -> {
			    if (event.isControlDown()) {
			        int notches = event.getWheelRotation();
			        // Each notch changes the window by 10%: rotation toward the user widens it,
			        // rotation away narrows it. Example: a 7-day window (604,800,000 ms) and 3
			        // notches add 181,440,000 ms, about 9.1 days. The result is clamped to at
			        // least one day and at most the smaller of one year and the selected date
			        // span, which needs startLocalDate and endLocalDate from updateModel. For a
			        // span under one day the one-day minimum still wins, because max is applied
			        // last.
			        long delta = (long) (notches * windowSize * 0.1);
			        windowSize = Math.max(MIN_WINDOW_SIZE, Math.min(
			        		Math.min(MAX_WINDOW_SIZE, ChronoUnit.DAYS.between(startLocalDate, endLocalDate) * 24 * 60 * 60 * 1000), 
			        		windowSize + delta));
			        updateScrollBarExtent();
			        updateDomainWindow();
			    }
			});

	        JPanel rightPanel = new JPanel(new BorderLayout());
	        rightPanel.add(chartPanel, BorderLayout.CENTER);
	        rightPanel.add(hScrollBar, BorderLayout.SOUTH);
			
			final JSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, leftPanel, rightPanel); {
	        	split.setDividerLocation(460);			
			
			}
	       
			
			setPreferredSize(new Dimension(1500, 800));
						
			add(split, new GBC(0, 0).setFill(GBC.BOTH).setWeight(100, 100));
			chartPanel.revalidate();
			chartPanel.repaint();
		}
	}



	
	/**
	 * Date range of the last updateModel call after defaults are applied; the Ctrl+wheel handler
	 * bounds the window by it.
	 */
	LocalDate startLocalDate = null;
	LocalDate endLocalDate = null;
	/**
	 * Epoch milliseconds of the first and last chart points, set by configureScrollBar.
	 */
	private long domainStart;
    private long domainEnd;

	/**
	 * Rebuilds table and chart from the current inputs. userAction is true for the Filter button:
	 * input errors then show in a dialog, and a bad threshold stops the update. When false, errors
	 * are only logged and a bad threshold leaves the threshold at 0.
	 */
	private void updateModel(final boolean userAction) {
		 double threshold = 0;
		try { 
			threshold = textField.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("GLOBAL_ERROR"));
		} catch (DialogException e) {
			Loggeur.log(e);
			if (userAction) {
				CvtOptionPane.showMessageDialog(btnFilter, e.getMessage());
				return;
			}
		}

		// Blank pickers fall back to the default dates. If reading fails, the method goes on with
		// whatever these fields held before the exception, which can include dates from an earlier
		// call.
		try {
			startLocalDate = startDate.getLocalDate(null);
			if (startLocalDate == null) {
				startLocalDate = getDefaultStartDate();
			}
			
			endLocalDate = endDate.getLocalDate(null);
			if (endLocalDate == null) {
				endLocalDate = getDefaultEndDate();
			}
		} catch (Exception e) {
			Loggeur.log(e);
			if (userAction) {
				CvtOptionPane.showMessageDialog(btnFilter, e.getMessage());
			}
		} 
		
		CvtDefaultTableModel model = null;
		// With both dates known, they are passed at midnight to the preview. If the preview
		// throws, or a date is still null, the profile is computed from the logs and threshold
		// alone.
		if (startLocalDate != null && endLocalDate != null) {
			LocalDateTime startLocalDateTime = startLocalDate.atStartOfDay();
			LocalDateTime endLocalDateTime = endLocalDate.atStartOfDay();
			try {
				model = TabUtils.createFullProfilePreview(logTemplate, weather, power, threshold, startLocalDateTime, endLocalDateTime);
			} catch (GrifException e) {
				Loggeur.log(e);
				if (userAction) {
					CvtOptionPane.showMessageDialog(btnFilter, e.getMessage());
				}
				model = TabUtils.computeProductionProfile(weather, power, threshold);
			}
		} else {
			model = TabUtils.computeProductionProfile(weather, power, threshold);
		}
		// Removes original columns 1, 2 and 4: after the two removals at index 1, original column
		// 3 sits at 1 and original column 4 at 2. createDataset counts on this through
		// NB_COL_MODEL_TO_DROP.
		model.removeColumn(1);
		model.removeColumn(1);
		model.removeColumn(2);

		table.setModel(model);

		// Years are not overlaid here, so the chart gets a single series.
		boolean superposed = false;
		XYDataset dataset = createDataset(model, superposed);
		final JFreeChart chart = createChart(dataset, superposed);
		
		chartPanel.setChart(chart);
        // The scroll bar is sized from the new dataset first, because updateDomainWindow reads the
        // domainStart, domainEnd and windowSize it sets.
        configureScrollBar(dataset);
		updateDomainWindow();
		nbRows.setText(ResCvt.msgFormat("WTG_PRODUCTION_NBROWS", model.getRowCount()));
		
		revalidate();
		repaint();
		Container parent = chartPanel.getParent();
		if (parent != null) {
			parent.revalidate();
			parent.repaint();
		}
	}

	/**
	 * Window sizes are in milliseconds. 7 days is 604,800,000, which fits an int. The one-year
	 * limit needs the long literal, because 365 days is 31,536,000,000 ms and overflows int
	 * arithmetic.
	 */
	private long windowSize = 7 * 24 * 60 * 60 * 1000;
	private final long MIN_WINDOW_SIZE = 24 * 60 * 60 * 1000;
	private final long MAX_WINDOW_SIZE = 365 * 24 * 60 * 60 * 1000L;
	/**
	 * Scroll positions run from 0 to SCROLL_RESOLUTION and map linearly onto
	 * domainStart..domainEnd.
	 */
	private static final int SCROLL_RESOLUTION = 100_000;

    /**
     * Takes the domain from the first and last points of series 0, which JFreeChart keeps ordered
     * by time period, and sizes the thumb as windowSize's share of it. An empty dataset returns
     * and leaves the scroll bar as it was. A single instant disables the bar, and a window larger
     * than the domain shrinks to it.
     */
    private void configureScrollBar(XYDataset dataset) {
    	if (dataset == null || dataset.getItemCount(0) == 0) {
    		return;
    	}
        domainStart = dataset.getX(0, 0).longValue();
        domainEnd = dataset.getX(0, dataset.getItemCount(0) - 1).longValue();
        long totalRange = domainEnd - domainStart;
        if (totalRange <= 0) {
        	hScrollBar.setEnabled(false);
            return;
        }
        if (windowSize > totalRange) {
        	windowSize = totalRange;
        }
        // Example: a 7-day window over 28 days gives extent 25,000, unit increment 1,250 and block
        // increment 25,000.
        int extent = (int) ((windowSize * SCROLL_RESOLUTION) / totalRange);
        DefaultBoundedRangeModel model = new DefaultBoundedRangeModel(0, extent, 0, SCROLL_RESOLUTION);
        hScrollBar.setModel(model);
        hScrollBar.setUnitIncrement(extent / 20);
        hScrollBar.setBlockIncrement(extent);
    }
    /**
     * Maps the scroll value to the window start and keeps windowSize as the width; over 28 days,
     * value 50,000 gives day 14 to day 21. If the end would pass domainEnd, as after widening near
     * the right edge, the window shifts left to end at domainEnd.
     */
    private void updateDomainWindow() {
        JFreeChart chart = chartPanel.getChart();
        if (chart == null) return;
        XYPlot plot = chart.getXYPlot();
        DateAxis axis = (DateAxis) plot.getDomainAxis();

        long totalRange = domainEnd - domainStart;
        double ratio = hScrollBar.getValue() / (double) SCROLL_RESOLUTION;
        long start = domainStart + (long) (ratio * totalRange);
        long end = start + windowSize;

        if (end > domainEnd) {
            end = domainEnd;
            start = end - windowSize;
        }

        axis.setRange(start, end);
		// Plot change notification is switched off in createChart, so axis changes do not reach
		// the chart by themselves; this call makes the panel redraw.
		chart.fireChartChanged();

    }
    
    /**
     * Resizes the thumb after windowSize changes and keeps the scroll value. The unit increment
     * stays at least 1, so an extent of 10 still scrolls by 1, not 0. It does nothing while the
     * domain is empty.
     */
    private void updateScrollBarExtent() {
        long totalRange = domainEnd - domainStart;
        if (totalRange <= 0) 
        	return;
        int extent = (int) ((windowSize * SCROLL_RESOLUTION) / totalRange);
        BoundedRangeModel model = hScrollBar.getModel();
        model.setExtent(extent);
        hScrollBar.setUnitIncrement(Math.max(1, extent / 20));
        hScrollBar.setBlockIncrement(extent);
    }
    

	/**
	 * A null dataset, or one whose series 0 is empty, gives an empty chart with a 0..5000 power
	 * axis. A non-null one must be a TimeSeriesCollection with a series 0.
	 */
	private JFreeChart createChart(XYDataset dataset, boolean superposed) {
		final JFreeChart chart = ChartFactory.createTimeSeriesChart(
				null,
				ResCvt.getString("WEATHER_PROFILE_DATE"),
				ResCvt.getString("POWER_CURVE_POWER"),
				dataset,
				false,
				true, false);
					
		final XYPlot plot = chart.getXYPlot();
		{
			plot.setDatasetRenderingOrder(DatasetRenderingOrder.FORWARD);
			plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
			plot.setSeriesRenderingOrder(SeriesRenderingOrder.FORWARD);
			plot.setNotify(false);
			                       
	        plot.setDomainPannable(false);
	        plot.setRangePannable(false);

	        plot.setDomainCrosshairLockedOnData(false);
	        plot.setRangeCrosshairLockedOnData(false);

	        plot.setDomainZeroBaselineVisible(false);
			
	        final DateAxis axisX = (DateAxis)plot.getDomainAxis(); {
	           
				// Superposed charts put every year in 1900, so their tick labels leave the year
				// out.
				axisX.setDateFormatOverride(DateTimeUtility.getDateFormatter(superposed ? "dd-MM HH:mm" : "yyyy-MM-dd HH"));
				if (dataset != null && dataset.getItemCount(0) > 0) {
					double startRange = dataset.getX(0, 0).doubleValue();
		            double endRange = dataset.getX(0, dataset.getItemCount(0) - 1).doubleValue();
		            // The upper bound stays at least one millisecond above the lower, so a dataset
		            // with one point still gets a non-empty range.
		            Range range = new Range(startRange, Math.max(startRange+1, endRange));
		            axisX.setRange(range);
		            axisX.setVerticalTickLabels(true);
				}
				
				
	        }
	        
	        final NumberAxis axisY = (NumberAxis) plot.getRangeAxis(); {
                axisY.setAutoRange(false);
                if (dataset != null && dataset.getItemCount(0) > 0) {
                    Range range = ((TimeSeries)((TimeSeriesCollection) dataset).getSeries().getFirst()).findValueRange();
                    // The power axis starts at 0 and tops out 1% above the largest value of series
                    // 0, never below 1; a 2,000 peak gives 0..2,020.
                    axisY.setRange(new Range(0, Math.max(range.getUpperBound() * 1.01, 1)));
                } else {
                	axisY.setRange(0, 5000);
                }
		        axisY.setStandardTickUnits(NumberAxis.createStandardTickUnits());
	        }
			
	        XYStepRenderer stepRenderer = new XYStepRenderer();{
            	stepRenderer.setDefaultEntityRadius(2);
            }
	        
        	plot.setDataset(0, dataset);
            plot.setRenderer(0, stepRenderer);
            
            plot.setDataset(1, dataset);
            if (dataset != null) {
            	final int nbSeries = dataset.getSeriesCount();
            	// With several series (one per year when superposed) each series takes its color
            	// from a gradient between Brand1 and Brand4; a single series is drawn in Brand1.
            	if (nbSeries > 1) {
            		final List<Color> colors = CvtColor.createGradient(
            				UIManager.getColor("Brand1"), 
            				UIManager.getColor("Brand4"), 
            				nbSeries);
            		for (int i = 0; i < nbSeries; i++) {
            			stepRenderer.setSeriesPaint(i, colors.get(i));
            		}
            	} else {
            		stepRenderer.setSeriesPaint(0, UIManager.getColor("Brand1"));
            	}
            }
		}
		
		return chart;
	}
	
	/**
	 * Number of columns updateModel removes before the model reaches createDataset.
	 */
	private int NB_COL_MODEL_TO_DROP = 3;

	
	/**
	 * Builds hourly points from the date and power columns, each at the row's hour plus one.
	 * Without superposition all rows go into one series named production. With it, every change of
	 * year starts a series named by that year, and all points are dated 1900 so the years overlay.
	 * The first row always starts such a series, so the series made before the loop is then never
	 * added.
	 */
	private XYDataset createDataset(CvtDefaultTableModel model, boolean superposed) {
	    TimeSeriesCollection dataset = new TimeSeriesCollection();
	    final int timeIdx = WeatherAndProdProfile.COL_DATE;
	    // The power index is shifted by the removed columns; the date index is used unshifted.
	    final int powerIdx = WeatherAndProdProfile.COL_POWER - NB_COL_MODEL_TO_DROP;
	    TimeSeries series = new TimeSeries("production");
	    int previousYear = 0;
	    for (int i = 0; i < model.getRowCount(); i++) {
	    	final LocalDateTime date = ((LocalDateTime) model.getValueAt(i, timeIdx));
	    	
	    	if (superposed && previousYear != date.getYear()) {
	    		if (previousYear > 0) {
			    	dataset.addSeries(series);
	    		}
	    		previousYear = date.getYear();
	    		series = new TimeSeries(previousYear + "");
	    	}
	    	final Double powerValue = (Double)model.getValueAt(i, powerIdx);
	    	Hour hour = new Hour(date.getHour()+1, 
	    		date.getDayOfMonth(), 
	    		date.getMonthValue(), 
	    		superposed ? 1900 : date.getYear());
	    	try {
	    		// Adds with notify false, so no change event fires for each row.
	    		series.add(hour, powerValue, false);
	    	} catch(Error err) {
	    		
	    	}
	    }
	    dataset.addSeries(series);
	    return dataset;
	}

	private LocalDate getDefaultStartDate() {
		// Prefers the document's reference compute start date, else the date in the first cell of
		// the weather log.
		LocalDate ld = WApplOptionsCreator.getReferenceComputeStartDate(doc);
		if (ld != null) {
			return ld;
		}
		return WeatherAndProdProfile.parseDate(weather.getArg(0).getFormatedText()).toLocalDate();
	}
	
	private LocalDate getDefaultEndDate() {
		LocalDate ld = WApplOptionsCreator.getReferenceEndDate(doc);
		if (ld != null) {
			return ld;
		}
		// Arguments are indexed row by row, so (rows - 1) × columns is the first cell of the last
		// row; 10 rows of 4 columns give index 36.
		return WeatherAndProdProfile.parseDate(weather.getArg((weather.getRowCount()-1) * weather.getColumnCount()).getFormatedText()).toLocalDate();
	}
	
	
	
	@Override
	public void copyToCtrl() {
		// Loads the stored threshold and the default dates rather than earlier picker values, then
		// builds the view with userAction false, so failures are only logged.
		textField.setText(
				logTemplate.getFLProperty("prod_profile_threshold").toString());
		
		startDate.setLocalDate(getDefaultStartDate());
		endDate.setLocalDate(getDefaultEndDate());

		updateModel(false);
		
        // Queued on the event thread, so it runs after the current work there has finished.
        SwingUtilities.invokeLater(() -> btnFilter.requestFocusInWindow());
        
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		// Validates first, so a rejected value throws DialogException before any command runs; the
		// parsed number is discarded and the text is stored as entered.
		textField.getDouble(Interval.POSITIV_OR_NULL_INTERVAL, ResCvt.getString("GLOBAL_ERROR"));
		CmdLogModifierFormatLogical cmd = new CmdLogModifierFormatLogical(doc, logTemplate, "prod_profile_threshold", new FormatLogicals(textField.getText()));
		// Applied once here, then registered so the change can be undone.
		cmd.firstdo();
		cmdRegister.addCommandUndo(doc, cmd, "prod_profile_threshold");
	}
	
	@Override
	public String getTitle() {
		return ResCvt.getString("WTG_PRODUCTION_PROFILE");
	}
}
