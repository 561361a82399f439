package Cvt.MiniMap;

import Cvt.Appl;

import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionAdapter;

import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

import lombok.Setter;

/**
 * Click or drag pans the main view. Ctrl-drag moves the minimap itself inside the viewport and
 * saves its position as margins.
 */
public abstract class CvtInteractiveMiniMap extends CvtMiniMap {

    private Point initialClickMove;

    /**
     * This parameter is used to enable the panning function on the minimap
     */
    @Setter
    private boolean enableViewInteract = true;
    /**
     * This parameter is used to enable the moving function of the minimap in the main view.
     */
    @Setter
    private boolean enableMovePanel = true;

    protected CvtInteractiveMiniMap(Appl appl, int layerId) {
        super(appl, layerId);
        makeInteractive();
    }

    protected CvtInteractiveMiniMap(Appl appl, int layerId, String style, String rectBrand) {
        super(appl, layerId, style, rectBrand);
        makeInteractive();
    }

    /**
     * Get the preferred top margin.
     *
     * @param def The default value
     * @return The margin
     */
    protected abstract int getPreferredTopMargine(final int def);

    protected abstract int getPreferredBottomMargine(final int def);

    protected abstract int getPreferredLeftMargine(final int def);

    protected abstract int getPreferredRightMargine(final int def);

    @Override
    public Point getPreferredLocation(final JScrollPane parent, final Dimension compSize) {
        final Point def = super.getPreferredLocation(parent, compSize);
        if (!enableMovePanel)
            return def;

        // if there is no margin given, return the default value
        final int marginTop = getPreferredTopMargine(-1);
        final int marginBottom = getPreferredBottomMargine(-1);
        // A negative margin means unset. The stored position is used only when each axis has at
        // least one margin set.
        if (marginTop < 0 && marginBottom < 0)
            return def;

        // if there is no margin given, return the default value
        final int marginLeft = getPreferredLeftMargine(-1);
        final int marginRight = getPreferredRightMargine(-1);
        if (marginLeft < 0 && marginRight < 0)
            return def;

        // Calculate the actual position depending on the margins
        final Dimension parentDim = getRealJScrollPaneSize(parent);
        final int y;
        // A set bottom margin wins over top. For example, parent height 600, minimap 150 and
        // bottom margin 20 give y = 430. Right wins over left the same way.
        if (marginBottom >= 0) {
            y = (int) parentDim.getHeight() - (int) compSize.getHeight() - marginBottom;
        } else {
            y = marginTop;
        }
        final int x;
        if (marginRight >= 0) {
            x = (int) parentDim.getWidth() - (int) compSize.getWidth() - marginRight;
        } else {
            x = marginLeft;
        }

        return new Point(x, y);
    }


    /**
     * Change the Cursor for the CvtMiniMap
     *
     * @param cursorType the type of the cursor.
     */
    @Override
    @SuppressWarnings("SameParameterValue")
    protected void setCursor(final int cursorType) {
        final Cursor cur = Cursor.getPredefinedCursor(cursorType);
        setCursor(cur);
    }


    /**
     * Control the MouseMotionLister and MouseListener of the MiniMapPanel
     */
    private void makeInteractive() {
        addMouseMotionListener(new MouseMotionAdapter() {
            @Override
            public void mouseDragged(final MouseEvent e) {
                // Ctrl-drag moves the panel; a plain drag pans the view.
                final boolean movePanel = (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0 && enableMovePanel;
                final Point relativePt = SwingUtilities.convertPoint(CvtInteractiveMiniMap.this, e.getPoint(), getParent());

                if (initialClickMove != null && movePanel) {
                    // The pointer is clamped to 1..view size - 1. For example, with view width
                    // 800, pointer x 900 counts as 799, so dragging past the view stops at its
                    // edge. The step is measured from the previous point, which then becomes the
                    // new reference.
                    final int clampedX = Math.min(Math.max(1, relativePt.x), getViewport().getView().getWidth() - 1);
                    final int clampedY = Math.min(Math.max(1, relativePt.y), getViewport().getView().getHeight() - 1);
                    final int deltaX = clampedX - initialClickMove.x;
                    final int deltaY = clampedY - initialClickMove.y;
                    initialClickMove.setLocation(clampedX, clampedY);
                    // An axis moves only if the pointer position, less the step, still falls
                    // inside the minimap. Otherwise that axis keeps its place.
                    int newX = getX() + (isInMiniMapPanelX(e.getX() - deltaX) ? deltaX:0);
                    int newY = getY() + (isInMiniMapPanelY(e.getY() - deltaY) ? deltaY:0);
                    final int newWidth = getWidth();
                    final int newHeight = getHeight();
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));

                    // make sure we can still see the mini map
                    if (isOverFlowingX(newX, newWidth))
                        newX = getX();
                    if (isOverFlowingY(newY, newHeight))
                        newY = getY();

                    // Saves only on an actual move, and each save marks the document modified.
                    if(enableMovePanel && (getX() != newX || getY() != newY)) {
                        setLocation(newX, newY);
                        userMoveSaveOption();
                    }
                } else if (enableViewInteract && !movePanel) {
                    moveViewOnEventClick(e);
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                }
            }
        });

        addMouseListener(new MouseAdapter() {

            @Override
            public void mousePressed(final MouseEvent e) {
                final boolean movePanel = (e.getModifiersEx() & MouseEvent.CTRL_DOWN_MASK) != 0 && enableMovePanel;
                if (enableMovePanel) {
                    // The start point is recorded whenever moving is enabled, even without Ctrl,
                    // so pressing Ctrl mid-drag can begin a move.
                    initialClickMove = SwingUtilities.convertPoint(CvtInteractiveMiniMap.this, e.getPoint(), getParent());
                }
                if (enableViewInteract && !movePanel) {
                    moveViewOnEventClick(e);
                    setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
                }else {
                    setCursor(Cursor.getDefaultCursor());
                }
            }

            @Override
            public void mouseReleased(final MouseEvent e) {
                // Clearing it ends any move; the next move needs a new press.
                initialClickMove = null;
                setCursor(Cursor.getDefaultCursor());
            }

            @Override
            public void mouseExited(final MouseEvent e) {
                setCursor(Cursor.getDefaultCursor());
            }
        });

    }


    /**
     * Move the Main doc View to the position clicked in the MiniMap.
     *
     * @param e input Event.
     */
	protected void moveViewOnEventClick(final MouseEvent e) {
        moveViewOfPage(e.getX(), e.getY());
    }

    /**
     * Return True when it touchs the left or the top border or when the MiniMap leaves the Doc View.
     */
    private boolean isOverFlowing(final int newPos, final int newSize, final int maxPos, final int marge) {
        // With marge 0, the position must be at least 0 and its far edge within maxPos.
        return newPos < marge || newSize + newPos + marge > maxPos;
    }

    private boolean isOverFlowingX(final int newX, final int newWidth) {
        return isOverFlowing(newX, newWidth, getViewport().getWidth(), 0);
    }

    private boolean isOverFlowingY(final int newY, final int newHeight) {
        return isOverFlowing(newY, newHeight, getViewport().getHeight(), 0);
    }

    /**
     * Bounds are strict: 0 and the width itself count as outside.
     */
    private boolean isInMiniMapPanelX(final int x) {
        return x > 0 && x < getWidth();
    }
    private boolean isInMiniMapPanelY(final int y) {
        return y > 0 && y < getHeight();
    }

    /**
     * Save the minimap location to the options
     */
    private void userMoveSaveOption() {
        final Component parent = getViewport();
        int marginTop = getY();
        // For example, viewport height 600 and a minimap at y 400 with height 150 give top 400 and
        // bottom 50. Only bottom 50 is kept, so the minimap stays bottom-anchored when the view
        // resizes.
        int marginBottom = parent.getHeight() - (getY() + getHeight());
        int marginLeft = getX();
        int marginRight = parent.getWidth() - (getX() + getWidth());
        // if one margin is bigger than the other for Y or X we persist only one, to keep the map in the same direction : Left and left, right ad right.
        if (marginTop < marginBottom) {
            marginBottom = -1;
        } else {
            marginTop = -1;
        }
        if (marginLeft < marginRight) {
            marginRight = -1;
        } else {
            marginLeft = -1;
        }
        saveMargines(marginTop, marginBottom, marginLeft, marginRight);
        doc.setModified(true);
    }


    /**
     * Save the margins for this minimap
     * @param marginTop    Margine above the minimap
     * @param marginBottom Margine below the minimap
     * @param marginLeft   Margine at the left of the minimap
     * @param marginRight  Margine at the right of the minimap
     */
    public abstract void saveMargines(final int marginTop, final int marginBottom, final int marginLeft, final int marginRight);
}
