package Risk.Doc;

import Cvt.Graphic.NodeObservable;
import Cvt.Graphic.NodeObserver;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Graphic.ToolNodeRect;
import Cvt.Import.XMLHelperReader;
import Cvt.Logical.Logical;

import Util.IO.IndentWriter;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.geom.Dimension2D;
import java.io.IOException;
import java.util.Map;
import java.util.Set;

import org.xml.sax.SAXParseException;

/**
 * Graphic of a state node of a risk study: a box with the name of the state. A copy of a state node
 * may stand as its shortcut (it observes the original).
 */
public class DToolState extends ToolNodeRect implements NodeReport, NodeObserver {

	public static final String OPTION_KEY = "RiskState";

	private NodeObservable _observed;

	@Override
	public Object clone() {
		DToolState clone = new DToolState();
		clone.copy(this);
		return clone;
	}

	@Override
	public String getOptionKey() {
		return OPTION_KEY;
	}

	@Override
	protected String getXMLType() {
		return "dstate";
	}

	@Override
	protected double getRectWidth() {
		Object w = getParentDoc() == null ? null : getOption(OPTION_KEY, "NodeWidth");
		return w instanceof Number n ? n.doubleValue() : 80;
	}

	@Override
	protected double getRectHeight() {
		Object h = getParentDoc() == null ? null : getOption(OPTION_KEY, "NodeHeight");
		return h instanceof Number n ? n.doubleValue() : 40;
	}

	@Override
	protected Dimension2D getObervedIconDimension() {
		return new Dimension(0, 0);
	}

	@Override
	public String getInfo(Graphics2D g, boolean forToolTip) {
		Logical log = getLogical();
		Logical state = log instanceof DLogStateNode node && node.getState() != null ? node.getState() : log;
		return getLogInfo(state, forToolTip);
	}

	// ------------------------------------------------------------- shortcuts

	@Override
	public NodeObservable getObserved() {
		return _observed;
	}

	@Override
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
	public void update(NodeObservable node, int type) {
		if (type == 2) {
			updateRessources(null);
		}
	}

	/** Whether a shortcut of the node stands elsewhere. */
	public boolean withNodeReport() {
		return getObservers().stream().anyMatch(o -> o instanceof NodeReport);
	}

	public int getCountPrev() {
		return getArrivingLinks().size();
	}

	/** The first link leaving the node, null when none does. */
	public ToolLink getOutGoingLink() {
		for (ToolLink link : getLinks()) {
			if (link.getSource() == this) {
				return link;
			}
		}
		return null;
	}

	/**
	 * Adds the node and, upstream, the nodes before it with the links between them; a graph is
	 * visited once per flag (the caller gives a new one), and a null accepter takes every graph.
	 */
	@Override
	public void getAllPrevious(Set<ToolGraph> previous, AcceptTool accepter, long flag) {
		collectPrevious(this, previous, accepter, flag);
	}

	private static void collectPrevious(ToolGraph tg, Set<ToolGraph> previous, AcceptTool accepter, long flag) {
		if (tg.getFlag() == flag) {
			return;
		}
		tg.setFlag(flag);
		boolean accept = accepter == null || accepter.accept(tg);
		if (accept) {
			previous.add(tg);
		}
		if (accepter != null && accepter.stop(tg, accept)) {
			return;
		}
		if (tg instanceof ToolNode node) {
			for (ToolLink link : node.getArrivingLinks()) {
				collectPrevious(link, previous, accepter, flag);
			}
		} else if (tg instanceof ToolLink link && link.getSource() != null) {
			collectPrevious(link.getSource(), previous, accepter, flag);
		}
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
		if (map.get("obs") != null && helper.getGraphicsMap().get(helper.getLongAttribut(map, "obs")) instanceof NodeObservable node) {
			setObserved(node);
		}
	}
}
