package Wind.GPS;

import java.awt.geom.Point2D;

/**
 * Projection de Robinson.
 * Entrées: lon, lat en degrés.
 * Coordonnées 'viewBox': x dans [-180..180], y dans [-91.296..91.296] (nord vers le haut = y négatif).
 * Les valeurs sont interpolées linéairement dans une table aux latitudes 0..90 par pas de 5°.
 */
public final class RobinsonProjection {

    // Table de Robinson, latitudes 0..90 par pas de 5°:
    //  - RX[i]: facteur appliqué à la longueur du parallèle (multiplie lon en degrés)
    //  - RY[i]: hauteur normalisée du parallèle (0..1)
    private static final double[] RX = {1.0, 0.9986, 0.9954, 0.9900, 0.9822, 0.9730, 0.9600, 0.9427, 0.9216, 0.8962, 0.8679, 0.8350, 0.7986, 0.7597, 0.7186, 0.6732, 0.6213, 0.5722, 0.5322};
    private static final double[] RY = {0.0, 0.0620, 0.1240, 0.1860, 0.2480, 0.3100, 0.3720, 0.4340, 0.4958, 0.5571, 0.6176, 0.6769, 0.7346, 0.7903, 0.8435, 0.8936, 0.9394, 0.9761, 1.0000};
    public static final double VIEWBOX_MIN_X = -180.0;
    public static final double VIEWBOX_MIN_Y = -91.296;
    public static final double VIEWBOX_WIDTH = 2* 180.0;
    public static final double VIEWBOX_HEIGHT= 91.296 * 2;

    private RobinsonProjection() {

    }


    // Normaliser la longitude en [-180, 180).
    private static double normalizeLon(double lonDeg) {
        // The double modulo handles negative input. -190 gives ((-10 % 360) + 360) % 360 - 180 =
        // 170, and 180 maps to -180.
        double x = ((lonDeg + 180.0) % 360.0 + 360.0) % 360.0 - 180.0;
        return (x == 180.0) ? -180.0 : x;
    }

    // Clamp de la latitude en [-90..90].
    private static double clampLat(double latDeg) {
        return Math.max(-90.0, Math.min(90.0, latDeg));
    }

    // Interpolation linéaire.
    private static double lerp(double a, double b, double t) {
        return a + (b - a) * t;
    }


    /**
     * Convertit lon/lat (degrés) en coordonnées 'viewBox' Robinson.
     * Repère: X positif vers l’Est; Y positif vers le Sud (on inverse le signe pour +Nord vers le haut).
     */
    private static Point2D.Double lonLatToViewBox(double lonDeg, double latDeg) {
        Point2D.Double p = lonLatToViewBoxRaw(lonDeg, latDeg);
        return new Point2D.Double(p.x, p.y);
    }

    private static Point2D.Double viewBoxToPixels(double xView, double yView, double panelW, double panelH) {
        // Each axis has its own scale, so the viewBox is stretched to fill the panel. Both offsets
        // then come out as zero.
        double scaleX = panelW / VIEWBOX_WIDTH;
        double scaleY = panelH / VIEWBOX_HEIGHT;
        double offsetX = (panelW - scaleX * VIEWBOX_WIDTH) * 0.5;
        double offsetY = (panelH - scaleY * VIEWBOX_HEIGHT) * 0.5;
        // The horizontal offset is added in viewBox units before scaling. pixelsToViewBox
        // subtracts it in the same place.
        double px = offsetX + (xView - VIEWBOX_MIN_X + X_VIEWBOX_OFFSET) * scaleX;
        double py = offsetY + (yView - VIEWBOX_MIN_Y) * scaleY;
        return new Point2D.Double(px, py);
    }
    public static Point2D.Double lonLatToPixels(double lonDeg, double latDeg, double panelW, double panelH) {
        Point2D.Double vb = lonLatToViewBox(lonDeg, latDeg);
        Point2D.Double xy = viewBoxToPixels(vb.x, vb.y, panelW, panelH);
        String s = "["+panelW+","+panelH+"] - " + lonDeg+","+latDeg+"-> vb: " + vb + " -> xy: " + xy;
        if (s.contains("2.3522,48.8566") && panelW > 1000) {
            System.out.println(s);
        }
        return xy;
    }

    /**
     * This is static, so it is shared by every caller of the class.
     */
    private static volatile double X_VIEWBOX_OFFSET = 0; // décalage horizontal en unités viewBox
    private static final double VIEWBOX_HALF_HEIGHT = VIEWBOX_HEIGHT / 2.0;

    private static Point2D.Double lonLatToViewBoxRaw(double lonDeg, double latDeg) {
        double lon = normalizeLon(lonDeg);
        double lat = clampLat(latDeg);
        double abslat = Math.abs(lat);

        // Each index is a 5° band. Lat 90 gives idx 18, which is pulled back to 17 so idx + 1
        // stays in the table, and t then becomes 1. For example, lat 47.5 gives idx 9, t = 0.5,
        // and yNorm = (0.5571 + 0.6176) / 2 = 0.58735.
        int idx = (int) Math.floor(abslat / 5.0);
        if (idx >= RX.length - 1) idx = RX.length - 2;

        double t = (abslat - idx * 5.0) / 5.0; // [0..1]
        double kx = lerp(RX[idx], RX[idx + 1], t);   // facteur X interpolé
        double yNorm = lerp(RY[idx], RY[idx + 1], t);   // 0..1

        double x = kx * lon;                          // unités viewBox
        double yNorthUp = yNorm * VIEWBOX_HALF_HEIGHT;  // nord vers le haut
        // Northern latitudes get negative y, matching a screen y axis that grows downward.
        double y = (lat < 0) ? yNorthUp : -yNorthUp;  // sud vers le bas

        return new Point2D.Double(x, y);
    }
    private static double scale(double panelW, double panelH) {
        // The same factor is used on both axes: the smaller of the two fits.
        return Math.min(panelW / VIEWBOX_WIDTH, panelH / VIEWBOX_HEIGHT);
    }


    // Offset donné en pixels, converti en unités viewBox
    public static void setXOffsetPixels(double offsetPx, double panelW, double panelH) {
        double scaleX = panelW / VIEWBOX_WIDTH;
        // Pixels are divided by the horizontal scale. With panelW 720, scaleX is 2, so 10 px
        // becomes 5 units.
        X_VIEWBOX_OFFSET = offsetPx / scaleX; // viewBox units
    }

    public static void setXOffsetPixels(double offsetPx) {
        // The value is stored as viewBox units with no conversion.
        X_VIEWBOX_OFFSET = offsetPx; // viewBox units
    }

    /**
     * Calibre l’offset X à partir d’un point de contrôle observé sur l’écran.
     * lonDeg/latDeg: position du point de contrôle (ex: 2.3522, 48.8566 pour Paris)
     * pxObserved: sa position X en pixels affichée actuellement (mesure à l’écran)
     * panelW/H: taille du composant
     */
    public static void calibrateXOffsetFromControl(double lonDeg, double latDeg,
                                                   double pxObserved, int panelW, int panelH) {
        // 1) Pseudo‑viewBox “pure” (sans offset)
        Point2D.Double vb = lonLatToViewBoxRaw(lonDeg, latDeg);
        // 2) Position X attendue en pixels, sans offset
        double scale = panelW / VIEWBOX_WIDTH;
        double offsetX = (panelW - scale * VIEWBOX_WIDTH) * 0.5;
        // The expected position leaves out the current offset, so the new offset replaces the old
        // one rather than adding to it.
        double pxExpected = offsetX + (vb.x - VIEWBOX_MIN_X) * scale;

        // 3) Delta x à corriger
        double deltaPx = pxObserved - pxExpected;

        // 4) Appliquer correction (offset en pixels)
        setXOffsetPixels(deltaPx, panelW, panelH);
    }


    // Convertit un point viewBox Robinson en lon/lat (degrés).
    // NB: inverse exact non-trivial; ici on applique l’interpolation inverse des bandes.
    private static Point2D.Double viewBoxToLonLat(double xView, double yView) {
        // Annuler l’inversion du signe de Y pour revenir à yNorthUp
        double yNorthUp = -yView; // Nord vers le haut
        double yNorm = Math.abs(yNorthUp) / VIEWBOX_HALF_HEIGHT;   // 0..1

        // At the equator the X factor is RX[0].
        if (yNorm <= 0) {
            double lon = xView / RX[0];               // kx à 0°
            lon = normalizeLon(lon);
            return new Point2D.Double(lon, 0);
        }
        if (yNorm >= 1) {
            // Negative yView means north.
            double lat = (yView < 0) ? 90.0 : -90.0;  // hémisphère selon signe
            double lon = xView / RX[RX.length - 1];
            lon = normalizeLon(lon);
            return new Point2D.Double(lon, lat);
        }

        // Trouver l’intervalle [idx, idx+1] tel que RY[idx] <= yNorm <= RY[idx+1]
        int idx = 0;
        while (idx < RY.length - 2 && yNorm > RY[idx + 1]) idx++;

        double ry0 = RY[idx], ry1 = RY[idx + 1];
        // This guards against a zero-height band.
        double t = (ry1 > ry0) ? (yNorm - ry0) / (ry1 - ry0) : 0.0;

        // For example, idx 9 and t = 0.5 give 47.5°.
        double absLat = (idx + t) * 5.0;          // degrés
        double lat = (yView < 0) ? absLat : -absLat;

        double kx = RX[idx] + (RX[idx + 1] - RX[idx]) * t; // échelle X interpolée
        double lon = xView / kx;

        lon = normalizeLon(lon);
        return new Point2D.Double(lon, lat);
    }


    /**
     * Convertit des pixels écran en coordonnées 'viewBox' Robinson.
     * W,H = taille du panneau en pixels.
     * Applique le viewBox (min, largeur, hauteur) pour normaliser avant inverse.
     */
    private static Point2D.Double pixelsToViewBox(double px, double py, int panelW, int panelH) {
        double scaleX = panelW / VIEWBOX_WIDTH;
        double scaleY = panelH / VIEWBOX_HEIGHT;
        double offsetX = (panelW - scaleX * VIEWBOX_WIDTH) * 0.5;
        double offsetY = (panelH - scaleY * VIEWBOX_HEIGHT) * 0.5;
        // This subtracts the offset that viewBoxToPixels adds.
        double xView = VIEWBOX_MIN_X + ((px - offsetX) / scaleX) - X_VIEWBOX_OFFSET;
        double yView = VIEWBOX_MIN_Y + ((py - offsetY) / scaleY);
        return new Point2D.Double(xView, yView);
    }

    public static Point2D.Double pixelsToLonLat(double px, double py, int panelW, int panelH) {
        Point2D.Double vb = pixelsToViewBox(px, py, panelW, panelH);
        return viewBoxToLonLat(vb.x, vb.y);
    }
}
