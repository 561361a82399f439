/*
 * Adds drag-to-resize on the right edge of a JPanel by attaching mouse listeners. A press within
 * the last RESIZE_MARGIN pixels records the start width and click point. Dragging then sets the
 * width to the start width plus the horizontal drag distance, keeping the height, and release
 * resets the state and cursor. The state lives in one-element arrays because the anonymous
 * listeners can only capture effectively final locals.
 */
package Wind.Ui.Component;

import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JPanel;

public class ResizablePanel {

    private static final int RESIZE_MARGIN = 10; // Margin in pixels for triggering resize

    public static void makeResizable(JPanel panel) {
        final Point[] initialClick = new Point[1];
        final boolean[] resizing = {false};
        final int[] initialSize = {0};

        panel.addMouseListener(new MouseAdapter() {
            @Override
            public void mousePressed(MouseEvent e) {
                if (isInResizeArea(panel, e.getPoint())) {
                    initialSize[0] = panel.getWidth();
                    initialClick[0] = e.getPoint();
                    resizing[0] = true;
                }
            }
            
            @Override
            public void mouseExited(MouseEvent e) {
				// During a drag the pointer may leave the panel; the resize cursor is kept until
				// release.
				if(!resizing[0])
				{
					panel.setCursor(Cursor.getDefaultCursor());
				}
			}
            
            @Override
            public void mouseReleased(MouseEvent e) {
                initialClick[0] = null;
                resizing[0] = false;
                initialSize[0] = 0;
                panel.setCursor(Cursor.getDefaultCursor());
            }
        });

        panel.addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseMoved(MouseEvent e) {
                if (isInResizeArea(panel, e.getPoint())) {
                    panel.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
                } else {
                    panel.setCursor(Cursor.getDefaultCursor());
                }
            }

            @Override
            public void mouseDragged(MouseEvent e) {
                if (resizing[0]) {
                    // Example: a start width of 200, a press at x=195 and a drag to x=240 give a
                    // width of 245.
                    int newWidth = initialSize[0] + (e.getX() - initialClick[0].x);
                    panel.setSize(new Dimension(newWidth, panel.getHeight()));
                    panel.revalidate();
                }
            }
        });
    }

    private static boolean isInResizeArea(JPanel panel, Point p) {
        int width = panel.getWidth();
        // Only the x coordinate is tested, over the full height. For example, a width of 300 makes
        // any x of 290 or more the resize area.
        return p.x >= width - RESIZE_MARGIN;
    }
}
