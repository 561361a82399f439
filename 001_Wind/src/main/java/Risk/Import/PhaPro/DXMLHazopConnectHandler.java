/*
 * Runs as the second SAX pass over the HAZOP file and links nodes that the create pass already
 * made, looking them up by their element text. As elements end, it tracks the current cause and
 * consequence and collects the safeguards seen since then, split into preventive and protective
 * ones. At each CHE element it builds one chain of links: cause, preventive barriers, central
 * event, protective barriers, consequence. Existing links are skipped, so scenarios that share
 * nodes do not duplicate edges. At document end it registers every node with the logical manager,
 * then moves each central event's connected graph onto its own page and lays that page out.
 */
package Risk.Import.PhaPro;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateLink;
import Cvt.Cmd.CmdGraphicsTranslate;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageNew;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.CmdPageResize;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Risk.Cmd.DCmdOrganisePage;
import Risk.Doc.DLogBarrierNode;
import Risk.Doc.DLogDefineFactory;
import Risk.Doc.DLogStateNode;
import Risk.Doc.DToolLink;

import Util.Logging.Loggeur;
import Util.Xml.CvtXMLDefaultHandler;

import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

import org.xml.sax.SAXException;

public class DXMLHazopConnectHandler extends CvtXMLDefaultHandler {
	private final Document			_doc;
	private final DataManager		_mng;

	/**
	 * Event and barrier maps come from the create pass, keyed by the text of their XML element.
	 */
	private Map<String, Logical>	_events;
	private Map<String, Logical>	_barriers;
	/**
	 * These are the endpoints the next CHE links to. They are replaced only when a Cause or
	 * Consequence text names a known event, and the consequence is cleared at each new cause.
	 */
	private LogNode					_currentCause;
	private LogNode					_currentConsequence;
	/**
	 * Safeguards collected since the last Cause or Consequence, keyed by name. LinkedHashMap keeps
	 * document order, so the barrier chain follows that order and a repeated name appears only
	 * once.
	 */
	private Map<String, LogNode>	_prevBarrier;
	private Map<String, LogNode>	_protectBarrier;

	public DXMLHazopConnectHandler(final Document doc, final Map<String, Logical> events, final Map<String, Logical> barriers) {
		_doc = doc;
		_mng = doc.getLogicalManager();
		_events = events;
		_barriers = barriers;
		_memorizedSons = true;
		_prevBarrier = new LinkedHashMap<>();
		_protectBarrier = new LinkedHashMap<>();
	}

	@Override
	protected void startEntity(final String name, final Map attribMap) throws SAXException {}

	@Override
	protected void endEntity(final String name, final Map attribMap) throws SAXException {
		if (name.equals("Cause")) {
			// Only Cause entries with Node and Deviation ancestors, no CodesAndCategories ancestor
			// and Deviation as direct father are handled; the same guard pattern recurs in the
			// other branches.
			if (getFatherEntity("Node") == null || getFatherEntity("Deviation") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Deviation")) {
				return;
			}
			_currentConsequence = null;
			// Barrier lists restart at each cause, so the safeguards of one scenario never enter
			// the next chain.
			_prevBarrier = new LinkedHashMap<>();
			_protectBarrier = new LinkedHashMap<>();
			final String eventName = attribMap.get("@Char").toString();
			final DLogStateNode tmpCause = (DLogStateNode) _events.get(eventName);
			// An unknown name leaves the previous cause in place while the barrier lists are still
			// reset.
			if (tmpCause == null) {
				return;
			}
			_currentCause = tmpCause;
		}
		if (name.equals("Safeguard")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Consequence")) {
				return;
			}
			final String barrierName = attribMap.get("@Char").toString();
			final DLogBarrierNode barrierNode = (DLogBarrierNode) _barriers.get(barrierName);
			if (barrierNode != null) {
				// Where the safeguard sits decides its side of the central event: under
				// ProtectiveMitigatingSafeguards it goes between the CHE and the consequence,
				// otherwise between the cause and the CHE.
				final boolean isProtective = getFatherEntity("ProtectiveMitigatingSafeguards") != null;
				if (isProtective) {
					_protectBarrier.put(barrierName, barrierNode);
				} else {
					_prevBarrier.put(barrierName, barrierNode);
				}
			}
		}

		if (name.equals("Consequence")) {
			if (getFatherEntity("Node") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null || !getFatherName().toString().equals("Cause")) {
				return;
			}
			_prevBarrier = new LinkedHashMap<>();
			_protectBarrier = new LinkedHashMap<>();
			final String eventName = attribMap.get("@Char").toString();
			final DLogStateNode tmpCons = (DLogStateNode) _events.get(eventName);
			if (tmpCons == null) {
				return;
			}
			_currentConsequence = tmpCons;
		}
		/*
		 * On ajoute les Barrier puis en dernier d'un
		 * coté la cause et de l'autre la conséquence
		 */
		if (name.equals("CHE")) {
			// Example: with preventive P1, P2 and protective M1 collected, the links made are
			// cause→P1, P1→P2, P2→CHE, CHE→M1, M1→consequence. Each link is created only if
			// alreadyConnected says it is missing.
			if (getFatherEntity("Node") == null || getFatherEntity("Consequence") == null || getFatherEntity("Cause") == null || getFatherEntity("CodesAndCategories") != null) {
				return;
			}
			final String eventName = attribMap.get("@Char").toString();
			LogNode tmpChe = (DLogStateNode) _events.get(eventName);
			if (tmpChe == null) {
				return;
			}

			LogNode tmpBar = null;

			// prev and protect barrier pour ajouter plusieurs liens entre les barrières quand il y en a plusieurs de la meme section

			// prelinkage
			for (final Map.Entry<String, LogNode> barr : _prevBarrier.entrySet()) {
				// The first preventive barrier hangs off the cause; each later one hangs off the
				// previous barrier, which tmpBar tracks.
				if (!alreadyConnected((tmpBar == null) ? _currentCause : tmpBar, barr.getValue())) {
					final CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), (tmpBar == null) ? _currentCause : tmpBar, barr.getValue());
					cmdL.firstdo();
					if (cmdL.noEffect()) {}
				}
				tmpBar = barr.getValue();
			}

			// With no preventive barrier, the cause is linked directly into the central event.
			final LogNode preChe = (tmpBar == null) ? _currentCause : tmpBar;
			if (preChe != null && !alreadyConnected(preChe, tmpChe)) {
				final CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), preChe, tmpChe);
				cmdL.firstdo();
				if (cmdL.noEffect()) {}
			}

			// protectBarrierConnect
			for (final Map.Entry<String, LogNode> barr : _protectBarrier.entrySet()) {
				if (!alreadyConnected(tmpChe, barr.getValue())) {
					final CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), tmpChe, barr.getValue());
					cmdL.firstdo();
					if (cmdL.noEffect()) {}
				}
				// tmpChe is advanced along the protective chain, so the consequence is finally
				// linked from the last protective barrier, or from the CHE itself when there is
				// none.
				tmpChe = barr.getValue();
			}

			if (!alreadyConnected(tmpChe, _currentConsequence)) {
				final CmdCreateLink cmdL = new CmdCreateLink(_doc, new DToolLink(), tmpChe, _currentConsequence);
				cmdL.firstdo();
				if (cmdL.noEffect()) {}
			}
		}

	}

	/**
	 * on ajoute finalement tous les event et barriere au gestionnaire logique
	 */
	@Override
	public void endDocument() throws SAXException {
		// Events are added before barriers, in map order, and the page split runs only after all
		// links from the parse exist.
		super.endDocument();
		for (final Map.Entry<String, Logical> ev : _events.entrySet()) {
			_mng.addLogical(ev.getValue());
		}

		for (final Map.Entry<String, Logical> bar : _barriers.entrySet()) {
			_mng.addLogical(bar.getValue());
		}

		splitERCByNewPages();
	}

	/**
	 * regarde si un lien existe entre "from" et "to" (prend en compte que from est la tail et to le head -> ->>
	 */
	private boolean alreadyConnected(final LogNode from, final LogNode to) {
		// Treating a node as connected to itself prevents self-loops. Only the incoming links of
		// "to" are scanned, so an existing link in the opposite direction does not count.
		if (from == to) {
			return true;
		}
		boolean alreadyConnected = false;
		final List<LogLink> existingLinks = to.getInLinks();
		for (final LogLink lk : existingLinks) {
			if (from.equals(lk.getSrc())) {
				alreadyConnected = true;
				break;
			}
		}
		return alreadyConnected;
	}

	/**
	 * <p>
	 * Découpe le document ARALIA HAZOP importé en plusieurs pages : Une par ERC (évènement central)
	 * Chaque page contient le graphe connexe de l'évènement central correspondant
	 */
	private void splitERCByNewPages() {
		final CmdArray cmds = new CmdArray(_doc);

		final Map<ToolGraph, Page> pageMap = new HashMap<>();
		// Only state nodes flagged as central events start a page. pageMap is shared across all of
		// them and records the page each moved graph element ended on.
		_doc.getLogicalManager().stream(DLogStateNode.class, DLogStateNode.DATA_TYPE).forEach(logNode -> {
			if (!logNode.isERC()) {
				return;
			}

			// Recuperation de la figure associée à l'erc
			final ToolNode toolNode = (ToolNode) _doc.getMediator().getGraph(logNode);
			cmds.add(moveOnPage(pageMap, toolNode));
		});
		// After the per-event moves, the current page is laid out as well.
		cmds.add(organizePage(_doc.getCurrentPage()));
	}

	/**
	 * Extraction du graphe connexe de l'erc, déplacement dans une nouvelle page et organisation de celle ci
	 */
	private Command moveOnPage(final Map<ToolGraph, Page> pageMap, final ToolNode toolNode) {
		final CmdArray cmds = new CmdArray(_doc);
		List<ToolGraph> tgs = getConnexGraph(toolNode);

		// If any element of this component was already placed, the event shares an earlier event's
		// page. For example, two central events linked through a common cause both stay on the
		// first one's page.
		final boolean notOK = tgs.stream().anyMatch(pageMap::containsKey);
		if (notOK) {
			Loggeur.log(Level.FINEST, "Un elt du graphe connexe de l'erc " + toolNode.getDisplayedName() + " a d\u00e9j\u00e0 \u00e9t\u00e9 deplac\u00e9 sur une page");
			return null;
		}
		Page page = _doc.getCurrentPage();
		// The first component reuses the current page, renamed after the event, when that page has
		// the expected manager type; it is not moved or laid out here. Every other component gets
		// a new page with the event's displayed name, is moved there without switching pages, and
		// is laid out.
		if (pageMap.isEmpty() && page.getMngType() == DLogDefineFactory.MNG_TYPE) {
			final CmdPageRename pageRename = new CmdPageRename(_doc, page, getPageName(toolNode));
			pageRename.firstdo();
			cmds.add(pageRename);
		} else {
			final CmdPageNew cmdPageNew = new CmdPageNew(_doc);
			cmdPageNew.setInitNewPage(true);
			cmdPageNew.setNewName(getPageName(toolNode));
			cmdPageNew.setMngType(DLogDefineFactory.MNG_TYPE);
			cmdPageNew.firstdo();
			cmds.add(cmdPageNew);

			page = cmdPageNew.getNewPage();
			final CmdPageChange cmdPageChange = new CmdPageChange(_doc);
			cmdPageChange.setDestinationPage(page);
			cmdPageChange.setSelected(tgs);
			cmdPageChange.setChPageAfterMove(false);
			cmdPageChange.firstdo();
			cmds.add(cmdPageChange);

			cmds.add(organizePage(page));
		}
		final Page finalPage = page;

		// Every element of the component is recorded, so later events touching it are skipped.
		tgs.forEach(tg -> pageMap.put(tg, finalPage));
		return cmds;
	}

	private String getPageName(final ToolNode erc) {
		return erc.getDisplayedName();
	}

	private List<ToolGraph> getConnexGraph(final ToolNode node) {
		// Clearing the selection on the node's page first means the list holds only this node's
		// component, which selectConnexGraph gathers by following links in both directions.
		final List<ToolGraph> changed = new ArrayList<>();
		final Page page = node.getParentPage();
		_doc.getGraphicManager().setSelected(page, false);
		_doc.getGraphicManager().selectConnexGraph(node, true, GraphManager.Direction.BIDIR, changed);
		return changed;
	}

	private Command organizePage(final Page page) {
		final CmdArray cmds = new CmdArray(_doc);
		_doc.getGraphicManager().setSelected(page, false); // deselection de toutes les toolGraph de la toolPage
		// Pages with 500 or more elements are left as they are. Otherwise, after the layout, all
		// non-anchor elements are shifted so their bounding box starts at (20, 20). For example,
		// minX 135 and minY -40 give a shift of (-115, 60), and the page is then resized to fit.
		if (page.size() < 500) {
			final DCmdOrganisePage cmd = new DCmdOrganisePage(_doc);
			cmd.setCurrentPage(page);
			cmd.firstdo();
			cmds.add(cmd);

			// Recuperation des elements à deplacer
			final List<ToolGraph> tgs = page.stream().filter(tg -> !tg.isAnchor()).toList();
			final Rectangle2D bounds = _doc.getGraphicManager().getSelectedBounds(tgs);
			final CmdGraphicsTranslate cmdGraphicsTranslate = new CmdGraphicsTranslate(_doc, tgs, 20d - bounds.getMinX(), 20d - bounds.getMinY());
			cmdGraphicsTranslate.firstdo();
			cmds.add(cmdGraphicsTranslate);

			final CmdPageResize cmdPageResize = new CmdPageResize(_doc, page);
			cmdPageResize.firstdo();
			cmds.add(cmdPageResize);
		}
		return cmds;

	}

}
