/*
 * Models a resizable rectangular graphic placed at _x, _y with size _width, _height. It also keeps
 * a selection rectangle padded by the heat-point width, with four corner handles derived from it.
 * updateRessources must follow any change of position or size: it rebuilds the selection
 * rectangle, repositions the handles through refreshHeatPoint and copies the result into the align
 * bounds used for hit tests. A handle drag goes through getHeatPoint, then repeated
 * drawForModifyHeatPoint and displayReticule calls that XOR-draw a preview, then modifyHeatPoint,
 * which turns the final delta into an undoable CmdDrawModifyHeatPoint. The shape also listens to
 * the document's image collection, refreshing when the first image of its own list changes, and
 * saves x, y and that list to XML.
 */
package Cvt.Graphic;

import Cvt.ApplFrame;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Images.DocImage;
import Cvt.Images.DocImagesListListener;
import Cvt.Images.ToolNodeImagesList;
import Cvt.Import.XMLHelperReader;
import Cvt.Util.Draw.StrokeUtils;
import Cvt.View;

import Util.IO.IndentWriter;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Icon;

import org.xml.sax.SAXParseException;

public abstract class ToolDraw extends ToolGraph implements DocImagesListListener, ToolDrawImageProvider {
    /**
     * Handle IDs: the first digit picks the left (1) or right (2) edge and the second the top (1)
     * or bottom (2) edge, matching the positions set in refreshHeatPoint.
     */
    protected static final int NODE_HEAT_POINT11 = 11;
    protected static final int NODE_HEAT_POINT12 = 12;
    protected static final int NODE_HEAT_POINT21 = 21;
    protected static final int NODE_HEAT_POINT22 = 22;
    protected double _x;
    protected double _y;
    protected double _width;
    protected double _height;
    /**
     * Equals the drawn rectangle grown by half a heat-point width on each side; rebuilt by
     * updateRessources and used as the base for the handles, getBounds and the hit tests.
     */
    protected Rectangle2D _boundsSelect = new Rectangle2D.Double();
    protected Rectangle2D _heatPoint11;
    protected Rectangle2D _heatPoint12;
    protected Rectangle2D _heatPoint21;
    protected Rectangle2D _heatPoint22;

    /**
     * Allocates the rectangles so inside, drawRectSelect and getHeatPoint can use them before the
     * first updateRessources; until then they are empty rectangles at the origin.
     */
    protected ToolDraw() {
        _boundsSelect = new Rectangle2D.Double();
        _heatPoint11 = new Rectangle2D.Double();
        _heatPoint12 = new Rectangle2D.Double();
        _heatPoint21 = new Rectangle2D.Double();
        _heatPoint22 = new Rectangle2D.Double();
    }

    @Override
    public void copy(ToolGraph src) {
        assert (src instanceof ToolDraw);
        super.copy(src);
        ToolDraw Src = (ToolDraw) src;
        _x = Src._x;
        _y = Src._y;
        _width = Src._width;
        _height = Src._height;
        // The image list is shared by reference between both objects, and no listener is
        // registered here, unlike setImagesList.
        _toolImages = Src._toolImages;
        // Each rectangle is duplicated through getBounds2D so later resizing of one object leaves
        // the other's selection and handles unchanged; a null source rectangle keeps this object's
        // own.
        if (Src._boundsSelect != null) {
            _boundsSelect = Src._boundsSelect.getBounds2D();
        }
        if (Src._heatPoint11 != null) {
            _heatPoint11 = Src._heatPoint11.getBounds2D();
        }
        if (Src._heatPoint12 != null) {
            _heatPoint12 = Src._heatPoint12.getBounds2D();
        }
        if (Src._heatPoint21 != null) {
            _heatPoint21 = Src._heatPoint21.getBounds2D();
        }
        if (Src._heatPoint22 != null) {
            _heatPoint22 = Src._heatPoint22.getBounds2D();
        }
    }

    @Override
    protected String getXMLType() {
        return "draw";
    }

    @Override
    public boolean isResizable() {
        return true;
    }

    @Override
    protected void writeContentXML(IndentWriter out) throws IOException {
        super.writeContentXML(out);
        // Images are written only when the list holds at least one entry, so an empty list leaves
        // no trace in the XML.
        if (hasDocImage()) {
            out.write("\n");
            getImagesList().writeExternalXML(out);
        }
    }

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        out.write(" x=\"");
        out.write(String.valueOf(_x));
        out.write("\" y=\"");
        out.write(String.valueOf(_y));
        out.write("\"");
    }

    /**
     * A missing attribute and an unparsable number both end in the catch and are reported as a
     * SAXParseException at the reader's current position.
     */
    @Override
    public void readExternalXML(Map attMap, XMLHelperReader helper) throws SAXParseException {
        double x, y;
        try {
            x = Double.parseDouble(attMap.get("x").toString());
            y = Double.parseDouble(attMap.get("y").toString());
        }
        catch (Exception e) {
            throw new SAXParseException("Invalid coord", helper.getLocator());
        }
        // Out-of-page coordinates are pulled back onto the current page: with a page 800 wide, x =
        // 900 becomes 750, and a negative x or y becomes 24 or 11; the size is not adjusted.
        Dimension dim = helper.getCurPage().getSize();
        if (x > dim.width) {
            x = dim.width - 50;
        }
        if (y > dim.height) {
            y = dim.height - 50;
        }
        if (x < 0) {
            x = 24;
        }
        if (y < 0) {
            y = 11;
        }
        // The position is stored before the base class reads the remaining attributes.
        setCoord(x, y);
        super.readExternalXML(attMap, helper);
    }

    public Rectangle2D getBoundsSelect() {
        return _boundsSelect;
    }

    /**
     * Shared result buffer for getBounds: every call overwrites and returns this same object, so a
     * caller that keeps the rectangle across calls needs its own copy.
     */
    private final Rectangle2D ret = new Rectangle2D.Double();

    /**
     * With handles, the selection rectangle grows by a full heat-point width on each side;
     * without, it shrinks by half a width, undoing the padding of updateRessources. Example with
     * width 6, x = 100, width 40: _boundsSelect starts at 97 with width 46, withHP gives 91 and
     * 58, without gives 100 and 40.
     */
    @Override
    public final Rectangle2D getBounds(boolean withHP) {
        double marge_out = getWidthHeatPoint();
        if (withHP) {
            ret.setFrame(_boundsSelect.getX() - marge_out,
                         _boundsSelect.getY() - marge_out,
                         _boundsSelect.getWidth() + 2 * marge_out,
                         _boundsSelect.getHeight() + 2 * marge_out);
        }
        else {
            ret.setFrame(_boundsSelect.getX() + marge_out / 2,
                         _boundsSelect.getY() + marge_out / 2,
                         _boundsSelect.getWidth() - marge_out,
                         _boundsSelect.getHeight() - marge_out);
        }
        return ret;
    }

    public double getX() {
        return _x;
    }

    public double getY() {
        return _y;
    }

    /**
     * Only stores the position; selection rectangle and handles stay stale until updateRessources
     * runs, unlike translate, which calls it.
     */
    @Override
    public boolean setCoord(double x, double y) {
        _x = x;
        _y = y;
        return true;
    }

    @Override
    public boolean setCoord(Point2D pt) {
        _x = pt.getX();
        _y = pt.getY();
        return true;
    }

    @Override
    public Point2D getCoord() {
        return new Point2D.Double(_x, _y);
    }

    public final double getWidth() {
        return _width;
    }

    /**
     * Stores the size without refreshing selection bounds or handles; CmdDrawModifyHeatPoint calls
     * updateRessources afterwards.
     */
    public boolean setWidth(double width) {
        _width = width;
        return true;
    }

    public final double getHeight() {
        return _height;
    }

    public boolean setHeight(double height) {
        _height = height;
        return true;
    }

    /**
     * Handles are tested besides the selection rectangle because each one extends half its width
     * outside it.
     */
    @Override
    public boolean inside(double x, double y) {
        return _boundsSelect.contains(x, y) || _heatPoint11.contains(x, y) || _heatPoint12.contains(x, y) || _heatPoint21.contains(x, y) || _heatPoint22.contains(x, y);
    }

    /**
     * Uses the align bounds, which updateRessources keeps equal to the selection rectangle.
     */
    @Override
    public boolean includeIn(int x, int y, int width, int height) {
        return getAlignBounds().intersects(x, y, width, height);
    }

    /**
     * Resetting oldDx and oldDy marks that no preview is on screen yet, so the first
     * drawForModifyHeatPoint has nothing to erase. Handles take precedence over the body only on a
     * selected, resizable shape, and the test order settles overlaps on very small shapes.
     */
    @Override
    public final int getHeatPoint(MouseEvent event) {
        oldDy = 0;
        oldDx = 0;
        if (isSelected() && isResizable()) {
            if (_heatPoint11.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT11;
            }
            if (_heatPoint12.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT12;
            }
            if (_heatPoint21.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT21;
            }
            if (_heatPoint22.contains(event.getX(), event.getY())) {
                return NODE_HEAT_POINT22;
            }
        }
        if (inside(event.getX(), event.getY())) {
            return Selected;
        }
        return NoSelect;
    }

    /**
     * Dessin du contour lors du déplacement du point
     */
    protected void drawFMHPOld(int id, double dx, double dy, Graphics2D g) {
        // Draws the outline the selection rectangle would have after the given handle moved by dx,
        // dy; an unknown ID yields no rectangle and nothing is drawn.
        g.setColor(Color.black);
        Rectangle2D r = getRectAfterResize(getBoundsSelect(), id, dx, dy);
        if (r != null) {
            g.draw(r);
        }
    }

    /**
     * This method is called for each move of a heat point.
     * Don't redim or translate here but only draw the new position
     */
    @Override
    public void drawForModifyHeatPoint(int ID, int dx, int dy, Graphics2D g) {
        // In XOR mode drawing the same outline twice restores the pixels, so the previous preview
        // at oldDx, oldDy is drawn again to erase it before the new one is drawn and remembered; a
        // zero delta counts as no preview.
        g.setXORMode(Color.white);
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        oldDx = dx;
        oldDy = dy;
        if (oldDx != 0 || oldDy != 0) {
            drawFMHPOld(ID, oldDx, oldDy, g);
        }
        // Restores paint mode so later drawing on the same Graphics is not XORed.
        g.setPaintMode();
    }

    /**
     * Undoable resize: _dox, _doy are a size change passed to offset and _dtx, _dty a position
     * change passed to translate, as produced by getCoordsModifyHeatPoint.
     */
    static class CmdDrawModifyHeatPoint extends Command {

        ToolDraw _draw;
        int _dox, _doy, _dtx, _dty;
        /**
         * Size before the last redo, restored by undo because redo may raise the size to the
         * minimum beyond what reversing the deltas would give.
         */
        double _oldWidth, _oldHeight;

        public CmdDrawModifyHeatPoint(Document doc, ToolDraw draw, int dox, int doy, int dtx, int dty) {
            super(doc);
            _draw = draw;
            _dox = dox;
            _doy = doy;
            _dtx = dtx;
            _dty = dty;
        }

        @Override
        public boolean isUndoable() {
            return true;
        }

        @Override
        public void firstdo() {
            // A command whose deltas are all zero is flagged without effect instead of being
            // applied.
            if (_dox == 0 && _doy == 0 && _dtx == 0 && _dty == 0) {
                withoutEffect = true;
            }
            else {
                redo();
            }
        }

        @Override
        public void redo() {
            // The clip area is added before and after the change so the refresh repaints both
            // where the shape was and where it ends up.
            addClipArea(_draw.getBounds());
            _oldWidth = _draw.getWidth();
            _oldHeight = _draw.getHeight();
            // Translate gets force false, so a glued shape keeps its position while its size still
            // changes.
            _draw.offset(_dox, _doy);
            _draw.translate(_dtx, _dty, false);
            // Each side is kept at least one heat-point width: width 10 dragged 15 left at the
            // bottom-right handle gives -5, which becomes the heat-point width.
            int wd = _draw.getWidthHeatPoint();
            if (_draw.getWidth() < wd) {
                _draw.setWidth(wd);
            }
            if (_draw.getHeight() < wd) {
                _draw.setHeight(wd);
            }
            // Rebuilds selection bounds and handles before the second clip area is taken from
            // getBounds.
            _draw.updateRessources(null);
            addClipArea(_draw.getBounds());
            _doc.setModified(true);
            refresh();
        }

        @Override
        public void undo() {
            addClipArea((_draw.getBounds()));
            // Reverses the deltas in the same order, then sets the saved size so a size raised to
            // the minimum in redo is undone too.
            _draw.offset(-_dox, -_doy);
            _draw.translate(-_dtx, -_dty, false);
            _draw.setWidth(_oldWidth);
            _draw.setHeight(_oldHeight);
            _draw.updateRessources(null);
            addClipArea((_draw.getBounds()));
            _doc.setModified(true);
            refresh();
        }

    }

    /**
     * Receives the final drag delta; clearing oldDx and oldDy ends the preview state. A non-zero
     * delta becomes a command that is run once with firstdo and then pushed on the document's undo
     * stack; an unknown handle ID yields no command and nothing happens.
     */
    @Override
    public void modifyHeatPoint(int ID, int dx, int dy) {
        oldDy = 0;
        oldDx = 0;
        Document doc = getParentDoc();
        if (dx != 0 || dy != 0) {
            Command cmd = getCommandModifyHeatPoint(ID, dx, dy);
            if (cmd != null) {
                cmd.firstdo();
                doc.addCommandUndo(cmd);
            }
        }
    }

    /**
     * Returns {width change, height change, x move, y move} for a drag on handle ID, keeping the
     * opposite corner fixed. For NODE_HEAT_POINT11 with dx = 10, dy = 5 it gives {-10, -5, 10, 5}:
     * x moves right 10 and width shrinks 10, so the right edge stays. ID 1 only moves the shape;
     * other IDs return null.
     */
    public static int[] getCoordsModifyHeatPoint(int ID, int dx, int dy) {
        switch (ID) {
            case 1:
                return new int[]{0, 0, dx, dy};
            case NODE_HEAT_POINT11:
                return new int[]{-dx, -dy, dx, dy};
            case NODE_HEAT_POINT12:
                return new int[]{-dx, dy, dx, 0};
            case NODE_HEAT_POINT21:
                return new int[]{dx, -dy, 0, dy};
            case NODE_HEAT_POINT22:
                return new int[]{dx, dy, 0, 0};
        }
        return null;
    }

    protected Command getCommandModifyHeatPoint(int id, int dx, int dy) {
        Document doc = getParentDoc();
        int[] newPos = getCoordsModifyHeatPoint(id, dx, dy);
        if (newPos == null) {
            return null;
        }
        return new CmdDrawModifyHeatPoint(doc, this, newPos[0], newPos[1], newPos[2], newPos[3]);
    }

    /**
     * Changes size only; position is changed through translate.
     */
    protected void offset(int dx, int dy) {
        _width += dx;
        _height += dy;
    }

    /**
     * A glued shape ignores the move unless force is set; otherwise the preview deltas are reset
     * and the derived rectangles rebuilt at once.
     */
    @Override
    public void translate(double dx, double dy, boolean force) {
        if (isInGlue() && !force) {
            return;
        }
        oldDy = 0;
        oldDx = 0;
        _x += dx;
        _y += dy;
        updateRessources(null);
    }

    /**
     * Centres a square of heat-point width on each corner of the selection rectangle: 11 top-left,
     * 12 bottom-left, 21 top-right, 22 bottom-right. A missing handle is created as a
     * java.awt.Rectangle before being framed.
     */
    public void refreshHeatPoint() {
        double hpWidth = getWidthHeatPoint();
        if (_heatPoint11 == null) {
            _heatPoint11 = new Rectangle();
        }
        _heatPoint11.setFrame(_boundsSelect.getX() - hpWidth / 2,
                              _boundsSelect.getY() - hpWidth / 2,
                              hpWidth, hpWidth);
        if (_heatPoint12 == null) {
            _heatPoint12 = new Rectangle();
        }
        _heatPoint12.setFrame(_boundsSelect.getX() - hpWidth / 2,
                              _boundsSelect.getY() + _boundsSelect.getHeight() - hpWidth / 2,
                              hpWidth, hpWidth);
        if (_heatPoint21 == null) {
            _heatPoint21 = new Rectangle();
        }
        _heatPoint21.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - hpWidth / 2,
                              _boundsSelect.getY() - hpWidth / 2,
                              hpWidth, hpWidth);
        if (_heatPoint22 == null) {
            _heatPoint22 = new Rectangle();
        }
        _heatPoint22.setFrame(_boundsSelect.getX() + _boundsSelect.getWidth() - hpWidth / 2,
                              _boundsSelect.getY() + _boundsSelect.getHeight() - hpWidth / 2,
                              hpWidth, hpWidth);
    }

    /**
     * Draws a dashed selection outline with filled handles; the previous stroke is restored, but
     * the colour stays black.
     */
    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        Stroke oldStroke = g.getStroke();
        g.setStroke(StrokeUtils.DASHED_5);
        g.setColor(Color.black);
        g.draw(_boundsSelect);
        g.fill(_heatPoint11);
        g.fill(_heatPoint12);
        g.fill(_heatPoint21);
        g.fill(_heatPoint22);
        g.setStroke(oldStroke);
    }

    /**
     * Default look: a white-filled rectangle with a black border at the stored position and size,
     * not the padded selection rectangle.
     */
    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(Color.white);
        g.fill(new Rectangle2D.Double(_x, _y, _width, _height));
        g.setColor(Color.black);
        g.draw(new Rectangle2D.Double(_x, _y, _width, _height));
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }

    /**
     * Pads the stored rectangle by half a heat-point width per side, then repositions the handles
     * and copies the result into the align bounds; refreshHeatPoint reads _boundsSelect, so it
     * must come after. The Graphics argument is unused here, so callers pass null.
     */
    @Override
    public void updateRessources(Graphics2D g) {
        _boundsSelect.setRect(_x - getWidthHeatPoint() / 2,
                              _y - getWidthHeatPoint() / 2,
                              _width + getWidthHeatPoint(),
                              _height + getWidthHeatPoint());
        refreshHeatPoint();
        m_alignBounds.setRect(_boundsSelect);
    }

    /**
     * Images attached to this shape; only the first entry is displayed or watched.
     */
    private ToolNodeImagesList _toolImages = null;

    /**
     * Unregisters from the document's image collection before swapping lists and registers again
     * only when the new list is non-empty, so listening follows whether this shape has an image.
     */
    public void setImagesList(ToolNodeImagesList images) {
        if (hasDocImage()) {
            m_ParentDoc.getGenInfo().getImages().removeListener(this);
        }
        _toolImages = images;
        if (hasDocImage()) {
            m_ParentDoc.getGenInfo().getImages().addListener(this);
        }
    }

    public ToolNodeImagesList getImagesList() {
        return _toolImages;
    }

    protected boolean hasDocImage() {
        return (_toolImages != null && !_toolImages.isEmpty());
    }

    /**
     * Reacts only when the event's image has the ID of the first image in this list; the remove
     * and change callbacks apply the same filter.
     */
    @Override
    public void fireImageAdded(DocImage img) {
        if (hasDocImage() && img.getId() == _toolImages.get(0).getId()) {
            updateBufferedImgFromList();
        }
    }

    @Override
    public void fireImageListChanged() {

    }

    @Override
    public void fireImageRemove(DocImage img) {
        if (hasDocImage() && img.getId() == _toolImages.get(0).getId()) {
            updateBufferedImgFromList();
        }
    }

    @Override
    public void fireImageChanged(DocImage img) {
        if (hasDocImage() && img.getId() == _toolImages.get(0).getId()) {
            updateBufferedImgFromList();
        }
    }

    /**
     * Selects whether getImageWidth and getImageHeight report the image's own size or the default
     * 45 by 34.
     */
    private boolean _fixedImgSize = false;

    public final void setFixedImgSize(boolean fixedImgSize) {
        _fixedImgSize = fixedImgSize;
    }

    /**
     * Without a parent document nothing happens; otherwise the graphic manager is told this shape
     * changed on its page and the derived rectangles are rebuilt.
     */
    public final void updateBufferedImgFromList() {
        if (m_ParentDoc == null) {
            return;
        }
        getParentDoc().getGraphicManager().fireGraphChange(getParentPage(), this);
        updateRessources(null);
    }

    public final void initializeImage() {
        if (hasDocImage()) {
            updateRessources(null);
            updateBufferedImgFromList();
        }
    }

    /**
     * Looks the first image up by ID in the document's collection, so the result is the document's
     * entry for that ID rather than the object held in the list.
     */
    @Override
    public DocImage getDocImageToDisplay() {
        if (!hasDocImage()) {
            return null;
        }
        DocImage img = _toolImages.get(0);
        return m_ParentDoc.getGenInfo().getImages().getWithId(img.getId());
    }

    /**
     * Cache handed to ToolDrawImageProvider, keyed by adapter class, so it holds at most one
     * adapter of each kind for this shape.
     */
    private final Map<Class<? extends ToolDrawImage>, ToolDrawImage> proxies = new HashMap<>();

    @Override
    public ToolDrawImage getImageToDisplay() {
        return ToolDrawImageProvider.getImageToDisplay(this, proxies);
    }

    /**
     * Falls back to 45 when the size is not fixed, no image is available or the adapter throws
     * IllegalAccessException; the image width is truncated to int.
     */
    public int getImageWidth() {
        ToolDrawImage docImg = getImageToDisplay();
        if (!_fixedImgSize || docImg == null) {
            return 45;
        }
        try {
            return (int) docImg.getImageWidth();
        }
        catch (IllegalAccessException e) {
            return 45;
        }
    }

    /**
     * Same rules as getImageWidth, with a default of 34.
     */
    public int getImageHeight() {
        ToolDrawImage docImg = getImageToDisplay();
        if (!_fixedImgSize || docImg == null) {
            return 34;
        }
        try {
            return (int) docImg.getImageHeight();
        }
        catch (IllegalAccessException e) {
            return 34;
        }
    }

    /**
     * Returns null without an image; otherwise an icon scaled to the application's square icon
     * size.
     */
    @Override
    public Icon getDisplayedIcon() {
        ToolDrawImage docImg = getImageToDisplay();
        if (docImg == null) {
            return null;
        }
        return docImg.getIcon(null, ApplFrame.getIconSize(), ApplFrame.getIconSize());
    }

    /**
     * Tests the selection rectangle directly rather than the align bounds used by includeIn;
     * updateRessources keeps both equal.
     */
    @Override
    public boolean intersect(Rectangle rectangle) {
        return rectangle.intersects(_boundsSelect);
    }

    @Override
    public String toString() {
        StringBuffer sb = new StringBuffer();
        sb.append(getInfo(null));
        return sb.toString();
    }

    /**
     * During a handle drag (any ID other than -1 or 1) on a resizable shape, draws the resize
     * crosshair at the last preview delta; moves and other cases go to the base class.
     */
    @Override
    public void displayReticule(Document doc, MouseEvent e, java.awt.Graphics g, int heatpointID) {
        if (isResizable() && heatpointID != -1 && heatpointID != 1) {
            int dx = oldDx;
            int dy = oldDy;
            drawReticuleRedim(dx, dy, g, heatpointID);
            return;
        }
        super.displayReticule(doc, e, g, heatpointID);
    }

    /**
     * Applies the handle rules of getCoordsModifyHeatPoint to a new rectangle for previewing. For
     * NODE_HEAT_POINT22 on (0, 0, 40, 30) with dx = 5, dy = -10 it gives (0, 0, 45, 20). ID 1
     * moves the whole rectangle; other IDs return null.
     */
    public static Rectangle2D getRectAfterResize(Rectangle2D r,
                                                 int heatPoint,
                                                 double dx,
                                                 double dy) {
        switch (heatPoint) {
            case 1:
                return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy,
                                              r.getWidth(), r.getHeight());
            case NODE_HEAT_POINT11:
                return new Rectangle2D.Double(r.getX() + dx, r.getY() + dy,
                                              r.getWidth() - dx,
                                              r.getHeight() - dy);
            case NODE_HEAT_POINT12:
                return new Rectangle2D.Double(r.getX() + dx, r.getY(),
                                              r.getWidth() - dx,
                                              r.getHeight() + dy);
            case NODE_HEAT_POINT21:
                return new Rectangle2D.Double(r.getX(), r.getY() + dy,
                                              r.getWidth() + dx,
                                              r.getHeight() - dy);
            case NODE_HEAT_POINT22:
                return new Rectangle2D.Double(r.getX(), r.getY(),
                                              r.getWidth() + dx,
                                              r.getHeight() + dy);
            default:
                return null;
        }
    }

    /**
     * Last crosshair position, shared by all instances; 0, 0 means no crosshair is drawn.
     */
    protected static int __oldCoordX = 0;
    protected static int __oldCoordY = 0;
    /**
     * An ID that matches no handle, so drawReticuleRedim erases the old crosshair and draws none.
     */
    protected static int Clear = -1;

    /**
     * Works on the static selected graph, not an instance: it takes the centre of its align bounds
     * after the pending resize and XOR-draws a vertical and a horizontal line through it across
     * the document size. The previous crosshair is drawn again first to erase it. Align bounds
     * (10, 10, 40, 20) dragged at NODE_HEAT_POINT22 by 20, 0 give centre (40, 20).
     */
    protected static void drawReticuleRedim(int dx, int dy, Graphics g, int heatpointID) {
        assert (_selectGraph != null);
        if (!(_selectGraph instanceof ToolDraw)) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        Document doc = _selectGraph.getParentDoc();
        Rectangle2D r = getRectAfterResize(_selectGraph.getAlignBounds(), heatpointID, dx, dy);
        Dimension d = doc.getCurrentSize();
        // A null rectangle, as for Clear, gives 0, 0, which erases the old lines without drawing
        // new ones and resets the stored position.
        int x = (r == null ? 0 : (int) r.getCenterX());
        int y = (r == null ? 0 : (int) r.getCenterY());
        g.setXORMode(view.getBackground());
        g.setColor(Color.black);
        if (__oldCoordX != 0 || __oldCoordY != 0) {
            g.drawLine(__oldCoordX, 0, __oldCoordX, d.height);
            g.drawLine(0, __oldCoordY, d.width, __oldCoordY);
        }
        __oldCoordX = x;
        __oldCoordY = y;
        if (__oldCoordX != 0 || __oldCoordY != 0) {
            g.drawLine(__oldCoordX, 0, __oldCoordX, d.height);
            g.drawLine(0, __oldCoordY, d.width, __oldCoordY);
        }
        g.setPaintMode();
    }

    /**
     * Erases the resize crosshair through the Clear ID only while the reticule is shown, then lets
     * the base class clear its own.
     */
    @Override
    public void clearReticule(Graphics g) {
        if (_selectGraph == null) {
            return;
        }
        View view = _selectGraph.getView();
        if (view == null) {
            return;
        }
        if (displayReticule()) {
            drawReticuleRedim(0, 0, g, Clear);
        }
        super.clearReticule(g);
    }

}
