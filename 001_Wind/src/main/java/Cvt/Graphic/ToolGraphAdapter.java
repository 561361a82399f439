/*
 * Turns a ToolGraph into a mode tool that keeps the mouse handling but has no shape on the page.
 * Every hit test answers false or NoSelect, so the page never picks this tool under the mouse or
 * inside a selection rectangle. Drawing, moving and heat point edits do nothing. Bounds and
 * coordinates come back as new empty objects at the origin, and the tool is saved under the XML
 * type "tool".
 */
package Cvt.Graphic;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * A tool of a mode that is not itself a graph of a page (selection...): it only uses the mouse
 * behaviour of ToolGraph, and has no shape.
 */
public abstract class ToolGraphAdapter extends ToolGraph {

    @Override
    protected String getXMLType() {
        return "tool";
    }

    @Override
    public String getOptionKey() {
        return "Tool";
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
    }

    @Override
    public boolean intersect(Rectangle rect) {
        return false;
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }

    @Override
    public void translate(double dx, double dy, boolean relative) {
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        return NoSelect;
    }

    @Override
    public void drawForModifyHeatPoint(int heatPointID, int dx, int dy, Graphics2D g2d) {
    }

    @Override
    public void modifyHeatPoint(int heatPointID, int dx, int dy) {
    }

    @Override
    public boolean inside(double x, double y) {
        return false;
    }

    @Override
    public boolean includeIn(int x, int y, int w, int h) {
        return false;
    }

    /**
     * A new rectangle is built on each call, so a caller that changes it changes nothing in the
     * tool.
     */
    @Override
    public Rectangle2D getBounds(boolean includeInfo) {
        return new Rectangle2D.Double();
    }

    @Override
    public Point2D getCoord() {
        return new Point2D.Double();
    }

    /**
     * There is no position to set, so false tells the caller that nothing moved.
     */
    @Override
    public boolean setCoord(double x, double y) {
        return false;
    }

    @Override
    public boolean setCoord(Point2D coord) {
        return false;
    }
}
