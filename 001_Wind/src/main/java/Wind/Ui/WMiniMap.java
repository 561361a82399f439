package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.MiniMap.CvtDefaultMiniMap;
import Cvt.MiniMap.CvtMiniMap;

import Util.Graphics.AntiAliasingUtility;
import Util.Graphics.CvtGraphicsState;

import Wind.Doc.WDoc;
import Wind.GPS.GPSComputer;
import Wind.Tools.WToolNode;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

public class WMiniMap extends CvtDefaultMiniMap {

	public WMiniMap(Appl parent) {
		super(parent, 0, () -> {
			Document doc = parent.getDocument();
			return doc == null ? null : doc.getDocOptions();
		}, "wminimap", "Brand4");
	}

	public static void drawMinimap(CvtMiniMap miniMap, Graphics2D g) {
		Page page = miniMap.getPage();
		WDoc doc = (WDoc) miniMap.getDocument();
		// Nothing is drawn and the GPS state is left untouched for a missing page or document, or
		// an empty page.
		if (page == null || doc == null || page.isEmpty()) return; // empty page => don't draw anything!

		final CvtGraphicsState state = CvtGraphicsState.saveState(g);
		final GPSComputer gpsComputer = doc.getGPSComputer();
		try {
			/* Recompute GPS! */
			gpsComputer.reComputeAll(miniMap, false, false);

			// Make a new graphics for this minimap, so it's state
			// is reset before going to children
			DrawingInfos drawingInfo = new DrawingInfos();
			drawingInfo.setDrawSelectionBounds(false);
			drawingInfo.setSelectionOnly(false);
			drawingInfo.setOriginalPage(page);
			drawingInfo.setMinimapContext(miniMap.getLayerId());
			drawingInfo.setZoom(1);
			boolean antialiasing = true;
			// A separate Graphics keeps antialiasing and the transform off the caller's g.
			Graphics2D g2D = (Graphics2D) g.create();
			AntiAliasingUtility.setAA(g2D, antialiasing, antialiasing);

			// While drawing, we make as if the minimap was the main one (it's a
			// kind of page itself)
			// So, transform graphics so that mapPointers are in xy coordinate
			// system
			final Rectangle2D bounds = miniMap.getBounds(tg -> {
					// Hidden nodes don't count toward the fitted bounds.
					if (tg instanceof WToolNode) {
						return ((WToolNode)tg).isVisible();
					} else return true;
			}, tg -> {
				return tg.getBounds(true);
			});
			// The fit transform applies only for layer ids >= 0.
			if (miniMap.getLayerId() >= 0) {
				Dimension dim = miniMap.getSize();
				Rectangle2D map = new Rectangle2D.Double(
					0,
					0, 
					dim.width, 
					dim.height);
				createTransform(g2D, bounds, map);
			}
			CvtGraphicsState state2 = CvtGraphicsState.saveState(g2D);

			// Draw all toolgraphs
			miniMap.stream().forEach(tg -> {
				tg.draw(g2D, drawingInfo);
				// Reset after each tool so one tool's transform or stroke doesn't carry into the
				// next.
				CvtGraphicsState.restoreState(g2D, state2);
			});

			g2D.dispose();

		} finally {
			CvtGraphicsState.restoreState(g, state);
			gpsComputer.reComputeAll(page, false, false);
		}
	}

	/**
	 * Create a transform that translate/scale <code>rect1</code> so that it
	 * appears to be inside <code>rect2</code> <code>rect1</code> is expected to
	 * be the bounds of minimap's {@link ToolGraph}
	 * 
	 * @param g
	 * @param rect1
	 * @param rect2
	 */
	private static void createTransform(Graphics2D g, Rectangle2D rect1, Rectangle2D rect2) {
		double scaleX = rect2.getWidth() / rect1.getWidth();
		double scaleY = rect2.getHeight() / rect1.getHeight();
		// Capped at 1, so content is only ever shrunk, never enlarged. Example: rect1 200x100 at
		// (50,20) into a 100x100 rect2 gives scale 0.5 and a 100x50 result at (0,25).
		double scale = Math.min(1, Math.min(scaleX, scaleY));
		double scaledW = rect1.getWidth() * scale;
		double scaledH = rect1.getHeight() * scale;
		// Leftover space is split evenly, centring the content.
		double targetX = rect2.getX() + (rect2.getWidth() - scaledW) / 2.0;
		double targetY = rect2.getY() + (rect2.getHeight() - scaledH) / 2.0;
		AffineTransform at = new AffineTransform();
		at.translate(targetX, targetY);
		at.scale(scale, scale);
		// Moves rect1's origin to (0,0) first; transforms apply in reverse order of these calls.
		at.translate(-rect1.getX(), -rect1.getY());
		g.transform(at);
	}

	/**
	 * Convert a xy coordinate from <code>pageCanvas</code> into this minimap
	 * representation
	 * 
	 * @param x
	 * @param y
	 * @return resulting point if operation successed
	 */
	public static Point2D convertViewPortToMiniMap(CvtMiniMap miniMap, double x, double y) {
		Page page = miniMap.getPage();
		WDoc doc = (WDoc) miniMap.getDocument();
		if (page != null && doc != null) {
			GPSComputer gpsComputer = doc.getGPSComputer();
			// Longitude/latitude is the common frame between page and minimap coordinates.
			Point2D gpsPos = gpsComputer.convertToLonLat(x, y, page);
			return gpsComputer.convertToXY(gpsPos.getX(), gpsPos.getY(), miniMap);
		}
		return null;
	}

	/**
	 * Convert a point from minimap into <code>pageCanvas</code>'s
	 * @param x
	 * @param y
	 * @return resulting point if operation successed
	 */
	public static Point2D convertMiniMapToViewPort(CvtMiniMap miniMap, double x, double y) {
		Page page = miniMap.getPage();
		WDoc doc = (WDoc) miniMap.getDocument();
		if (page != null && doc != null) {
			final GPSComputer gpsComputer = doc.getGPSComputer();
			Point2D gpsPos = gpsComputer.convertToLonLat(x,y, miniMap);
			return gpsComputer.convertToXY(gpsPos.getX(), gpsPos.getY(), page);
		}
		return null;
	}

	@Override
	protected boolean fitOnPage() {
		return false;
	}

	@Override
	protected void updateMiniMapViewSize() {
		// is not resizeable
	}

	@Override
	protected void drawDirectMiniMapBG(Graphics2D g) {
		drawMinimap(this, g);
	}

	@Override
	protected Point2D convertViewPortToMiniMap(double x, double y) {
		return WMiniMap.convertViewPortToMiniMap(this, x, y);
	}

	@Override
	protected Point2D convertMiniMapToViewPort(double x, double y) {
		return WMiniMap.convertMiniMapToViewPort(this, x, y);
	}

	@Override
	public Double getPaddingWidth() {
		// Must equal getPaddingHeight and WMiniMapTargeted's padding.
		return 8.142857142857142;
	}

	@Override
	public Double getPaddingHeight() {
		return 8.142857142857142;
	}
	
}
