/*
 * Fits the GPS positions of a page into its pixel area and converts between longitude/latitude and
 * page pixels. createArea projects the page's graphics with Mercator. It falls back to the
 * WLogFarm bounds when the current page gives no points. reComputeAll derives a scale and centring
 * paddings from those points, writes pixel coordinates back, and stores them in a per-page
 * PageInfo. convertToXY and convertToLonLat reuse that PageInfo. The graph and resize listeners
 * rerun the fit, and removePage drops the page's entry.
 */
package Wind.GPS;

import Cvt.Document;
import Cvt.Graphic.GraphEvent;
import Cvt.Graphic.GraphListener;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphContainer;
import Cvt.View;

import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;

import java.awt.Dimension;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

// This class computes and maintains the transformation from GPS (in lon.lat) coordinates to Wind page coordinates (in pixels)
public class GPSComputer extends ComponentAdapter implements GraphListener {
	/**
	 * Document that gives access to the view, the current page and the logical manager.
	 */
	private final Document _doc;

	public GPSComputer(Document doc) { this._doc = doc; }

	private View getView() { return this._doc.getAppl().getView(); }

	/**
	 * Fit parameters from the last reComputeAll of one page; both convert methods read them
	 * instead of refitting.
	 */
	private static class PageInfo {
		double globalRatio;
		Point2D.Double maxXY;
		Point2D.Double minXY;
		int paddingBothSidesX;
		int paddingBothSidesY;
		int mapWidth;
		int mapHeight;
		double widthPadding;
		double heightPadding;
	}

	/**
	 * Grows the page to at least the view size but never shrinks it; view 800x600 with page
	 * 1000x400 gives 1000x600.
	 */
	private void resetPageSize(Page page) {
		final Dimension viewDim= this.getView().getSize(); 
		final Dimension pageDim= page.getSize(); 

		page.setSize(new Dimension(
				Math.max(viewDim.width, pageDim.width), 
				Math.max(viewDim.height, pageDim.height)
				));
	}

	public static final boolean MERCATOR= true;

	public TgCoordMapper createArea(ToolGraphContainer page) {
		final Dimension dimension= page.getSize();

		// MERCATOR is a constant true, so the Mercator branch is the one used.
		Function<java.awt.geom.Point2D.Double, java.awt.geom.Point2D.Double> toXY;
		if (MERCATOR) {
			toXY= (pt) -> Mercator.toXY(pt.x, pt.y);
		} else {
			toXY= (pt) -> Wgs84LongLatProjection.lonLatToPixels(pt.x, pt.y, dimension.width, dimension.height);
		}
		TgCoordMapper tgMapper= new TgCoordMapper();
		page.stream().forEach(toolGraph-> tgMapper.addPoint(toXY, toolGraph));

		// la liste WLogNode peut être vide, on utilise alors les bornes des WLogFarm
		if (this._doc.getCurrentPage() == page) {
			// The WLogFarm fallback applies only to the current page and only when its graphics
			// gave no point; each farm adds its west/north and east/south corners.
			if (tgMapper.isEmpty()) {
				this._doc.getLogicalManager().stream(WLogFarm.class, 600).forEach(farm-> {
					tgMapper.addPoint(toXY, farm.getWest(), farm.getNorth());
					tgMapper.addPoint(toXY, farm.getEast(), farm.getSouth());
				});
			}
		}

		return tgMapper;
	}

	public void reComputeAll(ToolGraphContainer page, boolean updateView, boolean scrollToSelect) {
		final Dimension dimension= page.getSize();
		final View view= this._doc.getAppl().getView(); 
		final Rectangle2D rect= view.getCurrentVisibleCenter();

		// transform lonLat() to WLogNode.coord
		// Stratégie: se ramener localement dans le cadre (0;0)(w,h) puis ajouter les padding

		final Point2D.Double minXY= new Point2D.Double(Double.NaN, Double.NaN);
		final Point2D.Double maxXY= new Point2D.Double(Double.NaN, Double.NaN);

		TgCoordMapper tgMapper= createArea(page);

		// 1 - calcul des infos de transformations
		// 1.1 calcul du coin minXY en mercator
		for (TgCoordMapper.TgCoord tg : tgMapper.lonLat) {
			Point2D.Double point= tg.xy();
			minXY.x= Double.isNaN(minXY.x) ? point.x : Math.min(minXY.x, point.x);
			minXY.y= Double.isNaN(minXY.y) ? point.y : Math.min(minXY.y, point.y);
		}
		// 1.2 translation en [0,0] et calcul de maxXY
		for (TgCoordMapper.TgCoord tg : tgMapper.lonLat) {
			Point2D.Double point= tg.xy();
			// After this loop the minimum corner is (0,0) and maxXY is the projected extent; step
			// 2 scales points without subtracting minXY again, so it relies on this translation.
			point.x -= minXY.x;
			point.y -= minXY.y;
			maxXY.x= Double.isNaN(maxXY.x) ? point.x : Math.max(maxXY.x, point.x);
			maxXY.y= Double.isNaN(maxXY.y) ? point.y : Math.max(maxXY.y, point.y);
		}

		// 1.3 concaténation
		int paddingBothSidesX= (int)(page.getPaddingWidth() == null ? 114 : page.getPaddingWidth() * 2);
		int paddingBothSidesY= (int)(page.getPaddingHeight() == null ? 195.42857142857142 : page.getPaddingHeight() * 2);
		int mapWidth= dimension.width - paddingBothSidesX;
		int mapHeight= dimension.height - paddingBothSidesY;

		// Pixels per projected unit on each axis; a zero or empty extent gives infinity so the
		// other axis decides, and if both are infinite the scale becomes 1. Example: mapWidth 800
		// over 0.02 gives 40000, mapHeight 500 over 0.01 gives 50000, so globalRatio is 40000.
		final double mapWidthRatio= Double.isNaN(maxXY.x) || maxXY.x == 0 ? Double.POSITIVE_INFINITY : Math.abs(mapWidth / maxXY.x);
		final double mapHeightRatio= Double.isNaN(maxXY.y) || maxXY.y == 0 ? Double.POSITIVE_INFINITY : Math.abs(mapHeight / maxXY.y);
		double globalRatio= Math.min(mapWidthRatio, mapHeightRatio);
		if (Double.isInfinite(globalRatio)) {
			globalRatio= 1;
		}

		// Centres the unused space: with the numbers above, width padding is (800 - 40000*0.02)/2
		// = 0 and height padding is (500 - 40000*0.01)/2 = 50.
		double widthPadding= Double.isNaN(maxXY.x) ? 0 : (mapWidth - globalRatio * maxXY.x) / 2;
		double heightPadding= Double.isNaN(maxXY.y) ? 0 : (mapHeight - globalRatio * maxXY.y) / 2;

		// 2 Appliquer le résultat à tous
		for (TgCoordMapper.TgCoord tg : tgMapper.lonLat) {
			Point2D.Double point= tg.xy();
			double adjustedX= widthPadding + paddingBothSidesX / 2.0 + point.getX() * globalRatio;
			// Y is flipped because Mercator y grows northward while pixel y grows downward.
			double adjustedY= dimension.height - heightPadding - paddingBothSidesY / 2.0 - point.getY() * globalRatio;
			tg.setCoord(adjustedX, adjustedY);
		}

		// One PageInfo object is kept per page and overwritten on each recompute.
		PageInfo pInfo= this.pageInfoMap.computeIfAbsent(page, k->new PageInfo());
		pInfo.globalRatio= globalRatio;
		pInfo.maxXY= maxXY;
		pInfo.minXY= minXY;
		pInfo.mapWidth= mapWidth;
		pInfo.mapHeight= mapHeight;
		pInfo.widthPadding= widthPadding;
		pInfo.heightPadding= heightPadding;
		pInfo.paddingBothSidesX= paddingBothSidesX;
		pInfo.paddingBothSidesY= paddingBothSidesY;

		ScaleComputer.computeScale(page);

		// The view is refreshed only for the current page; rect was captured before recomputing so
		// scrolling returns to the former visible centre.
		if (this._doc.getCurrentPage() == page) {
			// same center
			if (updateView) {
				view.updateAllView();
			}

			// same position be care it scrolls to first selected
			if (scrollToSelect) {
				view.scrollToSelection(rect);
			}
		}
	}

	private final Map<ToolGraphContainer, PageInfo> pageInfoMap= new HashMap<>();

	/**
	 * Only positions that are also ToolGraph instances are moved; anything else is ignored.
	 */
	public void recompute(WithGPSPos tg) {
		if (tg instanceof ToolGraph tn) {
			
			double longitude= tg.getLongitude();
			double latitude= tg.getLatitude();

			this.recompute(tn, longitude, latitude);
		}
	}

	public void recompute(ToolGraph tg, double longitude, double latitude) {
		if (tg == null) {
			return;
		}
		if (tg.getParentDoc() == null) {
			return;
		}
		// Graphics on a page other than the current one are left untouched.
		if (tg.getParentPage() != tg.getParentDoc().getCurrentPage()) {
			return;
		}

		Point2D pt= this.convertToXY(longitude, latitude, tg.getParentPage());
		if (pt == null) {
			return;
		}

		View view= this.getView();
		// The clip area is added at the old position and again after setCoord at the new one,
		// before a single updateView.
		view.addClipArea(tg);

		tg.setCoord(pt.getX(), pt.getY());
		tg.updateRessources(null);
		view.addClipArea(tg);
		view.updateView();
	}

	// un carré encadrant le réseau [-180, 180[ x [-90, 90[
	// x --> de gauche à droite WLogNode.longitude
	// y --> de haut en bas WLogNode.latitude
	// x et y sont ramenés dans un cadre local [0,0],(w,h)
	// puis translatés dans le cadre final de réseau du graphe (avec ses paddings)
	public Point2D.Double convertToXY(double longitude, double latitude, ToolGraphContainer page) {
		// Returns null for NaN input, for a page never fitted by reComputeAll, or when the result
		// is not finite.
		if (Double.isNaN(longitude) || Double.isNaN(latitude)) {
			return null;
		}
		PageInfo pInfo= this.pageInfoMap.get(page);
		if (pInfo == null) {
			return null;
		}
		final Dimension dimension= page.getSize();

		final Point2D.Double xy= Mercator.toXY(longitude, latitude);
		double minX= pInfo.minXY.x;
		double minY= pInfo.minXY.y;
		double adjustedX= pInfo.widthPadding + pInfo.paddingBothSidesX / 2.0 + (xy.x - minX) * pInfo.globalRatio;
		double adjustedY= dimension.height - pInfo.heightPadding - pInfo.paddingBothSidesY / 2.0 - (xy.y - minY) * pInfo.globalRatio;
		if (!Double.isFinite(adjustedX) || !Double.isFinite(adjustedY)) {
			return null;
		}

		return new Point2D.Double(adjustedX, adjustedY);
	}

	/**
	 * Inverse of the convertToXY formula; a page without PageInfo is fitted first without
	 * refreshing the view, and an exception is thrown if it still has none.
	 */
	public Point2D.Double convertToLonLat(double x, double y, ToolGraphContainer page) {
		PageInfo pInfo= this.pageInfoMap.get(page);
		if (pInfo == null) {
			this.reComputeAll(page, false, false);
			pInfo= this.pageInfoMap.get(page);
		}
		if (pInfo == null) {
			throw new RuntimeException("Invalid state");
		}
		final Dimension dimension= page.getSize();

		double minX= pInfo.minXY.x;
		double minY= pInfo.minXY.y;
		double unadjustedX= minX + (x - pInfo.widthPadding - pInfo.paddingBothSidesX / 2.0) / pInfo.globalRatio;
		double unadjustedY= minY + (-y + dimension.height - pInfo.heightPadding - pInfo.paddingBothSidesY / 2.0) / pInfo.globalRatio;
		return Mercator.toLonLat(unadjustedX, unadjustedY);
	}

	// x=1/n∑(i=1→n)^(xi)
	// y=1/n∑(i=1→n)^(yi)
	// z=1/n∑(i=1→n)^(zi)
	public static void calculateMidpoint(double[] ret, double lat1, double lon1, double lat2, double lon2) {
		// 1. Convert degrees to radians
		lat1 = Math.toRadians(lat1);
		// Midpoint on a sphere: both points become unit vectors, their average is normalised and
		// turned back to degrees; ret needs at least two slots and receives latitude then
		// longitude. Antipodal points average to a zero vector, and the division by norm then
		// gives NaN.
		lon1 = Math.toRadians(lon1);
		lat2 = Math.toRadians(lat2);
		lon2 = Math.toRadians(lon2);

		// 2. Convert Cartesian coordinates
		double x1 = Math.cos(lat1) * Math.cos(lon1);
		double y1 = Math.cos(lat1) * Math.sin(lon1);
		double z1 = Math.sin(lat1);

		double x2 = Math.cos(lat2) * Math.cos(lon2);
		double y2 = Math.cos(lat2) * Math.sin(lon2);
		double z2 = Math.sin(lat2);

		// 3. Calculate the average of the Cartesian coordinates
		double xM = (x1 + x2) / 2;
		double yM = (y1 + y2) / 2;
		double zM = (z1 + z2) / 2;

		// 4. Normalize the average coordinates onto the sphere’s surface 
		// Calculate the magnitude of the vector (xM, yM, zM)
		double norm = Math.sqrt(xM * xM + yM * yM + zM * zM);
		// Normalize the vector by dividing by its magnitude
		xM /= norm;
		yM /= norm;
		zM /= norm;

		// 5. Convert back to latitude and longitude
		double latM = Math.toDegrees(Math.atan2(zM, Math.sqrt(xM * xM + yM * yM)));
		double lonM = Math.toDegrees(Math.atan2(yM, xM));

		ret[0]= latM;
		ret[1]= lonM;
	}


	//--------
	// listeners
	//------------
	// nothing to do on graph changes: positions are recomputed on bounds change
	@Override public void addGraph(GraphEvent evt) { }
	/**
	 * Graph events need no work here; the page events below refit.
	 */
	@Override public void removeGraph(GraphEvent evt) { 	}
	@Override public void modifyGraph(GraphEvent evt) { }	

	@Override
	public void addPage(GraphEvent evt) {
		// A new page is first enlarged to the view size so the fit uses the final dimensions.
		Page page= evt.getPage();
		this.resetPageSize(page); 
		this.reComputeAll(page, true, true);
	}
	@Override
	public void removePage(GraphEvent evt) {
		final Page page= evt.getPage();
		// Once removed, convertToXY returns null for this page and convertToLonLat refits it.
		this.pageInfoMap.remove(page);
	}
	@Override
	public void modifyPage(GraphEvent evt) {
		Page page= evt.getPage();
		this.reComputeAll(page, true, true);
	}
	@Override
	public void boundsChanged(GraphEvent evt) {
		Page page= evt.getPage();
		this.reComputeAll(page, true, true);
	}

	@Override
	public void componentResized(ComponentEvent e) {
		// A resize affects only the current page.
		final Page page= this._doc.getCurrentPage();
		this.resetPageSize(page); 
		this.reComputeAll(page, true, true);
	}

}
