/*
 * Custom-painted donut chart with a legend below and per-slice tooltips. Each paint sorts entries
 * by label and fills one pie wedge per entry, sized by its share of the total. It then covers the
 * middle with a disk in the background color to form the ring, writes the title in the hole and
 * lists every slice with its value and percent. The wedges are stored in sections, which the
 * mouse-motion listener reads to find the slice under the pointer, so tooltips follow the last
 * paint.
 */
package Wind.Ui.Computation.ResultPanel.ChartUtil;

import Util.DigitsFormater;
import Util.Swing.CvtJPanel;

import Wind.Ui.Computation.GroupKey;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;
import java.awt.geom.Arc2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

public class RingChartPanel extends CvtJPanel {

    /**
     * The map is held by reference, so any change made by the caller shows at the next repaint.
     */
    private final Map<String, Double> data;
    /**
     * Extra tooltip text per label, filled only by the GroupKey constructor. A label without an
     * entry gets no extra line.
     */
    private final Map<String, String> tooltips = new HashMap<String, String>();
    private final String title;
    private final DigitsFormater digitsFormater;

    public RingChartPanel(final Map<String, Double> data, final String title, final DigitsFormater digitsFormater) {
        this.data = data;
        this.title = title;
        this.digitsFormater=digitsFormater;
        setMinimumSize(new Dimension(200, 300));
        // A non-null tooltip text registers the panel with Swing's tooltip manager, which lets the
        // dynamic tooltips appear.
        setToolTipText("");
        addMouseMotionListener(new MouseMotionAdapter() {
        	 @Override
             public void mouseMoved(MouseEvent e) {
                 String tip = getTooltipForPoint(e.getPoint());
                 // Setting null when the pointer is over no slice hides the tooltip.
                 setToolTipText(tip); // mise à jour dynamique
             }
        });
    }
    
    
    public RingChartPanel(final String title, final Map<GroupKey, Double> datas, final DigitsFormater digitsFormater) {
    	// The labels become the data keys, and the same labels key the tips. Duplicate labels make
    	// toMap throw IllegalStateException.
    	this(datas.entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().getLabel(), Map.Entry::getValue)), title, digitsFormater);
    	tooltips.putAll(datas.entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().getLabel(), entry -> entry.getKey().getTips())));
    }
    /**
     * Snapshot of one painted slice: its label, extra tip, raw value, fraction of the total from 0
     * to 1, color and wedge shape for hit testing.
     */
    private static class Section {
        String label;
        String tips;
        double value;
        double percent;
        Color color;
        Shape shape;

        Section(String label, String tips, double value, double percent, Color color, Shape shape) {
            this.label = label;
            this.value = value;
            this.percent = percent;
            this.color = color;
            this.shape = shape;
            this.tips=tips;
        }
    }

    /**
     * Rebuilt on every paint and read by getTooltipForPoint.
     */
    private final List<Section> sections = new ArrayList<>();

    @Override
    protected void paintComponent(Graphics g) {
        super.paintComponent(g);

        // Nothing is drawn for null or empty data.
        if (data == null || data.isEmpty()) return;

        Graphics2D g2 = (Graphics2D) g.create();
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

        int width = getWidth();
        int height = getHeight();
        // The ring diameter is the smaller side minus 150, which leaves room for the legend. A 400
        // by 500 panel gives 250, centered at x 75.
        int ringSize = Math.min(width, height) - 150;
        int ringX = (width - ringSize) / 2;
        int ringY = 20;

        double total = data.values().stream().mapToDouble(Double::doubleValue).sum();

        sections.clear();
        double startAngle = 0.0;

        int i = 0;

     // Sorting by label keeps the slice order and colors stable across repaints, whatever order
     // the map iterates in.
     List<Map.Entry<String, Double>> entries = data.entrySet().stream()
         .sorted(Map.Entry.comparingByKey()) // Tri par libellé
         .collect(Collectors.toList());
   	
		ArrayList<Color> colors = ChartUtil.getColorsGradiant(entries.size());

     for (Map.Entry<String, Double> entry : entries) {
    	 String label = entry.getKey();
    	 String tips=tooltips.get(label);
         double value = entry.getValue();
         // A zero total gives every slice 0 percent instead of NaN. Values 1 and 3 give 0.25 and
         // 0.75, so the wedges span 90 and 270 degrees.
         double percent = total == 0 ? 0 : value / total;
         double angle = percent * 360.0;

         Color color = colors.get(i);
         g2.setColor(color);

         // Java2D angles start at three o'clock and run counterclockwise. A PIE arc closes to the
         // center, so filling it draws a full wedge.
         Arc2D.Double arc = new Arc2D.Double(
             ringX, ringY, ringSize, ringSize,
             startAngle, angle,
             Arc2D.PIE
         );
         g2.fill(arc);

         sections.add(new Section(label, tips, value, percent, color, arc));

         startAngle += angle;
         i++;
     }

        // Anneau vide au centre
        int holeSize = ringSize / 2;
        int holeX = (width - holeSize) / 2;
        int holeY = ringY + (ringSize - holeSize) / 2;
        // The hole is painted after the wedges in the background color, so this order is what
        // hollows out the ring.
        g2.setColor(getBackground());
        g2.fillOval(holeX, holeY, holeSize, holeSize);

        // Titre au centre
        g2.setColor(Color.DARK_GRAY);
        FontMetrics fm = g2.getFontMetrics();
        int textWidth = fm.stringWidth(title);
        // The title is centered horizontally, and its baseline is dropped by half the ascent so it
        // sits near the hole's vertical center.
        g2.drawString(title, (width - textWidth) / 2, holeY + holeSize / 2 + fm.getAscent() / 2);

        // Légende
        int legendY = ringY + ringSize + 20;
        int legendX = 20;
        int spacingY = 18;

        for (Section s : sections) {
            g2.setColor(s.color);
            g2.fillRect(legendX, legendY, 12, 12);

            g2.setColor(Color.DARK_GRAY);

            // The value uses the given formatter, and the percent uses the shared percent format
            // on the fraction times 100.
            String label = s.label + ": " + this.digitsFormater.format(s.value) + " (" +DigitsFormater.getPercentDFPrecision().format(s.percent * 100) + "%)";
            g2.drawString(label, legendX + 18, legendY + 11);

            legendY += spacingY;
        }

        // Disposes only the copy made by g.create, which leaves the caller's Graphics settings
        // untouched.
        g2.dispose();
    }
	/**
	 * Returns the text of the first section whose wedge contains the point. When an extra tip
	 * exists, the text is wrapped in HTML with a line break so the tip shows on a second line.
	 */
	private String getTooltipForPoint(Point p) {
	    for (Section s : sections) {
	        if (s.shape.contains(p)) {
	            String base = s.label + ": " + this.digitsFormater.format(s.value) + " (" +DigitsFormater.getPercentDFPrecision().format(s.percent * 100) + "%)";
	            if(s.tips!=null && !s.tips.isEmpty())
	            	return "<html>"+base+"<br>"+s.tips+"</html>";
	            return base;
	        }
	    }
	    return null; // pas de tooltip
	}
}
