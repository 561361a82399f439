/*
 * Shows a pannable, zoomable Web Mercator tile map in Swing, reports clicks as lon/lat, and draws
 * markers and polylines over the tiles. An opaque tile layer sits under a transparent overlay
 * layer, and the overlay takes all mouse and key input. The input handlers convert screen pixels
 * to global pixels and then to lon/lat, and change the view through setCenter or setZoom, both of
 * which repaint. Tile painting draws the cached tiles and queues downloads of the missing ones on
 * a daemon pool; each finished download stores its image on the event thread and repaints. Both
 * layers read the shared center and zoom fields and redo every projection at paint time.
 */
package Wind.GPS;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseWheelEvent;
import java.awt.geom.Path2D;
import java.awt.geom.Point2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLayeredPane;
import javax.swing.SwingUtilities;

public class OsmJLayeredMap extends JLayeredPane {

    private static final int TILE_SIZE = 256;
    /**
     * Clamping latitude to this value makes the projected world a square whose top edge is y = 0,
     * so at zoom z both axes span exactly mapSize(z) pixels.
     */
    private static final double MAX_LAT = 85.05112878; // limites Mercator pour le Web Mercator (~[-85,85])
    /**
     * The three %d slots receive zoom, tile x and tile y, in that order, through String.format in
     * fetchTileAsync.
     */
    private static final String TILE_URL_TEMPLATE = "https://tile.openstreetmap.org/%d/%d/%d.png"; // {z}/{x}/{y}
    /** System property giving another tile server (same {z}/{x}/{y} pattern), e.g. a local one. */
    public static final String TILE_URL_PROPERTY = "osm.tile.url";

    // User-Agent envoyé avec chaque requête de tuile
    private static final String USER_AGENT = "YourAppName/1.0 (contact@example.com)";

    // Composants de rendu
    private final MapTileLayer tileLayer = new MapTileLayer();
    private final OverlayLayer overlayLayer = new OverlayLayer();

    // État de la carte
    private volatile int zoom = 3; // niveau de zoom OSM
    private volatile double centerLon = 2.3522;  // centre initial (Paris)
    private volatile double centerLat = 48.8566; // centre initial (Paris)

    // Cache tuiles
    private final TileCache cache = new TileCache(512); // LRU simple
    /**
     * Uses at least two threads, otherwise half the processor count; with 8 cores that gives 4.
     * The threads are daemons, so pending downloads do not keep the JVM alive after the window
     * closes.
     */
    private final ExecutorService tilePool = Executors.newFixedThreadPool(
            Math.max(2, Runtime.getRuntime().availableProcessors() / 2),
            r -> {
                Thread t = new Thread(r);
                t.setDaemon(true);
                return t;
            }
    );

    // Listener de clic (coordonnées GPS)
    private MapClickListener clickListener;

    public OsmJLayeredMap() {
        setLayout(null);
        // With a null layout, doLayout sizes both layers to fill the pane, so pixel coordinates on
        // the overlay equal the pane's screen coordinates used by screenToLonLat.
        add(tileLayer, JLayeredPane.DEFAULT_LAYER);   // e.g. 0
        add(overlayLayer, JLayeredPane.PALETTE_LAYER); // e.g. 100 (au-dessus des tuiles)

        // Interactions souris : pan, zoom, clic
        MouseAdapter interactions = new MouseAdapter() {
            Point lastDrag;

            @Override
            public void mousePressed(MouseEvent e) {
                lastDrag = e.getPoint();
                // Taking focus on press lets the key listener on the overlay receive the arrow and
                // zoom keys.
                overlayLayer.requestFocusInWindow();
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (lastDrag != null) {
                    int dx = e.getX() - lastDrag.x;
                    int dy = e.getY() - lastDrag.y;
                    Dimension sz = getSize();
                    // déplacer le centre selon le déplacement et le niveau de zoom
                    Point2D.Double centerPx = lonLatToGlobalPixels(centerLon, centerLat, zoom);
                    // Subtracting the drag moves the center opposite to the mouse, so the map
                    // content follows the cursor: dragging 30 px right moves the center 30 global
                    // pixels left.
                    centerPx.x -= dx;
                    centerPx.y -= dy;
                    Point2D.Double ll = globalPixelsToLonLat(centerPx.x, centerPx.y, zoom);
                    setCenter(ll.x, ll.y);
                    // Storing the current point makes each drag event apply only the movement
                    // since the previous event.
                    lastDrag = e.getPoint();
                }
            }

            @Override
            public void mouseReleased(MouseEvent e) {
                lastDrag = null;
            }

            @Override
            public void mouseWheelMoved(MouseWheelEvent e) {
                int rot = e.getWheelRotation(); // négatif => zoom in
                if (rot == 0) return;
                // A negative rotation zooms in: at zoom 3 with rot = -2, signum gives -1 and the
                // new zoom is 4. The result is kept within 1..19, and nothing happens when it is
                // already at a bound.
                int newZoom = Math.max(1, Math.min(19, zoom - Integer.signum(rot)));
                if (newZoom == zoom) return;

                // Conserver le point sous la souris (centrer le zoom sur la position du curseur si souhaité).
                Point p = e.getPoint();
                // Convertit le pixel écran -> lon/lat au zoom actuel
                Point2D.Double before = screenToLonLat(p.x, p.y);
                // Zooming keeps the center fixed, so the geographic point under the cursor moves
                // on screen; the next steps measure that move and undo it.
                setZoom(newZoom);
                // Après changement de zoom, recentrer pour conserver le point pointé par le curseur global
                Point2D.Double afterPx = lonLatToScreen(before.x, before.y);
                // Ajuster le centre pour que before reste sous le curseur
                double dx = afterPx.x - p.x;
                // For example, a point 100 px right of center ends up 200 px right after zooming
                // in one level, so dx = 100. Moving the center 100 global pixels right brings the
                // point back under the cursor.
                double dy = afterPx.y - p.y;
                Point2D.Double centerPx = lonLatToGlobalPixels(centerLon, centerLat, zoom);
                centerPx.x += dx;
                centerPx.y += dy;
                Point2D.Double ll = globalPixelsToLonLat(centerPx.x, centerPx.y, zoom);
                setCenter(ll.x, ll.y);
            }

            @Override
            public void mouseClicked(MouseEvent e) {
                if (SwingUtilities.isLeftMouseButton(e)) {
                    Point2D.Double ll = screenToLonLat(e.getX(), e.getY());
                    if (clickListener != null) {
                        // Only left clicks are reported, and only when a listener has been set;
                        // the listener gets the lon/lat and the raw component point.
                        clickListener.onMapClick(ll.x, ll.y, e.getPoint());
                    }
                }
            }
        };

        overlayLayer.addMouseListener(interactions);
        overlayLayer.addMouseMotionListener(interactions);
        overlayLayer.addMouseWheelListener(interactions);
        setFocusable(true);
        overlayLayer.setFocusable(true);

        // Raccourcis clavier simples (optionnels)
        overlayLayer.addKeyListener(new KeyAdapter() {
            @Override
            public void keyPressed(KeyEvent e) {
                double step = 50; // pixels
                Point2D.Double cpx = lonLatToGlobalPixels(centerLon, centerLat, zoom);
                switch (e.getKeyCode()) {
                    // Arrow keys shift the center by 50 global pixels, so the distance on the
                    // ground shrinks as zoom grows.
                    case KeyEvent.VK_LEFT -> cpx.x -= step;
                    case KeyEvent.VK_RIGHT -> cpx.x += step;
                    case KeyEvent.VK_UP -> cpx.y -= step;
                    case KeyEvent.VK_DOWN -> cpx.y += step;
                    // zoom sans déplacer le centre
                    case KeyEvent.VK_PLUS, KeyEvent.VK_EQUALS, KeyEvent.VK_ADD -> {
                        setZoom(Math.min(19, zoom + 1));
                        // Returning here skips the recentering below, so keyboard zoom keeps the
                        // current center instead of a cursor point.
                        return;
                    }
                    case KeyEvent.VK_MINUS, KeyEvent.VK_SUBTRACT -> {
                        setZoom(Math.max(1, zoom - 1));
                        return;
                    }
                }
                // Any other key leaves cpx unchanged, so this round trip resets the same center
                // and only causes a repaint.
                Point2D.Double ll = globalPixelsToLonLat(cpx.x, cpx.y, zoom);
                setCenter(ll.x, ll.y);
            }
        });
    }

    // Interface de clic
    public interface MapClickListener {
        void onMapClick(double lon, double lat, Point screenPoint);
    }

    // Définir le centre (lon, lat EPSG:4326)
    public void setCenter(double lon, double lat) {
        // globalPixelsToLonLat can return longitudes beyond ±180 after dragging across the date
        // line, and this wraps them back. Latitude is clamped so that later projections stay
        // finite.
        this.centerLon = normalizeLon(lon);
        this.centerLat = clamp(lat, -MAX_LAT, MAX_LAT);
        repaint();
    }

    public Point2D.Double getCenter() {
        return new Point2D.Double(centerLon, centerLat);
    }

    // Définir le zoom [1..19]
    public void setZoom(int z) {
        // The same 1..19 bound is used by the wheel and key handlers.
        this.zoom = Math.max(1, Math.min(19, z));
        repaint();
    }

    public int getZoom() {
        return zoom;
    }

    // Convertir coordonnées écran -> lon/lat
    public Point2D.Double screenToLonLat(double sx, double sy) {
        Point2D.Double topLeft = getTopLeftGlobalPixels();
        // Screen pixels are offsets from the view's top-left corner in global pixels at the
        // current zoom.
        double gx = topLeft.x + sx;
        double gy = topLeft.y + sy;
        return globalPixelsToLonLat(gx, gy, zoom);
    }

    // Convertir lon/lat -> coordonnées écran
    public Point2D.Double lonLatToScreen(double lon, double lat) {
        Point2D.Double p = lonLatToGlobalPixels(lon, lat, zoom);
        Point2D.Double tl = getTopLeftGlobalPixels();
        // The result can be negative or larger than the component when the point lies outside the
        // view; the overlay still draws it and Swing clips it.
        return new Point2D.Double(p.x - tl.x, p.y - tl.y);
    }

    // Ajouter un marqueur géographique (lon/lat)
    public void addMarker(double lon, double lat, Color color, int diameterPx) {
        overlayLayer.addMarker(new GeoMarker(lon, lat, color, diameterPx));
        overlayLayer.repaint();
    }

    // Ajouter une polyligne (liste lon/lat)
    public void addPolyline(java.util.List<Point2D.Double> lonLatPoints, Color color, float strokePx) {
        overlayLayer.addPolyline(new GeoPolyline(lonLatPoints, color, strokePx));
        overlayLayer.repaint();
    }

    // Vider les overlays
    public void clearOverlays() {
        overlayLayer.clear();
        overlayLayer.repaint();
    }

    // Définir le listener de clic
    public void setOnMapClick(MapClickListener l) {
        this.clickListener = l;
    }

    @Override
    public void doLayout() {
        // Both layers take the full pane size on every layout, keeping their coordinate systems
        // identical.
        Dimension sz = getSize();
        tileLayer.setBounds(0, 0, sz.width, sz.height);
        overlayLayer.setBounds(0, 0, sz.width, sz.height);
    }

    // ------------------ Projection Web Mercator utilitaires ------------------

    // Taille de la "mappemonde" en pixels au zoom donné (en unités de tuiles 256px)
    private static double mapSize(int zoom) {
        // At zoom 3 this gives 256 × 8 = 2048 pixels per side.
        return TILE_SIZE * Math.pow(2.0, zoom);
    }

    /**
     * Adds or subtracts 360 until the value is within range: 190 becomes -170, and 540 becomes 180
     * because the loop stops once the value is no longer above 180.
     */
    private static double normalizeLon(double lon) {
        while (lon < -180) lon += 360;
        while (lon > 180) lon -= 360;
        return lon;
    }

    private static double clamp(double v, double min, double max) {
        return Math.max(min, Math.min(max, v));
    }

    // lon/lat -> pixels globaux (Web Mercator)
    private static Point2D.Double lonLatToGlobalPixels(double lon, double lat, int zoom) {
        lat = clamp(lat, -MAX_LAT, MAX_LAT);

        double ms = mapSize(zoom);
        // For lon 0 and lat 0 at zoom 3, x = 180 / 360 × 2048 = 1024, and the y formula below
        // gives 0.5 × 2048 = 1024, which is the center of the world square.
        double x = (normalizeLon(lon) + 180.0) / 360.0 * ms;
        double sinLat = Math.sin(Math.toRadians(lat));
        double y = (0.5 - Math.log((1 + sinLat) / (1 - sinLat)) / (4 * Math.PI)) * ms;
        return new Point2D.Double(x, y);
    }

    // pixels globaux -> lon/lat (Web Mercator)
    private static Point2D.Double globalPixelsToLonLat(double x, double y, int zoom) {
        double ms = mapSize(zoom);
        // This inverts the forward formulas but neither normalizes nor clamps the result; callers
        // pass it through setCenter for that.
        double lon = x / ms * 360.0 - 180.0;
        double n = Math.PI - 2.0 * Math.PI * y / ms;
        double lat = Math.toDegrees(Math.atan(Math.sinh(n)));
        return new Point2D.Double(lon, lat);
    }

    // Coin supérieur gauche de la vue dans l'espace pixels globaux
    private Point2D.Double getTopLeftGlobalPixels() {
        Dimension sz = getSize();
        Point2D.Double centerPx = lonLatToGlobalPixels(centerLon, centerLat, zoom);
        // For a 1000×700 view centered on global pixel (1024, 1024), the top-left corner is (524,
        // 674).
        return new Point2D.Double(centerPx.x - sz.width / 2.0, centerPx.y - sz.height / 2.0);
    }

    // ------------------ Rendu fond de carte ------------------

    private class MapTileLayer extends JComponent {
        MapTileLayer() {
            setOpaque(true);
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            // Fond neutre
            g2.setColor(new Color(240, 240, 240));
            g2.fillRect(0, 0, getWidth(), getHeight());

            // The background fill above still runs first, but tile ranges are not computed for an
            // empty component.
            if (getWidth() <= 0 || getHeight() <= 0) {
                g2.dispose();
                return;
            }

            // Calcule les tuiles visibles
            Point2D.Double tl = getTopLeftGlobalPixels();
            int x0 = (int) Math.floor(tl.x / TILE_SIZE);
            int y0 = (int) Math.floor(tl.y / TILE_SIZE);
            // The end indices are inclusive, so a view spanning global x 524..1524 covers tile
            // columns 2 through 5.
            int x1 = (int) Math.floor((tl.x + getWidth()) / TILE_SIZE);
            int y1 = (int) Math.floor((tl.y + getHeight()) / TILE_SIZE);

            int tilesPerAxis = 1 << zoom; // 2^z

            for (int ty = y0; ty <= y1; ty++) {
                for (int tx = x0; tx <= x1; tx++) {
                    // wrap X (monde cyclique en longitude)
                    int wrappedTx = ((tx % tilesPerAxis) + tilesPerAxis) % tilesPerAxis;
                    if (ty < 0 || ty >= tilesPerAxis) {
                        continue; // Y hors limites (pas de wrap vertical)
                    }

                    // The screen position uses the unwrapped tx, so a wrapped tile is drawn beside
                    // its neighbours rather than at its original place.
                    int px = (int) (tx * TILE_SIZE - tl.x);
                    int py = (int) (ty * TILE_SIZE - tl.y);

                    TileKey key = new TileKey(zoom, wrappedTx, ty);
                    // A null result means either not cached or a pending download; fetchTileAsync
                    // tells these apart with containsKey.
                    BufferedImage img = cache.get(key);
                    if (img != null) {
                        g2.drawImage(img, px, py, null);
                    } else {
                        // Placeholder pendant le chargement
                        g2.setColor(Color.LIGHT_GRAY);
                        g2.fillRect(px, py, TILE_SIZE, TILE_SIZE);
                        g2.setColor(Color.GRAY);
                        g2.drawRect(px, py, TILE_SIZE, TILE_SIZE);
                        // Lancer téléchargement asynchrone si pas déjà en cours
                        fetchTileAsync(key);
                    }
                }
            }
            g2.dispose();
        }
    }

    // ------------------ Overlays ------------------

    private static class GeoMarker {
        final double lon, lat;
        final Color color;
        final int d;

        GeoMarker(double lon, double lat, Color color, int d) {
            this.lon = lon;
            this.lat = lat;
            this.color = color;
            this.d = d;
        }
    }

    private static class GeoPolyline {
        final java.util.List<Point2D.Double> pts;
        final Color color;
        final float strokePx;

        GeoPolyline(java.util.List<Point2D.Double> pts, Color color, float strokePx) {
            // The list passed in is stored as is, so later changes to it show up at the next
            // paint.
            this.pts = pts;
            this.color = color;
            this.strokePx = strokePx;
        }
    }

    private class OverlayLayer extends JComponent {
        private final java.util.List<GeoMarker> markers = new ArrayList<>();
        private final java.util.List<GeoPolyline> polylines = new ArrayList<>();

        OverlayLayer() {
            setOpaque(false);
        }

        void addMarker(GeoMarker m) {
            markers.add(m);
        }

        void addPolyline(GeoPolyline p) {
            polylines.add(p);
        }

        void clear() {
            markers.clear();
            polylines.clear();
        }

        @Override
        protected void paintComponent(Graphics g) {
            super.paintComponent(g);
            Graphics2D g2 = (Graphics2D) g.create();
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);

            // Polylines
            for (GeoPolyline pl : polylines) {
                Path2D path = new Path2D.Double();
                boolean first = true;
                for (Point2D.Double ll : pl.pts) {
                    Point2D.Double sp = lonLatToScreen(ll.x, ll.y);
                    if (first) {
                        // The first point starts the path and later points extend it; an empty
                        // list yields an empty path, and drawing it shows nothing.
                        path.moveTo(sp.x, sp.y);
                        first = false;
                    } else path.lineTo(sp.x, sp.y);
                }
                g2.setStroke(new BasicStroke(pl.strokePx, BasicStroke.CAP_ROUND, BasicStroke.JOIN_ROUND));
                g2.setColor(pl.color);
                g2.draw(path);
            }

            // Markers
            for (GeoMarker m : markers) {
                Point2D.Double sp = lonLatToScreen(m.lon, m.lat);
                // Integer halving centers the circle on the point: with d = 14 the oval spans 7 px
                // on each side.
                int r = m.d / 2;
                int x = (int) Math.round(sp.x) - r;
                int y = (int) Math.round(sp.y) - r;
                // remplissage semi-transparent
                g2.setColor(new Color(m.color.getRed(), m.color.getGreen(), m.color.getBlue(), 200));
                g2.fillOval(x, y, m.d, m.d);
                g2.setColor(Color.WHITE);
                g2.setStroke(new BasicStroke(2f));
                g2.drawOval(x, y, m.d, m.d);
            }

            g2.dispose();
        }
    }

    // ------------------ Cache tuiles + téléchargement ------------------

    private record TileKey(int z, int x, int y) {}

    // Cache LRU minimal
    private static class TileCache extends LinkedHashMap<TileKey, BufferedImage> {
        private final int maxEntries;

        TileCache(int maxEntries) {
            // The true flag selects access order, so each get moves a tile to the most recently
            // used end, while containsKey does not.
            super(16, 0.75f, true);
            this.maxEntries = maxEntries;
        }

        @Override
        protected boolean removeEldestEntry(Map.Entry<TileKey, BufferedImage> eldest) {
            // Runs after each insert and evicts the least recently used tile once there are more
            // than 512 entries; evicting a pending marker lets a later paint request that tile
            // again.
            return size() > maxEntries;
        }
    }

    private void fetchTileAsync(TileKey key) {
        // si déjà en cours ou dans le cache, ignorer
        if (cache.containsKey(key)) return;

        // Called only from tile painting on the event thread, and the downloaded image is stored
        // through invokeLater, so the cache map is only touched on that thread.
        cache.putIfAbsent(key, null); // marqueur "pending"
        tilePool.submit(() -> {
            try {
                // The system property, if set, replaces the default server; it must keep three %d
                // slots in z, x, y order.
                String urlStr = String.format(System.getProperty(TILE_URL_PROPERTY, TILE_URL_TEMPLATE), key.z(), key.x(), key.y());
                URL url = new URL(urlStr);
                URLConnection conn = url.openConnection();
                conn.setRequestProperty("User-Agent", USER_AGENT);
                conn.setConnectTimeout(6000);
                conn.setReadTimeout(10000);
                try (InputStream in = conn.getInputStream()) {
                    BufferedImage img = ImageIO.read(in);
                    if (img != null) {
                        // ImageIO.read returns null for data it cannot decode, and in that case
                        // nothing is stored.
                        SwingUtilities.invokeLater(() -> cache.put(key, img));
                    }
                }
            } catch (IOException ignored) {
            }
            // Rafraîchir l'affichage
            SwingUtilities.invokeLater(this::repaint);
        });
    }

    // ------------------ Démo main ------------------

    public static void main(String[] args) {
        SwingUtilities.invokeLater(() -> {
            JFrame f = new JFrame("OSM + JLayeredPane (pan/zoom, clic GPS, overlays)");
            f.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
            f.setSize(1000, 700);

            OsmJLayeredMap map = new OsmJLayeredMap();
            map.setCenter(2.3522, 48.8566);
            map.setZoom(12);

            // Clic carte -> affiche GPS + marqueur
            map.setOnMapClick((lon, lat, p) -> {
                // Locale.US makes the coordinates print with a decimal point whatever the system
                // locale is.
                System.out.printf(Locale.US,
                        "Clic écran %d,%d -> lon=%.6f lat=%.6f%n", p.x, p.y, lon, lat);
                map.addMarker(lon, lat, Color.RED, 14);
            });

            // Exemple: une polyline
            java.util.List<Point2D.Double> triangle = List.of(
                    new Point2D.Double(2.35, 48.853),
                    new Point2D.Double(2.354, 48.8535),
                    new Point2D.Double(2.352, 48.855),
                    new Point2D.Double(2.350, 48.853)
            );
            // The last point repeats the first, so the line closes into a triangle.
            map.addPolyline(triangle, new Color(10, 120, 250), 3f);

            f.setContentPane(map);
            f.setVisible(true);
        });
    }
}
