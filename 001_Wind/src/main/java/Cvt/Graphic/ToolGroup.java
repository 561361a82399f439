/*
 * Draws a group as a box on its parent page, and opening it makes the group's page the current
 * one. setGroup links the tool and its group both ways. copy shares the group, clone gives the
 * copy its own cloned group, and cloneWithoutGroup leaves the group out. updateRessources places
 * the name and computes the selection bounds and link anchors that doDraw and links use. To create
 * a group with the mouse, a press on empty space centres the box on the mouse and the release runs
 * an undoable command that makes an empty group there.
 */
package Cvt.Graphic;

import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Document;
import Cvt.Util.Draw.ShapePaintConfiguration;

import Util.Graphics.TextPaintConfiguration;

import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * The box standing for a group on its parent page. It shows the group's name, or with
 * displayPage a reduced drawing of the group's page. Editing it opens the group.
 */
public class ToolGroup extends ToolNode {

    public static final String OPTION_KEY = "Group";
    public static final double DEFAULT_WIDTH = 80;
    public static final double DEFAULT_HEIGHT = 50;

    protected Group _group;
    private boolean _displayPage = false;

    /**
     * Starts as an 80 by 50 box.
     */
    public ToolGroup() {
        super();
        _width = DEFAULT_WIDTH;
        _height = DEFAULT_HEIGHT;
    }

    public ToolGroup(Group group) {
        this();
        setGroup(group);
    }

    public Group getGroup() {
        return _group;
    }

    /**
     * The group gets a link back to this tool; passing null leaves the old group's link back as it
     * is.
     */
    public void setGroup(Group group) {
        _group = group;
        if (group != null) {
            group.setToolGroup(this);
        }
    }

    public boolean getDisplayPage() {
        return _displayPage;
    }

    public void setDisplayPage(boolean displayPage) {
        _displayPage = displayPage;
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        ToolGroup grp = (ToolGroup) src;
        // The group is shared, not copied; clone and cloneWithoutGroup then replace or clear it.
        _group = grp._group;
        _displayPage = grp._displayPage;
    }

    /** A copy of the tool with a copy of its group. */
    @Override
    public Object clone() {
        if (_group == null) {
            return cloneWithoutGroup();
        }
        ToolGroup clone = cloneWithoutGroup();
        clone.setGroup((Group) _group.clone());
        return clone;
    }

    /** A copy of the tool alone (the tool of a mode has no group). */
    public ToolGroup cloneWithoutGroup() {
        try {
            // Reflection builds the copy as the same subclass, which needs a no-argument
            // constructor; if that fails, IllegalStateException is thrown.
            ToolGroup clone = getClass().getDeclaredConstructor().newInstance();
            clone.copy(this);
            // copy shared the source's group, so it is cleared here.
            clone._group = null;
            return clone;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    protected String getXMLType() {
        return "group";
    }

    @Override
    public String getInfo(Graphics2D g, boolean forToolTip) {
        return _group == null ? "" : _group.getName();
    }

    @Override
    public String getDisplayedName() {
        return getInfo(null, false);
    }

    @Override
    public boolean isPropertiesModificable() {
        return true;
    }

    /** Opens the group: its page becomes the current page. */
    @Override
    public void setProperties() {
        Document doc = getParentDoc();
        // Does nothing unless the tool belongs to a document and has a group.
        if (doc != null && _group != null) {
            doc.setCurrentPage(_group);
        }
    }

    protected ShapePaintConfiguration getBackGroundShapeCfg() {
        return getShapePaintCfg(BASE_CONFIG_ID);
    }

    protected TextPaintConfiguration getNameTxtCfg() {
        return getFontCfg(BASE_CONFIG_ID);
    }

    @Override
    public void updateRessources(Graphics2D g) {
        m_alignBounds.setRect(_x, _y, _width, _height);
        _drawTxt.setBorder(1);
        // Without a Graphics2D, the text is measured with the view's graphics once the tool is on
        // a page; if there are no graphics, the text keeps its previous size.
        if (g == null && getParentDoc() != null && getParentPage() != null) {
            g = getViewGraphics();
        }
        if (g != null) {
            TextPaintConfiguration font = getNameTxtCfg();
            computeDrawTxtDimension(g, font, _drawTxt);
        }
        // name centred in the box, or under it when the image or the page is drawn inside
        boolean under = _displayPage || getImageToDisplay() != null;
        // With _y 10, height 50 and a text 14 high, the name is centred at 10 + (50 - 14) / 2 =
        // 28; when placed under the box it sits at 10 + 50 + 2 = 62.
        double ty = under ? _y + _height + 2 : _y + (_height - _drawTxt.getHeight()) / 2;
        _drawTxt.setCoord(_x + (_width - _drawTxt.getWidth()) / 2, ty);
        // Selection spans the wider of box and text and grows by half a heat point on each side,
        // plus the text height when the text is under the box.
        _boundsSelect.setRect(Math.min(_x, _drawTxt.getX()) - getWidthHeatPoint() / 2, _y - getWidthHeatPoint() / 2,
                Math.max(_width, _drawTxt.getWidth()) + getWidthHeatPoint(),
                (under ? _height + _drawTxt.getHeight() + 2 : _height) + getWidthHeatPoint());
        refreshHeatPoint();
        // Type 1 is the change that ToolLink.update reacts to, which places the link ends on this
        // box again.
        notifyObservers(1);
    }

    @Override
    public void refreshHeatPoint() {
        super.refreshHeatPoint();
        // Outgoing links start at the middle of the right edge and incoming links end at the
        // middle of the left edge.
        _pointSrc.setLocation(_x + _width, _y + _height / 2);
        _pointDst.setLocation(_x, _y + _height / 2);
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        ShapePaintConfiguration shape = getBackGroundShapeCfg();
        shape.configureGraphic(g);
        shape.drawAndFillRectangle(g, _x, _y, _width, _height, true);
        ToolDrawImage img = getImageToDisplay();
        if (img != null) {
            img.drawImage(null, g, shape.getBgColor(), _x, _y, _width, _height);
        } else if (_displayPage && _group != null && !_group.isEmpty()) {
            drawPage(g, drawingInfo);
        }
        TextPaintConfiguration font = getNameTxtCfg();
        font.configureGraphics(g);
        _drawTxt.draw(g, null, font.getColor());
    }

    /** The group's page reduced into the box. */
    private void drawPage(Graphics2D g, DrawingInfos drawingInfo) {
        Rectangle2D content = _group.getBoundsOfPage(false);
        // An empty content size would make the scale divide by zero, so nothing is drawn.
        if (content.getWidth() <= 0 || content.getHeight() <= 0) {
            return;
        }
        // A 2-pixel margin is kept on each side: an 80 by 50 box with 400 by 100 content gives
        // min(76/400, 46/100) = 0.19, centred with an offset of 2 in x and 15.5 in y.
        double scale = Math.min((_width - 4) / content.getWidth(), (_height - 4) / content.getHeight());
        AffineTransform old = g.getTransform();
        Shape oldClip = g.getClip();
        g.clip(new Rectangle2D.Double(_x, _y, _width, _height));
        g.translate(_x + (_width - content.getWidth() * scale) / 2, _y + (_height - content.getHeight() * scale) / 2);
        g.scale(scale, scale);
        // Moves the content's top-left corner to the scaled origin.
        g.translate(-content.getX(), -content.getY());
        // A copy is changed so the caller's drawing flags stay as they were.
        DrawingInfos infos = drawingInfo == null ? new DrawingInfos() : drawingInfo.clone();
        infos.setDrawSelectionBounds(false);
        infos.setSelectionOnly(false);
        _group.draw(g, infos);
        // Transform and clip are restored so the name and later graphs are drawn unscaled and
        // unclipped.
        g.setTransform(old);
        g.setClip(oldClip);
    }

    // ------------------------------------------------------------- creation with the mouse

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        // super.onCreatePress sets _selectGraph; a press on empty space centres the new box on the
        // mouse.
        if (_selectGraph == null) {
            _x = e.getX() - _width / 2;
            _y = e.getY() - _height / 2;
        }
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        // With no graph under the press, the release creates a group; otherwise the base handling
        // applies.
        if (_selectGraph == null) {
            create(doc);
        } else {
            super.onCreateRelease(e, doc, g);
        }
    }

    /** A new empty group where the tool was pressed. */
    @Override
    public ToolGraph create(Document doc) {
        // The command gets the top-left corner computed at press, runs once through firstdo and is
        // then recorded for undo.
        CmdCreateGroupEmpty cmd = new CmdCreateGroupEmpty(doc, null, new Point2D.Double(_x, _y));
        cmd.firstdo();
        doc.addCommandUndo(cmd);
        return cmd.getToolGroup();
    }

    /** The group and its tool go together in the page tree. */
    @Override
    public boolean isLeaf() {
        // The tool is a leaf in the tree only while it has no group or an empty one.
        return _group == null || _group.isEmpty();
    }
}
