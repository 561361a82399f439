/*
 * Line-chart form of the time-series chart panel. The main series is a thick, solid steel-blue
 * line with filled markers. Each sub-series is a thin dashed line with hollow markers, colored
 * from the shared gradient. Three constructors feed the base panel, and one of them takes
 * sub-series keyed by GroupKey and turns the keys into their labels first.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormaterProvider;

import Wind.Ui.Computation.GroupKey;

import java.awt.BasicStroke;
import java.awt.Color;
import java.util.ArrayList;
import java.util.Map;
import java.util.stream.Collectors;

import org.jfree.chart.renderer.category.CategoryItemRenderer;
import org.jfree.chart.renderer.category.LineAndShapeRenderer;
import org.jfree.data.category.CategoryDataset;

public class LineChartPanel extends TimeSerieChartPanel{
		public LineChartPanel(final DigitsFormaterProvider digitsFormaterProvider,
			final Map<String, Double> values,
			final Map<String, Map<String, Double>> subValues,
			final String categoryTipKey) {
		super(digitsFormaterProvider,values, subValues, categoryTipKey);
		
	}

	public LineChartPanel(final DigitsFormaterProvider digitsFormaterProvider,
		final Map<String, Double> values,
		final Map<String, Map<String, Double>> subValues,
		final String categoryTipKey, final String axeLabelkey) {
		// Same as the four-argument form but also passes axeLabelkey to the base panel.
		super(digitsFormaterProvider,values, subValues, categoryTipKey, axeLabelkey);
		
	}
	
	/**
	 * The parameter order differs from the other five-argument constructor because both sub-value
	 * maps erase to Map, and the same order would clash.
	 */
	public LineChartPanel(final DigitsFormaterProvider digitsFormaterProvider,
			final Map<String, Double> values,
			final String categoryTipKey,
			final Map<GroupKey, Map<String, Double>> subValues,
			final String axeLabelkey){
			// Collectors.toMap throws IllegalStateException if two GroupKeys share a label, and
			// NullPointerException on a null map value. The resulting map keeps no input order.
			this(digitsFormaterProvider, values, subValues.entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().getLabel(), Map.Entry::getValue)), categoryTipKey, axeLabelkey);
        	
	}

    @Override
      protected CategoryItemRenderer createMainRenderer(final CategoryDataset dataset) {
    	// The two true arguments turn on both the connecting lines and the point markers.
    	LineAndShapeRenderer renderer = new LineAndShapeRenderer(true, true); // true = shapes visibles

        // Personnalisation de la ligne principale
        renderer.setSeriesPaint(0, new Color(70, 130, 180)); // Couleur : Bleu d’acier
        // A 2.5 stroke against 1.5 for the sub-series keeps the main line dominant.
        renderer.setSeriesStroke(0, new BasicStroke(2.5f));  // Grosseur du trait

        // Affichage des formes (cercles, carrés, etc.)
        renderer.setDefaultShapesVisible(true);
        // Filled markers here and hollow ones for the sub-series tell the main series apart.
        renderer.setDefaultShapesFilled(true);

        return renderer;
      }

      @Override
      protected CategoryItemRenderer createSubRenderer(final CategoryDataset subDataset, final int size, final int offset) {
          LineAndShapeRenderer renderer = new LineAndShapeRenderer(true, true);

          // Couleur et style des lignes secondaires
          float[] dashPattern = { 6f, 6f };
          // Colors start at offset within a gradient of size entries, so several sub-datasets do
          // not reuse colors. offset plus rowCount must not exceed size.
          ArrayList<Color> gradientColors = ChartUtil.getColorsGradiant(size);
          for (int i = 0; i < subDataset.getRowCount(); i++) {
          	renderer.setSeriesPaint(i, gradientColors.get(i+offset));
              // Width 1.5, round caps, bevel joins and a 6-on, 6-off dash starting at phase 0, the
              // same for every sub-series.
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

          renderer.setDefaultShapesVisible(true);
          renderer.setDefaultShapesFilled(false);
          return renderer;
      }
}
