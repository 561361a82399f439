package Cvt.Graphic;

import Cvt.Logical.Logical;

import java.awt.Graphics2D;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A node of a page: a box that links join. Links and reports observe it and are told when it
 * moves (type 1) or when its information changes (type 2). _pointSrc and _pointDst are where
 * outgoing and incoming links start and end.
 */
public abstract class ToolNode extends ToolDraw implements NodeObservable {

    protected Point2D _pointSrc;
    protected Point2D _pointDst;
    private List<NodeObserver> _observers = new ArrayList<>();

    protected ToolNode() {
        super();
    }

    @Override
    public void copy(ToolGraph src) {
        super.copy(src);
        ToolNode node = (ToolNode) src;
        _pointSrc = node._pointSrc == null ? null : (Point2D) node._pointSrc.clone();
        _pointDst = node._pointDst == null ? null : (Point2D) node._pointDst.clone();
        // a copy is not observed by the links of its source
        _observers = new ArrayList<>();
    }

    // ------------------------------------------------------------- observers

    @Override
    public void addObserver(NodeObserver obs) {
        if (!_observers.contains(obs)) {
            _observers.add(obs);
        }
    }

    @Override
    public void removeObserver(NodeObserver obs) {
        _observers.remove(obs);
    }

    @Override
    public List<NodeObserver> getObservers() {
        return Collections.unmodifiableList(_observers);
    }

    @Override
    public void notifyObservers(int type) {
        for (NodeObserver obs : new ArrayList<>(_observers)) {
            obs.update(this, type);
        }
    }

    public void attach(ToolLink link) {
        addObserver(link);
    }

    public void detach(ToolLink link) {
        removeObserver(link);
    }

    /** The links joined to this node. */
    public List<ToolLink> getLinks() {
        List<ToolLink> res = new ArrayList<>();
        for (NodeObserver obs : _observers) {
            if (obs instanceof ToolLink link) {
                res.add(link);
            }
        }
        return res;
    }

    /** The links arriving on this node. */
    public List<ToolLink> getArrivingLinks() {
        List<ToolLink> res = new ArrayList<>();
        for (ToolLink link : getLinks()) {
            if (link.getDestination() == this) {
                res.add(link);
            }
        }
        return res;
    }

    /** Whether a link joins this node to another one. */
    public boolean isConnectedNode() {
        return !getLinks().isEmpty();
    }

    /** Nodes reached by the links leaving this node. */
    public List<ToolNode> getNexts() {
        List<ToolNode> res = new ArrayList<>();
        for (ToolLink link : getLinks()) {
            if (link.getSource() == this && link.getDestination() != null) {
                res.add(link.getDestination());
            }
        }
        return res;
    }

    /** Nodes whose links arrive on this node. */
    public List<ToolNode> getPrevs() {
        List<ToolNode> res = new ArrayList<>();
        for (ToolLink link : getLinks()) {
            if (link.getDestination() == this && link.getSource() != null) {
                res.add(link.getSource());
            }
        }
        return res;
    }

    /** The node this one stands for: itself, or the node repeated by a report. */
    public ToolNode getSource() {
        return this;
    }

    /** Zoom of the elements set in the options. */
    protected double getZoomElement() {
        Object zoom = getParentDoc() == null ? null : getOption("Element", "Zoom");
        return zoom instanceof Number n ? n.doubleValue() : 1;
    }

    /** Whether a link may start or end on this node. */
    public boolean isConnectable() {
        return true;
    }

    // ------------------------------------------------------------- link points

    public Point2D getPtSrc() {
        return _pointSrc;
    }

    public Point2D getPtDst() {
        return _pointDst;
    }

    /**
     * Where askingLink leaves this node, specPoint being the next point of the link (null when it
     * goes straight to the other end).
     */
    public Point2D getRealPtSrc(ToolLink askingLink, Point2D specPoint) {
        return _pointSrc;
    }

    public Point2D getRealPtDst(ToolLink askingLink, Point2D specPoint) {
        return _pointDst;
    }

    @Override
    public void refreshHeatPoint() {
        super.refreshHeatPoint();
        if (_pointSrc == null) {
            _pointSrc = new Point2D.Double();
        }
        if (_pointDst == null) {
            _pointDst = new Point2D.Double();
        }
        _pointSrc.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getCenterY());
        _pointDst.setLocation(m_alignBounds.getCenterX(), m_alignBounds.getCenterY());
    }

    @Override
    public void updateRessources(Graphics2D g) {
        super.updateRessources(g);
        notifyObservers(1);
    }

    /** The links arriving here are drawn again above the node so their arrows show. */
    protected void drawIncomingArrows(Graphics2D g, DrawingInfos drawingInfo, String linkOptionKey) {
        for (ToolLink link : getLinks()) {
            if (link.getDestination() == this && linkOptionKey.equals(link.getOptionKey())) {
                link.drawArrowDst(g);
            }
        }
    }

    // ------------------------------------------------------------- information

    @Override
    public String getInfo(Graphics2D g) {
        return getInfo(g, false);
    }

    /** Text of the node, for the drawing or (forToolTip) for its tooltip. */
    public abstract String getInfo(Graphics2D g, boolean forToolTip);

    /** The export name of the logical, with its description under it in a tool tip ("" without logical). */
    protected static String getLogInfo(Logical log, boolean forToolTip) {
        if (log == null) {
            return "";
        }
        Object desc = log.getProperty(Logical.PROP_DESC);
        return forToolTip && desc != null && !desc.toString().isEmpty() ? log.getExport() + "\n" + desc : log.getExport();
    }

    @Override
    public String getToolTip(MouseEvent e) {
        return getInfo(null, true);
    }

    /** The text under the node has a fixed width when the "InfoWidth" option of the node is set. */
    public boolean isInfoSizeFixed() {
        return getInfoWidth() > 0;
    }

    public double getInfoWidth() {
        if (getParentDoc() == null || getParentDoc().getDocOptions() == null) {
            return -1;
        }
        Object w = getOption(getOptionKey(), "InfoWidth");
        return w instanceof Number n ? n.doubleValue() : -1;
    }

    /** Whether the node shows an image of the document's images. */
    public boolean hasImage() {
        return getDocImageToDisplay() != null;
    }

    /** A node shows the reticule while it is moved (when the document displays it). */
    @Override
    protected boolean displayReticule() {
        return true;
    }
}
