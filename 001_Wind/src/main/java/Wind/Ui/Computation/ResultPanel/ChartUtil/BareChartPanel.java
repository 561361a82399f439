/*
 * Bar-chart form of the time-series chart panel. The base panel gets the main values and the
 * optional sub-category values. The two overrides supply the renderers: wide flat bars in one
 * fixed color for the main series, and narrower flat bars colored from the shared gradient for
 * each sub-series.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormaterProvider;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;

import org.jfree.chart.renderer.category.BarRenderer;
import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.StandardBarPainter;
import org.jfree.data.category.CategoryDataset;

public class BareChartPanel extends TimeSerieChartPanel{
public BareChartPanel(final DigitsFormaterProvider digitsFormaterProvider, final Map<String, Double> data, final String categoryTipKey) {
		// The single-map form passes null for the sub-categories, so only the main series is
		// supplied.
		this(digitsFormaterProvider, data, null, categoryTipKey);
	}
	public BareChartPanel(final DigitsFormaterProvider digitsFormaterProvider, final Map<String, Double> cats, final Map<String, Map<String, Double>> subCats, final String categoryTipKey ) {
		super(digitsFormaterProvider, cats, subCats, categoryTipKey);
	}
	@Override
	protected CategoryItemRenderer createMainRenderer(final CategoryDataset dataset) {
		BarRenderer renderer = new BarRenderer();
		
		renderer.setSeriesPaint(0, ChartUtil.BareColor);
		// The maximum bar width is a fraction of the available space. Main bars get 0.8 and
		// sub-series bars 0.4, so sub bars stay visibly thinner.
		renderer.setMaximumBarWidth(0.8); 

		// StandardBarPainter with shadows off draws flat bars instead of the BarRenderer default
		// gradient look.
		renderer.setBarPainter(new StandardBarPainter());
		renderer.setShadowVisible(false);

		return renderer;
	}
	@Override
	protected CategoryItemRenderer createSubRenderer(final CategoryDataset subDataset, final int size, final int offset) {
		BarRenderer renderer = new BarRenderer();
		
		renderer.setMaximumBarWidth(0.4); 

		renderer.setBarPainter(new StandardBarPainter());
        renderer.setShadowVisible(false);
        // Changer la couleur de chaque serie
        ArrayList<Color> gradientColors = ChartUtil.getColorsGradiant(size);
        for (int i = 0; i < subDataset.getRowCount(); i++) {
    		renderer.setSeriesPaint(i, gradientColors.get(i+offset));    	}
		return renderer;
	}
	
}
