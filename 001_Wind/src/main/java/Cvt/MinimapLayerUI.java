package Cvt;

import java.awt.AWTEvent;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JLayer;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;
import javax.swing.plaf.LayerUI;

/**
 * Draws a scaled copy of the scrolled view in the bottom-right corner. A press or drag inside it
 * centers the viewport on that point. The wrapped view must be a JScrollPane.
 */
public class MinimapLayerUI extends LayerUI<JComponent> {
    private final int minimapWidth = 150;  // taille max de la miniature
    private final int minimapHeight = 100;
    private final int margin = 30; // marge par rapport au bord du composant

    // dessin de la miniature et de la zone visible
    @Override
    public void paint(Graphics g, JComponent c) {
        super.paint(g, c);

        // Works on a copy so the translate and scale below do not leak to the caller. It is
        // disposed in finally, also on the early return.
        Graphics2D g2 = (Graphics2D) g.create();
        try {
            // activation AA
            g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                    RenderingHints.VALUE_ANTIALIAS_ON);

            // recup viewport ascenseur
            JLayer<?> layer = (JLayer<?>) c;
            JScrollPane scrollPane = (JScrollPane) layer.getView();
            JViewport viewport = scrollPane.getViewport();
            JComponent view = (JComponent) viewport.getView();

            if (view == null) return;

            // calcul scaling
            double scaleX = (double) minimapWidth/view.getWidth();
            double scaleY = (double) minimapHeight/view.getHeight();
            // The smaller ratio keeps the aspect ratio within 150x100. A 3000x1000 view gives
            // min(0.05, 0.1) = 0.05, drawn as 150x50.
            double scale = Math.min(scaleX, scaleY);

            // taille fenetre miniature
            int drawWidth = (int)(view.getWidth() * scale);
            int drawHeight = (int)(view.getHeight() * scale);

            int x = c.getWidth() - drawWidth - margin;
            int y = c.getHeight() - drawHeight - margin;

            int w = 2;

            // couleur transparence
            g2.setColor(new Color(0, 0, 0, 150));
            // Dark backdrop, 2 px wider than the minimap on each side.
            g2.fillRect(x-w, y-w, drawWidth + 2*w, drawHeight + 2*w);

            // decalage de la translation (redescend sur le coin)
            g2.translate(x, y);
            g2.scale(scale, scale);

            // dessine la vue
            view.paint(g2);

            // dessine la zone visible
            Rectangle viewRect = viewport.getViewRect();
            g2.setColor(Color.RED);
            // Divided by the scale so the frame stays 2 px on screen; at 0.05 the stroke is 40
            // view units.
            g2.setStroke(new BasicStroke(2 / (float)scale));
            g2.drawRect(viewRect.x, viewRect.y,
                    viewRect.width, viewRect.height);

        } finally {
            g2.dispose();
        }
    }

    @Override
    public void installUI(JComponent c) {
        super.installUI(c);
        // Without this mask the layer receives no mouse events and the process methods below are
        // never called.
        JLayer<? extends JComponent> layer = (JLayer<? extends JComponent>) c;
        // activation des evenements souris sur la couche
        layer.setLayerEventMask(AWTEvent.MOUSE_EVENT_MASK |
                AWTEvent.MOUSE_MOTION_EVENT_MASK);
    }

    @Override
    public void uninstallUI(JComponent c) {
        super.uninstallUI(c);
        JLayer<? extends JComponent> layer = (JLayer<? extends JComponent>) c;
        // desactivation
        layer.setLayerEventMask(0);
    }

    @Override
    protected void processMouseEvent(MouseEvent e, JLayer<? extends JComponent> layer) {
        if (e.getID() == MouseEvent.MOUSE_PRESSED) {
            handleClick(e, layer);
        }
    }

    @Override
    protected void processMouseMotionEvent(MouseEvent e, JLayer<? extends JComponent> layer) {
        // Dragging reuses the click handling, so dragging inside the minimap pans continuously.
        if (e.getID() == MouseEvent.MOUSE_DRAGGED) {
            handleClick(e, layer);
        }
    }

    // check si le clic a lieu dans la zone de la mini
    // et placement de la fenetre
    private void handleClick(MouseEvent e, JLayer<? extends JComponent> layer) {
        if (layer == null) return;

        // recup de la scrollpane
        JScrollPane scrollPane = (JScrollPane) layer.getView();

        JViewport viewport = scrollPane.getViewport();
        JComponent view = (JComponent) viewport.getView();
        if (view == null) return;

        // recup taille composant
        int componentWidth = layer.getWidth();
        int componentHeight = layer.getHeight();

        // meme calcul que dans paint
        double scaleX = (double)minimapWidth / view.getWidth();
        double scaleY = (double)minimapHeight / view.getHeight();
        double scale = Math.min(scaleX, scaleY);
        int drawWidth = (int)(view.getWidth() * scale);
        int drawHeight = (int)(view.getHeight() * scale);

        // calcul position mini
        int minimapX = componentWidth - drawWidth - margin;
        int minimapY = componentHeight - drawHeight - margin;

        // conversion du point de clic, de l'emetteur vers la couche
        Point converted = SwingUtilities.convertPoint((Component)e.getSource(), e.getPoint(), layer);
        int ex = converted.x;
        int ey = converted.y;

        if (ex >= minimapX && ex <= minimapX + drawWidth &&
                ey >= minimapY && ey <= minimapY + drawHeight) {

            // Consumed so the click does not also reach the view underneath.
            e.consume();

            // calcul position relative au clic pour le shift
            int clickX = (int)((ex - minimapX) / scale);
            int clickY = (int)((ey - minimapY) / scale);

            // place clic au centre de la zone
            Rectangle newView = new Rectangle(
                    clickX - (viewport.getWidth()/2),
                    clickY - (viewport.getHeight()/2),
                    viewport.getWidth(),
                    viewport.getHeight()
            );

            view.scrollRectToVisible(newView);
        }
    }

}
