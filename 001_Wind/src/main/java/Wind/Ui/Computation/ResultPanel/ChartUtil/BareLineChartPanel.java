/*
 * Combined chart panel that draws the main series as flat bars in the fixed bar color and the
 * secondary series as dashed lines with hollow markers. The constructor passes the main and
 * secondary maps, the column name, rightAxisSeries, secondUnit and tabValueFormat to the base
 * panel, together with fixed null and true arguments. Each renderer override only styles the
 * dataset it is given.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormaterProvider;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;

public class BareLineChartPanel extends TimeSerieChartPanel{ 
	public BareLineChartPanel(final DigitsFormaterProvider digitsFormaterProvider, 
			final Map<String, Double> mainSeries, 
			final Map<String, Map<String, Double>> secondarySeries, 
			final String mainColumnName, 
			final ArrayList<String> rightAxisSeries, 
			final String secondUnit, final List<String> tabValueFormat) {
		super(digitsFormaterProvider, mainSeries, secondarySeries, mainColumnName, rightAxisSeries,null, secondUnit,true,tabValueFormat);
		
	}
	@Override
	protected CategoryItemRenderer createMainRenderer(final CategoryDataset dataset) {
		BarRenderer renderer = new BarRenderer();
		
		renderer.setSeriesPaint(0, ChartUtil.BareColor);
		// A 0.8 width cap matches the plain bar panel, so the main bars look the same in both
		// chart kinds.
		renderer.setMaximumBarWidth(0.8); 

		renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);

		return renderer;
	}
	@Override
	protected CategoryItemRenderer createSubRenderer(final CategoryDataset subDataset, final int size, final int offset) {
		 LineAndShapeRenderer renderer = new LineAndShapeRenderer(true, true);

		 // Couleur et style des lignes secondaires
		 float[] dashPattern = { 6f, 6f };
		 // Colors come from a gradient of size entries, starting at offset, so series in several
		 // secondary datasets get distinct colors. offset plus rowCount must stay within size.
		 ArrayList<Color> gradientColors = ChartUtil.getColorsGradiant(size);
		 for (int i = 0; i < subDataset.getRowCount(); i++) {
		 	renderer.setSeriesPaint(i, gradientColors.get(i+offset));
		 	// Each stroke is 1.5 wide, with round caps, bevel joins, miter limit 0 and dash phase
		 	// 0. A new but identical stroke is built for each series.
		 	BasicStroke stroke = new BasicStroke(
		 			1.5f,
		 			BasicStroke.CAP_ROUND,
		 			BasicStroke.JOIN_BEVEL,
		 			0.0f,
		 			dashPattern,
		 			0.0f
		 			);
		 	renderer.setSeriesStroke(i, stroke);
		 }

		 // Markers are shown but not filled, so the secondary points read as outlines over the
		 // bars.
		 renderer.setDefaultShapesVisible(true);
		 renderer.setDefaultShapesFilled(false);
		return renderer;
	}
	
}
