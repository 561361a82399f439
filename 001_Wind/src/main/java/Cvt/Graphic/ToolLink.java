package Cvt.Graphic;

import Cvt.Cmd.CmdCreateLink;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.View;

import Util.IO.IndentWriter;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * A link from a source node to a destination node, drawn through _points (the first and last
 * points follow the nodes). It observes both nodes.
 * <p>As a tool of a mode, a press on a node starts a link and the release on another node creates
 * it (through create).
 */
public abstract class ToolLink extends AbstractToolLine implements NodeObserver {

    /** Distance under which the mouse is on the line. */
    protected static final double LINE_TOLERANCE = 4;

    protected ToolNode _src;
    protected ToolNode _dest;
    protected final List<Point2D> _points = new ArrayList<>();
    private final Rectangle2D _bounds = new Rectangle2D.Double();
    /** End of the rubber line drawn while the link is being created. */
    private Point2D _dragPoint;

    protected ToolLink() {
        _points.add(new LinkPoint());
        _points.add(new LinkPoint());
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        ToolLink link = (ToolLink) src;
        _points.clear();
        for (Point2D pt : link._points) {
            _points.add(new LinkPoint(pt));
        }
    }

    // ------------------------------------------------------------- connection

    public ToolNode getSource() {
        return _src;
    }

    public ToolNode getDestination() {
        return _dest;
    }

    /** Sets both ends, without attaching the link to them. */
    public void setConnect(ToolNode src, ToolNode dst) {
        _src = src;
        _dest = dst;
    }

    /** Sets both ends and attaches the link to them; with update, the ends are placed again. */
    public void setConnectAndAttach(ToolNode src, ToolNode dst, boolean update) {
        detach();
        setConnect(src, dst);
        attach();
        if (update) {
            updateModifyLinkPoint(0);
            updateModifyLinkPoint(_points.size() - 1);
            updateRessources(null);
        }
    }

    /** The link observes its ends. */
    public void attach() {
        if (_src != null) {
            _src.attach(this);
        }
        if (_dest != null) {
            _dest.attach(this);
        }
    }

    public void detach() {
        if (_src != null) {
            _src.detach(this);
        }
        if (_dest != null) {
            _dest.detach(this);
        }
    }

    @Override
    public void update(NodeObservable node, int type) {
        if (type != 1) {
            return;
        }
        if (node == _src) {
            updateModifyLinkPoint(0);
        }
        if (node == _dest) {
            updateModifyLinkPoint(_points.size() - 1);
        }
        updateAlignBounds();
        updateBounds();
        if (withText()) {
            Point2D middle = getMiddlePoint();
            _drawTxt.setCoord(middle.getX() - _drawTxt.getWidth() / 2, middle.getY() - _drawTxt.getHeight() / 2);
        }
    }

    /** Places an end point of the link again from its node (other indexes are not changed). */
    protected void updateModifyLinkPoint(int idx) {
        if (idx < 0 || idx >= _points.size() || _points.size() < 2) {
            return;
        }
        if (idx == 0 && _src != null) {
            Point2D next = _points.size() > 2 ? _points.get(1) : null;
            // the end point aims at the other node's point: both are placed first
            if (_src.getPtSrc() == null) {
                _src.updateRessources(null);
            }
            if (_dest != null && _dest.getPtDst() == null) {
                _dest.updateRessources(null);
            }
            Point2D pt = _src.getRealPtSrc(this, next);
            if (pt != null) {
                _points.get(0).setLocation(pt);
            }
        } else if (idx == _points.size() - 1 && _dest != null) {
            Point2D prev = _points.size() > 2 ? _points.get(_points.size() - 2) : null;
            if (_dest.getPtDst() == null) {
                _dest.updateRessources(null);
            }
            if (_src != null && _src.getPtSrc() == null) {
                _src.updateRessources(null);
            }
            Point2D pt = _dest.getRealPtDst(this, prev);
            if (pt != null) {
                _points.get(idx).setLocation(pt);
            }
        }
    }

    public List<Point2D> getPoints() {
        return _points;
    }

    @Override
    public List<? extends Point2D> getLinePoints() {
        return _points;
    }

    // ------------------------------------------------------------- rules

    /** Whether two links may join the same two nodes in both directions. */
    protected boolean isBidirectional() {
        return true;
    }

    /** Whether the links of this kind must not make a cycle. */
    protected boolean isAcyclicGraph() {
        return false;
    }

    /** Whether the information text is drawn in the middle of the link. */
    protected boolean withText() {
        return false;
    }

    /**
     * Checks the ends of the link before it is created: two distinct nodes, no second link with
     * the same ends, no opposite link when not bidirectional and no cycle when acyclic.
     */
    public boolean isGoodSrcAndDst(Document doc, GRIFMessages msgs) {
        if (_src == null || _dest == null) {
            msgs.addError(ResCvt.getString("DLG_LINK_ERROR_SRC_TGT"));
            return false;
        }
        ToolNode src = _src.getSource();
        ToolNode dst = _dest.getSource();
        if (src == dst) {
            msgs.addError(ResCvt.getString("DLG_LINK_ERROR_SAME_NODE"));
            return false;
        }
        for (ToolLink link : _src.getLinks()) {
            if (link == this || link.getSource() == null || link.getDestination() == null) {
                continue;
            }
            ToolNode ls = link.getSource().getSource(), ld = link.getDestination().getSource();
            if (ls == src && ld == dst) {
                msgs.addError(ResCvt.getString("DLG_LINK_ERROR_ALREADY_EXISTS"));
                return false;
            }
            if (!isBidirectional() && ls == dst && ld == src) {
                msgs.addError(ResCvt.getString("DLG_LINK_ERROR_ALREADY_EXISTS"));
                return false;
            }
        }
        if (isAcyclicGraph() && reaches(dst, src, new HashSet<>())) {
            msgs.addError(ResCvt.getString("DLG_LINK_ERROR_CYCLE"));
            return false;
        }
        return true;
    }

    /** Whether to can be reached from from through the links. */
    private static boolean reaches(ToolNode from, ToolNode to, Set<ToolNode> seen) {
        if (from == to) {
            return true;
        }
        if (!seen.add(from)) {
            return false;
        }
        for (ToolNode next : from.getNexts()) {
            if (reaches(next.getSource(), to, seen)) {
                return true;
            }
        }
        return false;
    }

    // ------------------------------------------------------------- geometry

    protected void updateAlignBounds() {
        Rectangle2D r = null;
        for (Point2D pt : _points) {
            if (r == null) {
                r = new Rectangle2D.Double(pt.getX(), pt.getY(), 0, 0);
            } else {
                r.add(pt);
            }
        }
        if (r != null) {
            m_alignBounds.setRect(r);
        }
    }

    private void updateBounds() {
        double m = LINE_TOLERANCE + getConfiguration().getArrowHeight();
        _bounds.setRect(m_alignBounds.getX() - m, m_alignBounds.getY() - m, m_alignBounds.getWidth() + 2 * m, m_alignBounds.getHeight() + 2 * m);
    }

    @Override
    public void updateRessources(Graphics2D g) {
        updateModifyLinkPoint(0);
        updateModifyLinkPoint(_points.size() - 1);
        updateAlignBounds();
        updateBounds();
        if (withText()) {
            if (g == null && getParentDoc() != null && getParentPage() != null) {
                g = getViewGraphics();
            }
            if (g != null) {
                computeDrawInfoDimension(g);
            }
            Point2D middle = getMiddlePoint();
            _drawTxt.setCoord(middle.getX() - _drawTxt.getWidth() / 2, middle.getY() - _drawTxt.getHeight() / 2);
        }
    }

    @Override
    public Rectangle2D getBounds(boolean includeInfo) {
        Rectangle2D r = new Rectangle2D.Double();
        r.setRect(_bounds);
        if (includeInfo && withText() && _drawTxt.getWidth() > 0) {
            r.add(_drawTxt.getRectangle2D());
        }
        return r;
    }

    @Override
    public Point2D getCoord() {
        return getMiddlePoint();
    }

    /** The ends follow the nodes: a link is not placed by coordinates. */
    @Override
    public boolean setCoord(double x, double y) {
        return false;
    }

    @Override
    public boolean setCoord(Point2D coord) {
        return false;
    }

    /** Moves the points between the ends (the ends follow the nodes). */
    @Override
    public void translate(double dx, double dy, boolean relative) {
        for (int i = 1; i < _points.size() - 1; i++) {
            Point2D pt = _points.get(i);
            pt.setLocation(pt.getX() + dx, pt.getY() + dy);
        }
        updateRessources(null);
    }

    @Override
    public boolean inside(double x, double y) {
        if (distance(x, y) <= LINE_TOLERANCE) {
            return true;
        }
        return withText() && _drawTxt.getWidth() > 0 && _drawTxt.getRectangle2D().contains(x, y);
    }

    @Override
    public boolean includeIn(int x, int y, int w, int h) {
        return new Rectangle2D.Double(x, y, w, h).contains(m_alignBounds);
    }

    @Override
    public boolean intersect(Rectangle rect) {
        return getBounds(true).intersects(rect);
    }

    @Override
    public boolean isDraggable() {
        return _points.size() > 2;
    }

    @Override
    public int getHeatPoint(MouseEvent e) {
        return inside(e.getX(), e.getY()) ? ToolGraph.Selected : ToolGraph.NoSelect;
    }

    @Override
    public void drawForModifyHeatPoint(int heatPointID, int dx, int dy, Graphics2D g2d) {
    }

    @Override
    public void modifyHeatPoint(int heatPointID, int dx, int dy) {
    }

    // ------------------------------------------------------------- drawing

    @Override
    public void doDraw(Graphics2D g, DrawingInfos drawingInfo) {
        drawLine(g, drawingInfo, getConfiguration());
        if (withText()) {
            drawInfo(g, drawingInfo);
        }
    }

    /** Draws the arrow at the destination again (used by nodes drawn above their links). */
    public void drawArrowDst(Graphics2D g) {
        LinePaintConfiguration config = getConfiguration();
        if (config.isArrowDst() && _points.size() >= 2) {
            drawArrow(g, _points.get(_points.size() - 2), _points.get(_points.size() - 1), config);
        }
    }

    @Override
    public void drawRectSelect(Graphics2D g, DrawingInfos drawingInfo) {
        g.setColor(Color.black);
        for (Point2D pt : _points) {
            g.fill(new Rectangle2D.Double(pt.getX() - 3, pt.getY() - 3, 6, 6));
        }
    }

    @Override
    public String getInfo(Graphics2D g) {
        return "";
    }

    @Override
    public boolean isPropertiesModificable() {
        return false;
    }

    // ------------------------------------------------------------- creation with the mouse

    @Override
    protected boolean selectToConnect() {
        return true;
    }

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        _src = (_selectGraph instanceof ToolNode node && node.isConnectable()) ? node : null;
        _dest = null;
        _dragPoint = null;
    }

    @Override
    public void onCreateDrag(MouseEvent e, Document doc, Graphics g) {
        if (_src == null) {
            super.onCreateDrag(e, doc, g);
            return;
        }
        // XOR rubber line from the source to the mouse: the old one is erased first
        View view = doc.getAppl().getView();
        g.setXORMode(view == null ? Color.white : view.getBackground());
        g.setColor(Color.black);
        Point2D from = _src.getPtSrc() == null ? _src.getCoord() : _src.getPtSrc();
        if (_dragPoint != null) {
            g.drawLine((int) from.getX(), (int) from.getY(), (int) _dragPoint.getX(), (int) _dragPoint.getY());
        }
        _dragPoint = new Point2D.Double(e.getX(), e.getY());
        g.drawLine((int) from.getX(), (int) from.getY(), e.getX(), e.getY());
        g.setPaintMode();
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_src == null) {
            super.onCreateRelease(e, doc, g);
            return;
        }
        View view = doc.getAppl().getView();
        ToolGraph target = doc.getGraphicManager().findToolGraphForConnection(e);
        if (target instanceof ToolNode node && node != _src) {
            _dest = node;
            create(doc);
        }
        _src = null;
        _dest = null;
        _dragPoint = null;
        if (view != null) {
            view.updateAllView();
        }
    }

    /**
     * Creates a link like this tool between _src and _dest on the current page, as an undoable
     * command; null when the ends are refused (the user is told why).
     */
    @Override
    public ToolGraph create(Document doc) {
        ToolLink link = (ToolLink) clone();
        link.m_ParentDoc = doc;
        link.m_ParentPage = doc.getCurrentPage();
        link.setConnect(_src, _dest);
        GRIFMessages msgs = new GRIFMessages();
        if (!link.isGoodSrcAndDst(doc, msgs)) {
            GRIFMessagesBox.showMessages(doc.getAppl().getCurrentModal(), msgs);
            return null;
        }
        CmdCreateLink cmd = new CmdCreateLink(doc, link);
        cmd.firstdo();
        if (cmd.noEffect()) {
            return null;
        }
        doc.addCommandUndo(cmd);
        return link;
    }

    // ------------------------------------------------------------- file

    @Override
    protected String getXMLType() {
        return "link";
    }

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        if (_src != null) {
            out.write(" src=\"" + _src.getCreateIdx() + "\"");
        }
        if (_dest != null) {
            out.write(" dst=\"" + _dest.getCreateIdx() + "\"");
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 1; i < _points.size() - 1; i++) {
            sb.append(i > 1 ? ";" : "").append(_points.get(i).getX()).append(',').append(_points.get(i).getY());
        }
        if (sb.length() > 0) {
            out.write(" pts=\"" + sb + "\"");
        }
    }

    @Override
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(map, helper);
        Object pts = map.get("pts");
        if (pts != null) {
            for (String p : pts.toString().split(";")) {
                String[] xy = p.split(",");
                _points.add(_points.size() - 1, new LinkPoint(Double.parseDouble(xy[0]), Double.parseDouble(xy[1])));
            }
        }
        ToolGraph src = map.get("src") == null ? null : (ToolGraph) helper.getGraphicsMap().get(helper.getLongAttribut(map, "src"));
        ToolGraph dst = map.get("dst") == null ? null : (ToolGraph) helper.getGraphicsMap().get(helper.getLongAttribut(map, "dst"));
        if (src instanceof ToolNode s && dst instanceof ToolNode d) {
            setConnectAndAttach(s, d, false);
        }
    }
}
