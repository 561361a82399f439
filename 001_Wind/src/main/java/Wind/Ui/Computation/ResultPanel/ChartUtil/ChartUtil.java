/*
 * Shared chart helpers. They provide a fixed bar color, six marker styles, a palette generator
 * that blends five base colors, and a wrapper that returns either a built chart panel or an
 * error-message panel. The palette always holds exactly as many colors as requested, because
 * renderers and the ring chart index into it by series position.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Cvt.Logging.GRIFMessagesPanel;
import Cvt.Res.ResCvt;

import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;
import java.util.function.Supplier;

import javax.swing.BoxLayout;
import javax.swing.JLabel;
import javax.swing.border.EtchedBorder;

import org.apache.poi.xddf.usermodel.chart.MarkerStyle;

public class ChartUtil {
	/**
	 * The single fill color used for main bar series in the bar chart panels.
	 */
	public static final Color BareColor = new Color(169, 201, 221);
	
	/**
	 * Six Apache POI chart marker styles, kept in a fixed order.
	 */
	public static final MarkerStyle[] MarkerStyles = new MarkerStyle[] {
	        MarkerStyle.SQUARE, MarkerStyle.CIRCLE, MarkerStyle.DIAMOND,
	        MarkerStyle.TRIANGLE, MarkerStyle.X, MarkerStyle.PLUS };
	
	/**
	 * Builds a bordered block with a title, then two vertical columns of labels and values in map
	 * iteration order. Each value is followed by its share of the sum: with a total of 12, an
	 * entry of 3 shows as 3(25 %). The rows line up because each entry adds exactly one label to
	 * each column.
	 */
	private CvtJPanel getRowDataPanel(final Map<String, Double> data, final String title) {
        CvtJPanel panel = new CvtJPanel();
        
        CvtJPanel panelLabel= new CvtJPanel();
        CvtJPanel panelValue= new CvtJPanel();
        panel.add(new JLabel(ResCvt.getString(title)));
        DecimalFormat df = new DecimalFormat("#.##");
        double total = data.values().stream().mapToDouble(Double::doubleValue).sum();
        data.forEach((s,d)->{
        	panelLabel.add(new JLabel(s+":"));
        	panelValue.add(new JLabel(df.format(d)+"("+df.format((d/total)*100.)+" %)"));
        });
      
        panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
        panelLabel.setLayout(new BoxLayout(panelLabel, BoxLayout.Y_AXIS));
        panelValue.setLayout(new BoxLayout(panelValue, BoxLayout.Y_AXIS));
        CvtJPanel rowPanel = new CvtJPanel();
        rowPanel.add(panelLabel);
        rowPanel.add(panelValue);
	    panel.add(rowPanel);
	    panel. setBorder(new EtchedBorder());

	    return panel;
	}
	/**
	 * Delegates to getPleasantGradientColors, so every chart shares one palette rule.
	 */
	public static ArrayList<Color> getColorsGradiant(final int nbSeries){
		// Liste des couleurs pour chaque serie
		
		return getPleasantGradientColors(nbSeries);
	}
	public static ArrayList<Color> getPleasantGradientColors(final int nbSeries) {
	    ArrayList<Color> colors = new ArrayList<>();

	    // 5 couleurs de base : bleu, vert, jaune, rouge, violet
	    Color[] baseColors = {
	        new Color(52, 152, 219), // bleu
	        new Color(46, 204, 113), // vert
	        new Color(241, 196, 15), // jaune
	        new Color(231, 76, 60),  // rouge
	        new Color(155, 89, 182)  // violet
	    };

	    // There are four gaps between the five base colors, and the blend walks across them.
	    int segments = baseColors.length - 1;

	    // Five or fewer series get the base colors unchanged, in order, with no blending. Zero or
	    // a negative count gives an empty list.
	    if (nbSeries <= baseColors.length) {
	        // Retourner directement les couleurs de base
	        for (int i = 0; i < nbSeries; i++) {
	            colors.add(baseColors[i]);
	        }
	        return colors;
	    }

	    for (int i = 0; i < nbSeries; i++) {
	        // t runs from 0 for the first series to 1 for the last. nbSeries is above 5 here, so
	        // nbSeries minus one is never zero.
	        float t = (float) i / (nbSeries - 1); // Proportion totale

	        float scaledT = t * segments; // Position dans la liste de couleurs de base
	        // For example, with 9 series, i 3 gives t 0.375 and scaledT 1.5. That is index 1 with
	        // localT 0.5, which lands halfway between green and yellow.
	        int index = (int) Math.floor(scaledT);
	        float localT = scaledT - index;

	        // Only t equal to 1, the last series, reaches index 4. Handling it here keeps index
	        // plus one inside the array and gives exactly the last base color.
	        if (index >= segments) {
	            colors.add(baseColors[segments]); // Dernier segment s’arrête au dernier
	        } else {
	            Color c1 = baseColors[index];
	            Color c2 = baseColors[index + 1];
	            colors.add(interpolateColor(c1, c2, localT));
	        }
	    }

	    return colors;
	}

	private static Color interpolateColor(Color c1, Color c2, float t) {
	    // Each channel is a linear blend truncated to int. Green and yellow at 0.5 give 143, 200,
	    // 64, and since t stays in 0 to 1, channels stay within 0 to 255.
	    int r = (int) (c1.getRed() * (1 - t) + c2.getRed() * t);
	    int g = (int) (c1.getGreen() * (1 - t) + c2.getGreen() * t);
	    int b = (int) (c1.getBlue() * (1 - t) + c2.getBlue() * t);
	    return new Color(r, g, b);
	}
	 /**
	  * Runs the supplier. Any exception thrown while building is logged and turned into a messages
	  * panel that shows that exception, so the caller always gets a component it can place.
	  */
	 public static CvtJPanel createPanelOrShowError(Supplier<WResultChartPanel<?>> panelSupplier) {
	        try {
	            return panelSupplier.get();
	        } catch (Exception e) {
	        	Loggeur.log(e);
	            // The error panel is built first, then given its messages, and only then pushed to
	            // its controls with copyToCtrl, so it displays the exception.
	            GRIFMessagesPanel errPanel = new GRIFMessagesPanel();
	            errPanel.doCreate();
	            GRIFMessages msgs = new GRIFMessages();
	            msgs.addException(e);
	            errPanel.setMessages(msgs);
	            errPanel.copyToCtrl();
	            return errPanel;
	        }
	    }
}
