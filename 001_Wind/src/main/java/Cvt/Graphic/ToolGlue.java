/*
 * Groups graphs into a single graph: it keeps the glued list, marks each member with its glue, and
 * forwards drawing, moving, hit tests and editing to the members. Its bounds are the union of the
 * members' bounds, refreshed by updateRessources, which must run after members change or move. In
 * the XML the members are written as their creation indexes, so reading back needs those graphs
 * already in the reader's map. Nesting works because a glued glue reports the glue holding it, up
 * to the outermost.
 */
package Cvt.Graphic;

import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * Graphs glued together: they are drawn, moved and selected as one through the glue, which is
 * itself a graph of the page. A glue may be glued in another glue.
 */
public class ToolGlue extends ToolGraph {

    public static final String OPTION_KEY = "Glue";

    /**
     * Members in order of gluing; getGluedList returns this list as is.
     */
    protected final List<ToolGraph> _glued = new ArrayList<>();
    /**
     * Union of the members' full bounds, text included, used for the selection frame and hit
     * tests; the align bounds hold the union of their align bounds.
     */
    private final Rectangle2D _bounds = new Rectangle2D.Double();

    public ToolGlue() {
        super();
    }

    public List<ToolGraph> getGluedList() {
        return _glued;
    }

    /** Glues the graphs (they are then drawn and moved through this glue). */
    public void glue(List<? extends ToolGraph> tgs) {
        for (ToolGraph tg : tgs) {
            // A graph already glued here is skipped, so gluing it twice adds no duplicate.
            if (!_glued.contains(tg)) {
                _glued.add(tg);
                tg.setInGlue(this);
            }
        }
    }

    /** Frees the glued graphs. */
    public void unglue() {
        for (ToolGraph tg : _glued) {
            // A member now held by another glue keeps that glue; only links to this glue are cut.
            if (tg.getGlue() == this) {
                tg.setInGlue(null);
            }
        }
        _glued.clear();
    }

    @Override
    public ToolGlue getTopGlue() {
        // Climbs through the enclosing glues: a glue inside a glue inside a top glue returns the
        // top one.
        return isInGlue() ? getGlue().getTopGlue() : this;
    }

    @Override
    public Object clone() {
        try {
            // Built by reflection so the clone of a subclass keeps the subclass type; this needs a
            // no-argument constructor.
            ToolGlue glue = getClass().getDeclaredConstructor().newInstance();
            glue.copy(this);
            return glue;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        // The cast requires src to be a glue; only the bounds are copied here, not the members
        // list.
        _bounds.setRect(((ToolGlue) src)._bounds);
    }

    @Override
    protected String getXMLType() {
        return "glue";
    }

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        StringBuilder sb = new StringBuilder();
        for (ToolGraph tg : _glued) {
            // Indexes are joined by semicolons: members with indexes 3, 7 and 12 write
            // glued="3;7;12".
            sb.append(sb.length() > 0 ? ";" : "").append(tg.getCreateIdx());
        }
        out.write(" glued=\"" + sb + "\"");
    }

    @Override
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(map, helper);
        Object glued = map.get("glued");
        if (glued == null || glued.toString().isEmpty()) {
            return;
        }
        List<ToolGraph> tgs = new ArrayList<>();
        for (String id : glued.toString().split(";")) {
            // An index with no matching graph in the map is skipped; a non-numeric one makes
            // Long.valueOf throw.
            Object tg = helper.getGraphicsMap().get(Long.valueOf(id));
            if (tg instanceof ToolGraph graph) {
                tgs.add(graph);
            }
        }
        glue(tgs);
    }

    @Override
    public String getOptionKey() {
        return OPTION_KEY;
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    @Override
    public void updateRessources(Graphics2D g) {
        // Members are laid out first and their bounds then unioned: boxes (0,0,10,10) and
        // (20,5,10,10) give (0,0,30,15).
        Rectangle2D r = null, a = null;
        for (ToolGraph tg : _glued) {
            tg.updateRessources(g);
            if (r == null) {
                r = new Rectangle2D.Double();
                r.setRect(tg.getBounds(true));
                a = new Rectangle2D.Double();
                a.setRect(tg.getAlignBounds());
            } else {
                r.add(tg.getBounds(true));
                a.add(tg.getAlignBounds());
            }
        }
        // With no member, the previous bounds are kept.
        if (r != null) {
            _bounds.setRect(r);
            m_alignBounds.setRect(a);
        }
    }

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        for (ToolGraph tg : _glued) {
            // Members draw in glue order, so later ones paint over earlier ones.
            tg.doDraw(g, drawingInfo);
        }
    }

    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(java.awt.Color.black);
        g.draw(_bounds);
    }

    @Override
    public boolean intersect(Rectangle rect) {
        return rect.intersects(_bounds);
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }

    @Override
    public void translate(double dx, double dy, boolean relative) {
        for (ToolGraph tg : _glued) {
            // Each member moves relatively by the offset, then the bounds are rebuilt from their
            // new places.
            tg.translate(dx, dy, true);
        }
        updateRessources(null);
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        // A glue has no resize handles: a hit on a member selects it whole, and anything else
        // misses.
        return inside(e.getX(), e.getY()) ? Selected : NoSelect;
    }

    @Override
    public void drawForModifyHeatPoint(int heatPointID, int dx, int dy, Graphics2D g2d) {
        g2d.setXORMode(java.awt.Color.white);
        // The frame from the previous drag step is drawn again in XOR to erase it before the new
        // frame is drawn at the current offset.
        if (oldDx != 0 || oldDy != 0) {
            g2d.draw(new Rectangle2D.Double(_bounds.getX() + oldDx, _bounds.getY() + oldDy, _bounds.getWidth(), _bounds.getHeight()));
        }
        oldDx = dx;
        oldDy = dy;
        g2d.draw(new Rectangle2D.Double(_bounds.getX() + dx, _bounds.getY() + dy, _bounds.getWidth(), _bounds.getHeight()));
        g2d.setPaintMode();
    }

    @Override
    public void modifyHeatPoint(int heatPointID, int dx, int dy) {
    }

    @Override
    public boolean inside(double x, double y) {
        // A point hits the glue only on a member, not in the gaps between members.
        for (ToolGraph tg : _glued) {
            if (tg.inside(x, y)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean includeIn(int x, int y, int w, int h) {
        return new Rectangle2D.Double(x, y, w, h).intersects(m_alignBounds);
    }

    @Override
    public Rectangle2D getBounds(boolean includeInfo) {
        Rectangle2D r = new Rectangle2D.Double();
        r.setRect(_bounds);
        return r;
    }

    @Override
    public Point2D getCoord() {
        return new Point2D.Double(m_alignBounds.getX(), m_alignBounds.getY());
    }

    @Override
    public boolean setCoord(double x, double y) {
        // The offset from the current corner of the align bounds moves every member: setting
        // (50,50) on a glue at (30,20) moves each member by (20,30).
        translate(x - m_alignBounds.getX(), y - m_alignBounds.getY(), true);
        return true;
    }

    @Override
    public boolean setCoord(Point2D coord) {
        return setCoord(coord.getX(), coord.getY());
    }

    /** Editing a glue edits its first editable graph. */
    @Override
    public void setProperties() {
        // Only the first member that accepts edits is edited; a glue with no such member does
        // nothing.
        for (ToolGraph tg : _glued) {
            if (tg.isPropertiesModificable()) {
                tg.setProperties();
                return;
            }
        }
    }
}
