package Cvt.Graphic;

import Cvt.Cmd.CmdCreateToolReport;
import Cvt.Document;
import Cvt.Import.XMLHelperReader;

import Util.IO.IndentWriter;

import java.awt.Graphics;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.Map;

import org.xml.sax.SAXParseException;

/**
 * A report: a node repeating another node (the observed one), for instance on another page.
 * Links joined to a report stand for links of the observed node, and it has no logical of its own.
 * <p>As a tool, a press on an accepted node chooses the node to repeat and the release places the
 * report.
 */
public abstract class ToolReport extends ToolNode implements NodeObserver, NodeReport {

    protected NodeObservable _observed;
    /** Node chosen by the press while the tool creates a report. */
    private ToolNode _toReport;

    protected ToolReport() {
        super();
    }

    public NodeObservable getObserved() {
        return _observed;
    }

    /** Follows another node (null: none); the report observes it. */
    public void setObserved(NodeObservable observed) {
        if (_observed != null) {
            _observed.removeObserver(this);
        }
        _observed = observed;
        if (_observed != null) {
            _observed.addObserver(this);
        }
    }

    @Override
    public ToolNode getSource() {
        return _observed instanceof ToolNode node ? node.getSource() : this;
    }

    /** The properties are those of the node it stands for. */
    @Override
    public boolean isPropertiesModificable() {
        return _observed instanceof ToolGraph tg && tg.isPropertiesModificable();
    }

    @Override
    public void setProperties() {
        if (isPropertiesModificable())
            ((ToolGraph) _observed).setProperties();
    }

    @Override
    public void update(NodeObservable node, int type) {
        if (type == 2) {
            updateRessources(null);
        }
    }

    /** Whether a report of grf may be made. */
    protected boolean acceptCreateOn(ToolGraph grf) {
        return grf instanceof ToolNode && !(grf instanceof ToolReport);
    }

    // ------------------------------------------------------------- creation with the mouse

    @Override
    public void onCreatePress(MouseEvent e, Document doc, Graphics g) {
        super.onCreatePress(e, doc, g);
        _toReport = acceptCreateOn(_selectGraph) ? (ToolNode) _selectGraph : null;
    }

    @Override
    public void onCreateRelease(MouseEvent e, Document doc, Graphics g) {
        if (_toReport == null || _toReport.inside(e.getX(), e.getY())) {
            _toReport = null;
            super.onCreateRelease(e, doc, g);
            return;
        }
        ToolReport report = (ToolReport) clone();
        report.m_ParentDoc = doc;
        report.m_ParentPage = doc.getCurrentPage();
        report.setObserved(_toReport);
        report.setCoord(e.getX() - _width / 2, e.getY() - _height / 2);
        _toReport = null;
        CmdCreateToolReport cmd = new CmdCreateToolReport(doc, report);
        cmd.firstdo();
        doc.addCommandUndo(cmd);
    }

    // ------------------------------------------------------------- file

    @Override
    protected void writeAttributXML(IndentWriter out) throws IOException {
        super.writeAttributXML(out);
        if (_observed instanceof ToolGraph tg) {
            out.write(" obs=\"" + tg.getCreateIdx() + "\"");
        }
    }

    @Override
    public void readExternalXML(Map map, XMLHelperReader helper) throws SAXParseException {
        super.readExternalXML(map, helper);
        if (map.get("obs") != null) {
            Object obs = helper.getGraphicsMap().get(helper.getLongAttribut(map, "obs"));
            if (obs instanceof NodeObservable node) {
                setObserved(node);
            }
        }
    }
}
