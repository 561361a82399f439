package Wind.GPS;

import java.awt.geom.Point2D;

/** Projection Longitude/Latitude -> pixels (SVG 4096x1922).
 * <p>Mapping en 2 étapes :</p>
 * <ol>
 *   <li>(lon,lat) → ViewBox SVG (linéaire, dépend des bornes MIN/MAX)</li>
 *   <li>ViewBox → pixels panneau (“fit” + centrage)</li>
 * </ol>
 */
public final class Wgs84LongLatProjection {

    // Bornes WGS84.
    private static final double MIN_LON = -179.99999999999991;
    private static final double MAX_LON =  180.0;
    private static final double MIN_LAT = -85.22193775799991;
    private static final double MAX_LAT =  83.63410065300008;

    /**
     * These literals must stay equal to MAX minus MIN of the bounds above. Otherwise the forward
     * and inverse mappings no longer meet at the edges.
     */
    private static final double LON_SPAN = 359.9999999999999;  // MAX-MIN
    private static final double LAT_SPAN = 168.856038411;      // MAX-MIN

    // Dimensions SVG viewBox.
    private static final double VB_W = 4096.0;
    /**
     * The viewBox aspect is 4096 / 1922, about 2.13.
     */
    private static final double VB_H = 1_922.0;

    private Wgs84LongLatProjection() {
        // static-only
    }

    // -------------------------------------------------------------------------
    // Méthodes publiques : long/lat <-> pixels (SVG)
    // -------------------------------------------------------------------------

    /**
     * Projette un point (lon,lat) vers les pixels du panneau (0..panelW/0..panelH).
     *
     * @param lonDeg longitude en degrés
     * @param latDeg latitude en degrés
     * @param panelW largeur du panneau en pixels
     * @param panelH hauteur du panneau en pixels
     * @return Point2D dans le repère pixel (origine en haut-gauche)
     */
    public static Point2D.Double lonLatToPixels(
            double lonDeg, double latDeg, double panelW, double panelH)
    {
        // Longitude and latitude outside the bounds are clamped, so every point beyond an edge
        // lands on that edge.
        Point2D.Double proj = lonLatToProj(lonDeg, latDeg);            // -> proj
        Point2D.Double vb   = projToViewBox(proj.x, proj.y);           // -> viewBox
        return viewBoxToPanel(vb.x, vb.y, panelW, panelH);             // -> pixels
    }

    /**
     * Projette un pixel (0..panelW/0..panelH) vers (lon,lat).
     *
     * @param px X en pixels
     * @param py Y en pixels
     * @param panelW largeur du panneau en pixels
     * @param panelH hauteur du panneau en pixels
     * @return Point2D (x=lon, y=lat)
     */
    public static Point2D.Double pixelsToLonLat(
            double px, double py, double panelW, double panelH)
    {
        // Pixels in the letterbox margins map outside the bounds and are then clamped by
        // projToLonLat.
        Point2D.Double vb   = panelToViewBox(px, py, panelW, panelH); // -> ViewBox
        Point2D.Double proj = viewBoxToProj(vb.x, vb.y);              // -> lon/lat
        return projToLonLat(proj.x, proj.y);
    }

    // -------------------------------------------------------------------------
    // Méthodes publiques : utilitaires “proj + viewBox”
    // -------------------------------------------------------------------------

    /**
     * Projection “neutre” (lon/lat inchangés, mais clampés sur les bornes).
     *
     * @param lonDeg longitude en degrés (ou déjà “projeté” en deg)
     * @param latDeg latitude en degrés (idem)
     * @return Point2D (x=lon, y=lat) clampé
     */
    public static Point2D.Double lonLatToProj(double lonDeg, double latDeg) {
        // NaN is not clamped and passes through unchanged, because both comparisons in clamp are
        // false.
        double x = clamp(lonDeg, MIN_LON, MAX_LON);
        double y = clamp(latDeg, MIN_LAT, MAX_LAT);
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse de {@link #lonLatToProj(double, double)}.
     *
     * @param x coordonnée projection (ici, lon)
     * @param y coordonnée projection (ici, lat)
     * @return Point2D (x=lon, y=lat)
     */
    public static Point2D.Double projToLonLat(double x, double y) {
        double lon = clamp(x, MIN_LON, MAX_LON);
        double lat = clamp(y, MIN_LAT, MAX_LAT);
        return new Point2D.Double(lon, lat);
    }

    /**
     * Projette un point (lon,lat) vers le repère viewBox SVG.
     * <ul>
     *   <li>x dépend de la longitude</li>
     *   <li>y dépend de la latitude</li>
     * </ul>
     *
     * @param lonDeg longitude en degrés
     * @param latDeg latitude en degrés
     * @return Point2D dans le repère viewBox
     */
    public static Point2D.Double projToViewBox(double lonDeg, double latDeg) {
        // The y axis points down: MAX_LAT maps to 0 and MIN_LAT to 1922. Longitude 0 maps to about
        // x = 2048.
        double x = (lonDeg - MIN_LON) / LON_SPAN * VB_W;
        double y = (MAX_LAT - latDeg) / LAT_SPAN * VB_H;
        return new Point2D.Double(x, y);
    }

    /**
     * Inverse de {@link #projToViewBox(double, double)}.
     *
     * @param xVb X dans viewBox
     * @param yVb Y dans viewBox
     * @return Point2D (x=lon, y=lat)
     */
    public static Point2D.Double viewBoxToProj(double xVb, double yVb) {
        // This step does not clamp. Clamping happens only in projToLonLat.
        double lon = (xVb / VB_W) * LON_SPAN + MIN_LON;
        double lat = MAX_LAT - (yVb / VB_H) * LAT_SPAN;
        return new Point2D.Double(lon, lat);
    }

    // -------------------------------------------------------------------------
    // Méthodes publiques : repère panneau (fit + centrage)
    // -------------------------------------------------------------------------

    /**
     * Applique le “fit to panel” (scale uniforme + letterbox) depuis un point viewBox vers pixels.
     *
     * @param xVb X dans viewBox
     * @param yVb Y dans viewBox
     * @param panelW largeur du panneau en pixels
     * @param panelH hauteur du panneau en pixels
     * @return Point2D en pixels (origine en haut-gauche)
     */
    public static Point2D.Double viewBoxToPanel(double xVb, double yVb, double panelW, double panelH) {
        checkPositive(panelW, "panelW");
        checkPositive(panelH, "panelH");

        // One scale keeps the aspect ratio, and the unused axis is centred. For a 1000x1000 panel,
        // scale = 1000/4096 ≈ 0.244, offX = 0 and offY ≈ (1000 − 469.2) / 2 ≈ 265.4.
        double scale = Math.min(panelW / VB_W, panelH / VB_H);

        double offX = (panelW - VB_W * scale) * 0.5;  // letterbox X
        double offY = (panelH - VB_H * scale) * 0.5;  // letterbox Y

        double px = xVb * scale + offX;
        double py = yVb * scale + offY;

        return new Point2D.Double(px, py);
    }

    /**
     * Inverse de {@link #viewBoxToPanel(double, double, double, double)}.
     *
     * @param px X en pixels
     * @param py Y en pixels
     * @param panelW largeur du panneau en pixels
     * @param panelH hauteur du panneau en pixels
     * @return Point2D dans le repère viewBox
     */
    public static Point2D.Double panelToViewBox(double px, double py, double panelW, double panelH) {
        checkPositive(panelW, "panelW");
        checkPositive(panelH, "panelH");

        // The scale and offsets must match viewBoxToPanel exactly, or pixel-to-lon/lat round trips
        // drift.
        double scale = Math.min(panelW / VB_W, panelH / VB_H);

        double offX = (panelW - VB_W * scale) * 0.5;
        double offY = (panelH - VB_H * scale) * 0.5;

        double xVb = (px - offX) / scale;
        double yVb = (py - offY) / scale;

        return new Point2D.Double(xVb, yVb);
    }

    // -------------------------------------------------------------------------
    // Helpers internes
    // -------------------------------------------------------------------------

    private static double clamp(double v, double min, double max) {
        // NaN is returned as is.
        return v < min ? min : (v > max ? max : v);
    }

    private static void checkPositive(double v, String name) {
        // Written as !(v > 0) so that NaN is rejected too.
        if (!(v > 0)) {
            throw new IllegalArgumentException(name + " doit être > 0 (valeur=" + v + ")");
        }
    }
}
