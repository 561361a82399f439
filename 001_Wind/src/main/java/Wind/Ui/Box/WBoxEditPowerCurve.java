/*
 * A power-curve editor that shows the wind-speed/power table on the left and a live step chart of
 * it on the right. The cells are held as a flat argument list, read two at a time as wind speed
 * then power, and evaluated through the document's evaluate helper. The chart is rebuilt after the
 * arguments load and after each table edit. The document must be set before any chart is built,
 * because the dataset is evaluated through it.
 */
package Wind.Ui.Box;

import Cvt.Check.ComposedValueChecker;
import Cvt.Check.ValueChecker;
import Cvt.Courbe.SimpleChartPanel;
import Cvt.Document;
import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Res.ResCvt;

import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Swing.CvtSplitPane;

import Wind.Doc.WDocVerifier;
import Wind.Log.PowerCurve;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JSplitPane;
import javax.swing.event.TableModelEvent;

import lombok.Setter;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.PlotOrientation;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.XYStepRenderer;
import org.jfree.data.xy.XYDataset;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

public class WBoxEditPowerCurve extends WBoxEditOneTab {

	protected SimpleChartPanel _chartPanel;
	@Setter
	private Document doc;

	public WBoxEditPowerCurve(Window parent) {
		super(parent);
		// While editing, every column must be filled and must hold a double.
		setCheckerProvider(modelColIdx -> new ComposedValueChecker(ValueChecker.requiredChecker,
																   ValueChecker.doubleChecker));
		setHeaderNameProvider(PowerCurve::getColumnName);
		setHeaderTooltipProvider(PowerCurve::getTooltip);
		setDefaultValue("");
	}

	@Override
	protected void updateTitle() {
		super.updateTitle();
		setTitle(ResCvt.getString("MENU_NET_POWER_CURVE"));
	}

	@Override
	public void copyFromCtrl() throws DialogException {
		super.copyFromCtrl();
		try {
			// On save, both the power and wind-speed columns must be present and non-negative.
			// Column 0 and Double.class are the verifier's ordering arguments.
			WDocVerifier.checkOrderedTab(this.log, 
										 "MENU_NET_POWER_CURVE", 
										 getRowCount(), 
										 (row, col) ->  getArgsAt(col, row).getText(), 
  										 0, Double.class, 1,
										 Map.of(PowerCurve.COL_POWER, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker),
												PowerCurve.COL_WIND_SPEED, List.of(ValueChecker.requiredChecker, ValueChecker.positiveOrNullChecker)));
		} catch (GrifException e) {
			throw new DialogException(e, this);
		}
	}

	@Override
	public void updateArgs(GRIFMessages msgs) {
		// The chart is rebuilt only after the parent has filled _args, because createDataset reads
		// that list.
		super.updateArgs(msgs);	// fill _args
		_chartPanel.setChart(createChart(createDataset()));
		revalidate();
	}

	@Override
	protected JComponent createPanel() {
		JComponent left = super.createPanel();

		JFreeChart chart = createChart(createDataset());
		_chartPanel = new SimpleChartPanel(chart);

		// The table editor sits on the left and the chart on the right, with the divider starting
		// 300 pixels from the left.
		JSplitPane split = new CvtSplitPane(JSplitPane.HORIZONTAL_SPLIT, left, _chartPanel);
		split.setDividerLocation(300);
		return split;
	}

	public void init() {
		// The split pane returned here is discarded. The call is kept for its side effect of
		// creating _chartPanel and its first chart.
		createPanel();
	}

	@Override
	public void actionOnTabEdit(TableModelEvent e) {
		List<FormatLogicals> modelArgs = _panelEditTab.getModelArgs();
		// The chart refreshes only once _args exists. When the table model has no rows, the list
		// is replaced with an empty one, so the chart shows an empty series.
		if (this._args != null) {
			if (modelArgs != null && modelArgs.size() > 0)
				this._args = modelArgs;
			else
				this._args = new ArrayList<>();

			_chartPanel.setChart(createChart(createDataset()));
			_chartPanel.refreshChart();
		}
	}

	private JFreeChart createChart(XYDataset dataset) {
		JFreeChart chart = ChartFactory.createXYLineChart(
				null,
				ResCvt.getString("POWER_CURVE_WIND_SPEED"),
				ResCvt.getString("POWER_CURVE_POWER"), // y axis label
				dataset, // data
				PlotOrientation.VERTICAL, false, true, false);
		XYPlot plot = chart.getXYPlot();
		// The step renderer draws each power level flat until the next wind speed, instead of
		// joining points with sloped lines.
		XYStepRenderer steprenderer = new XYStepRenderer();
		plot.setRenderer(steprenderer);
		
		if (dataset.getSeriesCount() > 0 && dataset.getItemCount(0) > 0) {
			// XYSeries sorts by x by default, so the last item holds the largest x, which includes
			// the 10% extension. For example, a last x of 13.2 gives a domain of [0, 13.2], and an
			// all-zero series gives [0, 1].
			double maxX = dataset.getXValue(0, dataset.getItemCount(0) - 1);
			plot.getDomainAxis().setRange(0, Math.max(maxX, 1)); // domain is at least [0, 1]
		}
		return chart;
	}

	private XYDataset createDataset() {
		XYSeriesCollection dataset = new XYSeriesCollection();
		XYSeries serie = new XYSeries("power");
		EvaluateHelper helper = this.doc.getLogicalManager().getEvaluateHelper();
		// The flat list alternates wind speed and power, so the entries at i and i+1 form one
		// point.
		for (int i = 0; i < _args.size(); i += 2) {
			FormatLogicals wind = _args.get(i);
			FormatLogicals power = _args.get(i + 1);
			serie.add(helper.evaluateObjectWitoutError(wind), helper.evaluateObjectWitoutError(power));
		}
		if (serie.getItemCount() > 0) {
			double maxX = serie.getMaxX();
			double max = serie.getY(serie.getItemCount() - 1).doubleValue();
			// The last power value is extended to 10% past the largest speed. For example, points
			// (0,0), (5,100) and (12,200) gain (13.2, 200), so the final step is drawn with some
			// width.
			double moreX = maxX + (maxX * 0.1);
			// prolongates the line with the last value until the max x + 10% more
			serie.add(moreX, max);
		}
		dataset.addSeries(serie);
		return dataset;
	}
}
