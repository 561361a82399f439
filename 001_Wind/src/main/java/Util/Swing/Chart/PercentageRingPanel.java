/*
 * Shows a percentage as a ring chart, with an optional title above and an optional legend below,
 * stacked in grid-bag rows. Callers configure it through the Lombok setters and then call doCreate
 * to build the components. The ring's dataset is resynced from percentage on each paint, so a new
 * percentage followed by a repaint updates the ring. Painting also draws eight white ticks across
 * the ring and an optional centred icon from iconProvider. refreshUI reloads the translated title
 * after a language change.
 */
package Util.Swing.Chart;

import Cvt.Res.ResCvt;

import Util.DigitsFormater;
import Util.Graphics.AntiAliasingUtility;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.GridBagConstraints;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.datatransfer.UnsupportedFlavorException;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.util.function.BiFunction;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.UIManager;

import lombok.Setter;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.labels.StandardPieToolTipGenerator;
import org.jfree.chart.plot.PiePlotState;
import org.jfree.chart.plot.RingPlot;
import org.jfree.chart.ui.RectangleInsets;
import org.jfree.data.general.DefaultPieDataset;
import org.jfree.data.general.PieDataset;

public class PercentageRingPanel extends CvtJPanel implements LanguageChangeListener {
	/**
	 * Used as the number format for section tooltips.
	 */
	private final DigitsFormater digitsFormater;
	
	@Setter
	private String titleKey;
	@Setter
	private String targetName;
	
	@Setter
	private BiFunction<Integer, Integer, Icon> iconProvider;
	
	/**
	 * On a 0 to 100 scale, since the remaining slice is 100 minus this value.
	 */
	@Setter
	private double percentage;
	@Setter
	private String legend;
	@Setter
	private Color percentageColor;
	@Setter
	private Color remainingColor;
	
	@Setter
	private int size = 250;
	
	@Setter
	private int inset = 10;
	
	@Setter
	private int iconInset = 2;
	
	private JLabel titleLbl; 
	
	public PercentageRingPanel(DigitsFormater digitsFormater) {
		this.digitsFormater = digitsFormater;

		percentage = 0.0;
		percentageColor = new Color(124, 186, 127);
		remainingColor = new Color(211, 211, 211);
	}
	
	/**
	 * Each call adds a new set of components and, when titleKey is set, replaces titleLbl.
	 */
	public void doCreate() {
		ChartPanel chartPanel = creatChartPanel();
		chartPanel.setMinimumDrawWidth(size);
        chartPanel.setMinimumDrawHeight(size);
        	
		chartPanel.setMinimumSize(new Dimension(size, size));
		chartPanel.setPreferredSize(new Dimension(size, size));
		
		// y hands each added component the next grid row: the title, then the chart, then the
		// legend.
		int y=0;
				
		if(titleKey != null) {
			// The HTML centres two lines: the translated title and then targetName.
			titleLbl = new JLabel("<html><div style='text-align:center;'>" + ResCvt.getString(titleKey) + "<br>" + targetName + "</div></html>", JLabel.CENTER);
			titleLbl.setHorizontalAlignment(JLabel.CENTER);
			
			// An optional font under this UIManager key; without one the label keeps its default
			// font.
			Font titleFonf = UIManager.getFont("ring.title.font");
	    	if(titleFonf != null)
	    		titleLbl.setFont(titleFonf);

			// The title gets only a top inset and the legend only a bottom inset, while the chart
			// gets inset on all sides.
			add(titleLbl, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 100).setInsets(inset, 0, 0, 0));
		}
        add(chartPanel, new GBC(0, y++).setFill(GridBagConstraints.BOTH).setWeight(100, 100).setInsets(inset));
        
        if(legend != null) {
        	JLabel legendLbl = new JLabel(legend);
        	legendLbl.setHorizontalAlignment(JLabel.CENTER);
    		add(legendLbl, new GBC(0, y++).setFill(GridBagConstraints.HORIZONTAL).setWeight(0, 100).setInsets(0, 0, inset, 0));
        }
	}

	protected ChartPanel creatChartPanel() {
        DefaultPieDataset<String> dataset = new DefaultPieDataset<String>();
		// The "Progress" and "Remaining" keys must match the section paints below and the resync
		// in MyChartPanel.
		dataset.setValue("Progress", percentage);
		dataset.setValue("Remaining", 100-percentage);
    	// Creating a RingPlot
    	CustomRingPlot plot = new CustomRingPlot(dataset);
    	// The ring is 20% of the radius thick; the tick geometry in MyChartPanel reads this value
    	// back.
    	plot.setSectionDepth(0.2); 
		// Starting at 90 degrees puts the start of the progress slice at the top of the ring.
		plot.setStartAngle(90);		
    	plot.setShadowPaint(null);
    	plot.setSectionOutlinesVisible(false);
    	plot.setSeparatorsVisible(false);
    	plot.setLabelGenerator(null);
    	plot.setOutlineVisible(false);
    	// Pattern {2} shows the section's share of the total, formatted with the percent
    	// precision.
    	plot.setToolTipGenerator(new StandardPieToolTipGenerator("{2}", digitsFormater, DigitsFormater.getPercentDFPrecision()));
		plot.setBackgroundPaint(null);
        plot.setInsets(RectangleInsets.ZERO_INSETS);
        plot.setInteriorGap(0);
    	
        plot.setSectionPaint("Progress", percentageColor);
        plot.setSectionPaint("Remaining", remainingColor);

    	// The false argument creates the chart without a legend.
    	JFreeChart chart = new JFreeChart(null, JFreeChart.DEFAULT_TITLE_FONT, plot, false);
    	chart.setBackgroundPaint(Color.WHITE);
    	chart.setPadding(RectangleInsets.ZERO_INSETS);   	
    	
        // MyChartPanel is used so painting can resync the data and add the ticks and icon.
        ChartPanel chartPanel = new MyChartPanel(chart, plot, dataset);
        chartPanel.setBackground(Color.white);
        chartPanel.setBorder(null);
        
        return chartPanel;
	}

	@Override
	public void refreshUI() {
		// titleLbl exists only after doCreate has run with a titleKey set, so this needs doCreate
		// first.
		if(titleKey != null)
			titleLbl.setText("<html><div style='text-align:center;'>" + ResCvt.getString(titleKey) + "<br>" + targetName + "</div></html>");
	}

    /**
     * drawItem only delegates to RingPlot, so the plot draws exactly like a plain RingPlot.
     */
    public static class CustomRingPlot extends RingPlot {
        public CustomRingPlot(PieDataset dataset) {
            super(dataset);
        }

        @Override
        protected void drawItem(Graphics2D g2, int section, Rectangle2D dataArea, PiePlotState state, int currentPass) {
            super.drawItem(g2, section, dataArea, state, currentPass);
        }
    }
    
	private class MyChartPanel extends ChartPanel {

		private final RingPlot plot;
		private final DefaultPieDataset<String> dataset;
		/**
		 * Set while the dataset is being rewritten so any paint request in that window returns
		 * without drawing.
		 */
		private boolean blocker = false;
		
		public MyChartPanel(JFreeChart chart, RingPlot plot, DefaultPieDataset<String> dataset) {
			// Of properties, save, print, zoom and tooltips, only tooltips are turned on.
			super(chart, false, false, false, false, true);
			this.plot = plot;
			this.dataset = dataset;

		}
		
		public void paintComponent(Graphics g) {
			if(blocker)
				return;
			
			// percentage is boxed to a Double for equals, so the dataset is rewritten only when
			// the stored value differs.
			if(!dataset.getValue("Progress").equals(percentage)) {
				blocker = true;
				dataset.setValue("Progress", percentage);
				dataset.setValue("Remaining", 100-percentage);
				blocker = false;
			}
	    	
	        super.paintComponent(g);
	        Graphics2D g2 = (Graphics2D) g;
	
	        int width = getWidth();
	        int height = getHeight();
	        // Drawing uses the centred square of the smaller side: 300 by 250 gives side 250,
	        // offset (25, 0) and centre (150, 125).
	        double side = Math.min(width, height);
	        double x = (width - side) / 2.0;
	        double y = (height - side) / 2.0;
	        
	        double centerX = x + side / 2 ;
	        double centerY = y + side / 2 ;
	        
	        // 0.76 of the side is taken as the ring's outer diameter: side 250 gives outer radius
	        // 95 and, at depth 0.2, inner radius 76.
	        double margineRate = 0.76;
	        double radiusExt = side * margineRate / 2;
			double radiusInt = radiusExt * (1-plot.getSectionDepth());
	        
	        
	        // Dessiner les encoches
	        g2.setColor(Color.WHITE);
	        g2.setStroke(new BasicStroke(2));
	        // Eight ticks every 45 degrees, each half the ring's thickness long and centred on its
	        // middle radius. With radii 95 and 76 the middle is 85.5 and each tick runs from 80.75
	        // to 90.25. Sine is subtracted because screen y grows downward.
	        for (int i = 0; i < 8; i++) {
	            double angle = Math.toRadians(45 * i);
	            double ringMidRadius = radiusInt + (radiusExt - radiusInt) / 2;
	            double ringTickLength = (radiusExt - radiusInt) / 2;
	            double x1 = centerX + Math.cos(angle) * (ringMidRadius - ringTickLength / 2);
	            double y1 = centerY - Math.sin(angle) * (ringMidRadius - ringTickLength / 2);
	            double x2 = centerX + Math.cos(angle) * (ringMidRadius + ringTickLength / 2);
	            double y2 = centerY - Math.sin(angle) * (ringMidRadius + ringTickLength / 2);
	            Line2D tick = new Line2D.Double(x1, y1, x2, y2);
	            g2.draw(tick);
	        }
			    		
			if(iconProvider != null) {
				try {
					// The icon box is half the side less iconInset (250 gives 123), and its
					// top-left corner is moved back by half that size to centre it.
					double w = side / 2 - iconInset;
					double h = side / 2 - iconInset;
					AntiAliasingUtility.setAA(g2, true, true);
					
					Icon icon = iconProvider.apply((int)w, (int)h);
					
					centerX = centerX - w / 2.0;
					centerY = centerY - h / 2.0;
					
					icon.paintIcon(this, g2, (int)centerX, (int)centerY);
				}catch (Exception e) {
					Loggeur.log(e);
				}
			}
	        
		}
		
		/**
		 * Overrides ChartPanel's copy to capture the whole outer panel, title and legend included,
		 * as an RGB image on the system clipboard.
		 */
		public void doCopy() {
	        int w = PercentageRingPanel.this.getWidth();
	        int h = PercentageRingPanel.this.getHeight();
	        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	        Graphics2D g2 = img.createGraphics();
	        try {
	        	PercentageRingPanel.this.printAll(g2);
	        } finally {
	            g2.dispose();
	        }
	        Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new ImageSelection(img), null);
		}
		

	    /**
	     * This allows to put an image to the Clipboard
	     */
	    private static final class ImageSelection implements Transferable {
	        private final Image image;
	        ImageSelection(Image image) {
	            this.image = image;
	        }
	
	        @Override
	        public DataFlavor[] getTransferDataFlavors() {
	            // Offers the image only as imageFlavor.
	            return new DataFlavor[] {
	                  DataFlavor.imageFlavor
	            };
	        }
	
	        @Override
	        public boolean isDataFlavorSupported(DataFlavor flavor) {
	            return DataFlavor.imageFlavor.equals(flavor);
	        }
	
	        @Override
	        public Object getTransferData(DataFlavor flavor) throws UnsupportedFlavorException {
	            if (!isDataFlavorSupported(flavor)) {
	                // Any other flavor is refused as the Transferable contract requires.
	                throw new UnsupportedFlavorException(flavor);
	            }
	            return image;
	        }
	    }
	}
}
