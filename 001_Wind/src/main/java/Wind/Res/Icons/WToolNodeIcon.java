package Wind.Res.Icons;

import Cvt.Graphic.ToolDrawImage;

import Util.Graphics.AntiAliasingUtility;

import Wind.Tools.ToolNodeMiniature;
import Wind.Tools.WToolDisplayMode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Area;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.function.Function;

import javax.swing.Icon;
import javax.swing.UIManager;

import lombok.NonNull;
import lombok.Setter;

@Setter public class WToolNodeIcon implements Icon {

	private WToolDisplayMode displayMode = WToolDisplayMode.ICON;
	private double scaleFactor = 1;  // NOTE: scaleFactor not used
	
	private boolean isConnectedNode = false; // NOTE :  used to conditionally display the link icon
	
	private double width;
	private double height;
	private Color centerColor;
	private Color ringColor;
	private ToolDrawImage docImg;
	private boolean gpsCoords = true;
	
	private List<WToolNodeMiniaIcon> iconMiniatures;

	// internal may be computed when paint icon for use in drawMiniatures(), paintIcon()
	private static final Stroke __borderStroke = new BasicStroke(2);
	private Ellipse2D.Double bubbleBigWhite;
	private Ellipse2D.Double ellipsePoint;
	private Ellipse2D.Double bubbleBlue;

	// for drawing miniatures
	private static final WToolNodeMiniaIcon __iconMinia=new WToolNodeMiniaIcon();	// only one instance to speed-up
	/**
	 * MINIATURE_FACTOR is 1.1 * 0.4 = 0.44 of the node width.
	 */
	private static final double OVERLAP_MINIATURE_FACTOR = 1.1;		// factor > 1.0 for distance to center
	private static final double TANGENT_MINIATURE_FACTOR = 0.4;		// factor for miniature diameter
	public static final double MINIATURE_FACTOR=OVERLAP_MINIATURE_FACTOR*TANGENT_MINIATURE_FACTOR;



	@Override
	public void paintIcon(Component c, Graphics graphics, int x, int y) {
		Graphics2D g = (Graphics2D) graphics;
		AntiAliasingUtility.setAA(g, true, true);
		
		WToolDisplayMode effectiveDisplayMode = displayMode;
		double effectiveWidth = width;
		double effectiveHeight = height;
		boolean withLink = isConnectedNode;
		
		
		// When gpsCoords is true, x,y is already the triangle tip. Otherwise x,y is the top-left,
		// so it is moved to the horizontal centre and bottom edge.
		if (!gpsCoords) {
			x = (int)(x + effectiveWidth/2.0);
			y = (int)(y + effectiveHeight);
		}

		// determines dimensions
		double bubbleWhiteBorder = effectiveWidth / 7;
		double bubbleBlueBorder = effectiveWidth / 7;
		double ellipsePointDiam =  effectiveDisplayMode == WToolDisplayMode.NO_ICON ? effectiveWidth: effectiveWidth / 7;
		double triangleBaseWidth = effectiveWidth / 7;
		double triangleHeight =  effectiveWidth / 7;
		
		// draw big half bubble or icon (not based on icon dimensions)
		bubbleBigWhite = new Ellipse2D.Double(x - effectiveWidth / 2, y - effectiveHeight, effectiveWidth, effectiveWidth);
		// path to draw Triangle white
		Path2D.Double triangleWhite = new Path2D.Double();
		triangleWhite.moveTo(x - triangleBaseWidth / 2, y - triangleHeight - 2);
		triangleWhite.lineTo(x, y);
		triangleWhite.lineTo(x + triangleBaseWidth / 2, y - triangleHeight - 2);
		// draw small ellipse at point of Triangle
		ellipsePoint = new Ellipse2D.Double(x - ellipsePointDiam / 2, y - ellipsePointDiam / 2, ellipsePointDiam,  ellipsePointDiam);

		// draw the icon
		g.setStroke(__borderStroke);
        // Ellipse and triangle are merged first so the border follows the outer outline, not the
        // join between them.
        if ( effectiveDisplayMode != WToolDisplayMode.NO_ICON) {

        	// fill the combined Ellipse & triangle
        	Area area = new Area(bubbleBigWhite);
        	area.add(new Area(triangleWhite));
        	g.setColor(ringColor);
        	g.fill(area);

        	// draw the border around combined
        	g.setColor(Color.lightGray);
        	g.draw(area); // draw the combination
        }
		
		// The point is black for a connected node and white otherwise. In NO_ICON mode it takes
		// ringColor instead.
		if (effectiveDisplayMode != WToolDisplayMode.NO_ICON)
			g.setColor(withLink ? Color.BLACK : Color.WHITE);
		else
			g.setColor(ringColor);

        // draw the straightPoint inside the triangle
		if (effectiveDisplayMode != WToolDisplayMode.ICON_NOLINK) {
			g.fill(ellipsePoint); // white, or black when connected
			
			g.setColor(Color.lightGray);
			g.draw(ellipsePoint);
		}

		if ( effectiveDisplayMode != WToolDisplayMode.NO_ICON) {
			
			// draw center blue bubble
			double bubbleBlueDiam =  effectiveWidth - (bubbleWhiteBorder * 2);
			bubbleBlue = new Ellipse2D.Double(bubbleBigWhite.getX() + bubbleWhiteBorder, bubbleBigWhite.getY() + bubbleWhiteBorder, bubbleBlueDiam, bubbleBlueDiam);
			
			g.setColor(centerColor);
			g.fill(bubbleBlue);
			
			// draw icon
			g.setColor(Color.BLACK);
			g.setBackground(Color.BLACK);
			// The image starts one more unit inside the blue circle. drawIcon sizes it to 3/7 of
			// the width, so it is centred: 20 to 50 for width 70.
			double icoX=bubbleBlue.getX()+bubbleBlueBorder;
			double icoY=bubbleBlue.getY()+bubbleBlueBorder;													
			g.translate(icoX, icoY);
			drawIcon(c, g);
			// The translation is undone so the miniatures below use the original coordinates.
			g.translate(-icoX, -icoY);
		}
		
		if (effectiveDisplayMode != WToolDisplayMode.NO_ICON && iconMiniatures!=null && !iconMiniatures.isEmpty()) {
			double finalX = bubbleBigWhite.getCenterX();
			double finalY = bubbleBigWhite.getCenterY();
			// Miniatures are placed around the centre of the big bubble. indexOf returns the first
			// match, so an equal miniature listed twice lands in the same slot.
			drawMiniatures(c, g, iconMiniatures, m -> m, m->computeMiniatureBounds(5, iconMiniatures.size(), iconMiniatures.indexOf(m), finalX, finalY));
		}
	}


	private void drawIcon(Component c, Graphics2D g) {
		// iconSize is the width minus four units: 30 for width 70.
		double unit = width/7;
		double iconSize = width-unit*2-unit*2; // blue circle diameter-2units padding
		if (docImg != null)
			docImg.drawImage(c, g, centerColor,0, 0, iconSize, iconSize);
	}

	@Override
	public int getIconWidth() {
		return (int)width;
	}
	

	@Override
	public int getIconHeight() {
		return (int)height;
	}

	/**
	 * Compute the location and dimension of a miniature
	 * @param maxSize maximum number of drawn icons at a time
	 * @param size    total number of icons
	 * @param i       index of the considered icon
	 * @param cx      x of the center of the parent bubble
	 * @param cy      y of the center of the parent bubble
	 * @return the new bubble location and dimension
	 */
	public Rectangle2D computeMiniatureBounds(int maxSize, int size, int i, double cx, double cy) {
		double angle;
		// A single miniature goes at -90 + 360/7 degrees, up and to the right.
		if (size == 1) {
			double angleStep= (2d*Math.PI) /7; // just like a case where we have 6
			angle = -Math.PI/2d+angleStep;
		}
		else {
			int nbMinia = Math.min(size,maxSize);
			// Slots start past the bottom and step clockwise on screen. With 3 miniatures the step
			// is 90 degrees, giving left, top and right, so the triangle's side stays free.
			double angleStep=(2d*Math.PI)/(nbMinia+1);
			angle=Math.PI/2d+angleStep;
			angle+=angleStep*(i);
		}
		double refWidth=this.width;
		// For width 50, the centre distance is 1.1 * 50 * 0.44 = 24.2 and the diameter is 22.
		double radius = OVERLAP_MINIATURE_FACTOR * refWidth * MINIATURE_FACTOR;
		double mwidth = refWidth * MINIATURE_FACTOR;

		return new Rectangle2D.Double(	cx + Math.cos(angle) * radius - mwidth / 2,
				cy + Math.sin(angle) * radius - mwidth / 2,
				mwidth,
				mwidth );
	}
	
	/* unlike paintIcon, our miniatures hav the same coorinafes as the parent bubble (it fully in.. top, left is parent's center) */
	public void drawMiniatures(Component c, Graphics2D g, @NonNull List<ToolNodeMiniature> miniatures) {

		if (miniatures == null) throw new NullPointerException("miniatures is marked non-null but is null");
		if (miniatures.isEmpty()) return;
		
		// One shared icon is refilled with each miniature's color and image before painting. Its
		// bounds come from the miniature itself.
		drawMiniatures(c, g, miniatures, m->{
			__iconMinia.setFillColor(m.getFillColor());
			__iconMinia.setDocImg(m.getToolDrawImage());
			return __iconMinia;
		}, m->m.getBounds());
	}

	
	private static <T> void drawMiniatures(Component c, Graphics2D g, List<T> miniatures, Function<T, WToolNodeMiniaIcon> converter, Function<T,Rectangle2D> boundsProvider) {
		
		// draw the miniatures. if too many miniatures:
		// - draw one less + a "+X" bubble for the remaining ones
		
		int maxDraw = 5;
		// With more than five miniatures, four are drawn and the fifth slot shows "+N". With 8
		// miniatures the result is four icons and "+4".
		maxDraw -= (miniatures.size()>maxDraw ? 1 :0);	// keep one place for the "+X" bubble
		maxDraw=Math.min(miniatures.size(),maxDraw);
		int i = 0;

		// draw each icon
		for (i = 0; i < maxDraw; i++) {
			T miniature = miniatures.get(i);
			WToolNodeMiniaIcon icon = converter.apply(miniature);
			Rectangle2D bounds = boundsProvider.apply(miniature);
			icon.setDiameter(bounds.getWidth());
			// paintIcon receives the centre of the bounds, not their top-left corner.
			icon.paintIcon(c, g, (int) bounds.getCenterX(), (int) bounds.getCenterY());
		}

		// draw "+" & number of additional miniatures
		if (i < miniatures.size()) {

		    T miniature2 = miniatures.get(i);
		    Rectangle2D bounds2= boundsProvider.apply(miniature2);
			
			Ellipse2D.Double aditionalBuble = new Ellipse2D.Double(bounds2.getX(), bounds2.getY(), bounds2.getWidth(), bounds2.getHeight());

			g.setColor(Color.white);
			g.fill(aditionalBuble);
			
			g.setColor(Color.lightGray);
			g.draw(aditionalBuble);

			g.setColor(UIManager.getColor("Brand1"));
			g.drawString("+"+(miniatures.size()-5+1), (int)bounds2.getCenterX()-8,(int)bounds2.getCenterY()+5);
		}
	}
}
