/*
 * Scrolls a view by dragging it with the middle mouse button. The press records the point in
 * viewport coordinates, and each drag moves the visible rectangle by the distance from the last
 * point, then takes the new point as the reference. Release ends the drag. The listener must be
 * added to the view as mouse, mouse motion and hierarchy listener, so that a change of parent
 * finds the viewport again.
 */
package Cvt.Util.Swing;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.HierarchyEvent;
import java.awt.event.HierarchyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Scrolls a view shown in a scroll pane by dragging it with the middle button of the mouse.
 */
public class ViewDragScrollListener extends MouseAdapter implements HierarchyListener {

    private final JComponent _view;
    private JViewport _viewport;
    private Point _start;

    public ViewDragScrollListener(JComponent view) {
        _view = view;
        // Null while the view is not in a viewport; presses are then ignored until a parent change
        // finds one.
        _viewport = findViewport();
    }

    private JViewport findViewport() {
        return (JViewport) SwingUtilities.getAncestorOfClass(JViewport.class, _view);
    }

    @Override
    public void hierarchyChanged(HierarchyEvent e) {
        if ((e.getChangeFlags() & HierarchyEvent.PARENT_CHANGED) != 0) {
            _viewport = findViewport();
        }
    }

    @Override
    public void mousePressed(MouseEvent e) {
        // Viewport coordinates keep the reference fixed while the view scrolls under the mouse.
        _start = SwingUtilities.isMiddleMouseButton(e) && _viewport != null ? SwingUtilities.convertPoint(_view, e.getPoint(), _viewport) : null;
    }

    @Override
    public void mouseDragged(MouseEvent e) {
        if (_start == null) {
            return;
        }
        Point pt = SwingUtilities.convertPoint(_view, e.getPoint(), _viewport);
        Rectangle rect = _viewport.getViewRect();
        // Dragging 10 px left gives _start.x - pt.x = 10, so the rectangle moves 10 px right and
        // the content follows the mouse.
        rect.translate(_start.x - pt.x, _start.y - pt.y);
        _view.scrollRectToVisible(rect);
        _start = pt;
    }

    @Override
    public void mouseReleased(MouseEvent e) {
        _start = null;
    }
}
