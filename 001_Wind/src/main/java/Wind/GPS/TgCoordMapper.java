/*
 * Gathers longitude/latitude points from graphics or raw values and projects each one to XY with a
 * caller-supplied function. Each projected point is stored with a callback that writes the XY back
 * to its graphic when setCoord is called. Calling setCoord is left to whoever reads lonLat.
 * Alongside, a BoundsAccumulator tracks the raw lon/lat extent, which isEmpty reports on. An area
 * graphic contributes two entries in order: the north-west corner, which places the graphic, and
 * the south-east corner, which sets its size relative to that placement.
 */
package Wind.GPS;

import Cvt.Graphic.ToolDraw;
import Cvt.Graphic.ToolGraph;

import Wind.Log.Location.WithGPSArea;
import Wind.Log.Location.WithGPSPos;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Collection;
import java.util.function.BiConsumer;
import java.util.function.Function;

public class TgCoordMapper {
    /**
     * An ArrayList keeps insertion order, which the two-entry area updates depend on.
     */
    Collection<TgCoord> lonLat = new ArrayList<>();
    private BoundsAccumulator bounds = new BoundsAccumulator();

    /**
     * Also true when every point shares one longitude or one latitude, for example a single point.
     */
    public boolean isEmpty() {
        return bounds.isEmpty();
    }

    public void addPoint(Function<Point2D.Double,Point2D.Double> toXY, ToolGraph tg) {
        if (tg instanceof WithGPSPos withGPSPos) {
            double lon = withGPSPos.getLongitude();
            double lat = withGPSPos.getLatitude();

            // This return leaves the whole method, so a graphic that also has an area with valid
            // corners adds nothing when its position has a NaN.
            if (Double.isNaN(lon) || Double.isNaN(lat)) return;

            lonLat.add(new TgCoord(tg,toXY.apply(new Point2D.Double(lon, lat)),tg::setCoord));
            bounds.add(lon, lat);
        }

        if (tg instanceof WithGPSArea area && tg instanceof ToolDraw toolDraw) {
            double p1_lon = area.getWest();
            double p1_lat = area.getNorth();
            double p2_lon = area.getEast();
            double p2_lat = area.getSouth();

            // If any corner is NaN, the area is skipped entirely, so no half-defined area enters
            // the list.
            if (Double.isNaN(p1_lon) || Double.isNaN(p1_lat) || Double.isNaN(p2_lon) || Double.isNaN(p2_lat)) return;

            lonLat.add(new TgCoord(tg,toXY.apply(new Point2D.Double(p1_lon, p1_lat)),tg::setCoord));
            // Width and height are computed as the difference from the graphic's current X/Y. The
            // north-west entry must therefore be applied first. For example, X=10 and a south-east
            // x of 40 gives width 30.
            lonLat.add(new TgCoord(tg,toXY.apply(new Point2D.Double(p2_lon, p2_lat)),(x,y)-> {toolDraw.setWidth(x-toolDraw.getX());toolDraw.setHeight(y-toolDraw.getY());}));
            bounds.add(p1_lon, p1_lat);
            bounds.add(p2_lon, p2_lat);
        }
    }

    /**
     * Points added here carry no graphic and no updater; they only widen the bounds and the list.
     */
    public void addPoint(Function<Point2D.Double,Point2D.Double> toXY, double longitude, double latitude) {
        if (Double.isNaN(longitude) || Double.isNaN(latitude)) return;

        lonLat.add(new TgCoord(null,toXY.apply(new Point2D.Double(longitude, latitude)),null));
        bounds.add(longitude, latitude);
    }

    record TgCoord(ToolGraph tg, Point2D.Double xy, BiConsumer<Double, Double> xyUpdater) {
        public void setCoord(double x, double y) {
            // Entries without an updater are ignored silently.
            if(xyUpdater != null) xyUpdater.accept(x,y);
        }
    }

    /**
     * For example, (1,5) and (4,2) give x=1, y=2, width 3, height 3. An empty collection gives a
     * zero rectangle.
     */
    public static Rectangle2D getBounds(Collection<? extends Point2D> points) {
        if (points.isEmpty()) return new Rectangle2D.Double(); // rectangle vide

        double minX = Double.POSITIVE_INFINITY;
        double minY = Double.POSITIVE_INFINITY;
        double maxX = Double.NEGATIVE_INFINITY;
        double maxY = Double.NEGATIVE_INFINITY;

        for (Point2D p : points) {
            minX = Math.min(minX, p.getX());
            minY = Math.min(minY, p.getY());
            maxX = Math.max(maxX, p.getX());
            maxY = Math.max(maxY, p.getY());
        }

        return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
    }

    /**
     * Starting at the opposite infinities makes the first add set both min and max to that point.
     */
    public static class BoundsAccumulator {
        private double minX = Double.POSITIVE_INFINITY;
        private double minY = Double.POSITIVE_INFINITY;
        private double maxX = Double.NEGATIVE_INFINITY;
        private double maxY = Double.NEGATIVE_INFINITY;

        public void add(Point2D p) {
            add(p.getX(), p.getY());
        }

        public void add(double x, double y) {
            minX = Math.min(minX, x);
            minY = Math.min(minY, y);
            maxX = Math.max(maxX, x);
            maxY = Math.max(maxY, y);
        }

        public boolean isEmpty() {
            // An accumulator with no points, or one that is only a line, counts as empty.
            return minX == Double.POSITIVE_INFINITY || minX == maxX || minY == maxY;
        }

        public Rectangle2D getBounds() {
            // Degenerate extents yield a zero rectangle, not a zero-width or zero-height one.
            if (isEmpty()) return new Rectangle2D.Double(); // rectangle vide
            return new Rectangle2D.Double(minX, minY, maxX - minX, maxY - minY);
        }

        @Override
        public String toString() {
            return getBounds().toString();
        }
    }

}
