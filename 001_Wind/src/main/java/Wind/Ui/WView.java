/*
 * A document view for wind networks that also runs their simulation. To launch a run, it asks the
 * compute helper to export the wind document into a Petri net document and a Petro document. It
 * stores both in the simulation cache and passes their managers to a WLaunchSimuAction. In
 * simulation mode, only nodes and cables react to clicks and popups, and popups are offered only
 * for logicals implementing WithProto. Mouse events are swallowed while the document is being
 * edited, unless the link tool is active. Tooltips can be replaced by a custom WViewTooltip.
 */
package Wind.Ui;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.DrawingInfos;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;
import Cvt.ToolsMode.ToolsMode;

import Petri.Doc.PNetManager;
import Petri.SimulView;

import Petri12.MocaExportableDoc;
import Petri12.MocaSimulationManager;
import Petri12.QDoc;
import Petri12.QView;

import Petro.Doc.PetroDoc;
import Petro.Doc.PetroManager;

import Util.Exception.GrifException;
import Util.Logging.Loggeur;

import Wind.Computation.WComputeCache;
import Wind.Computation.WindComputeHelper;
import Wind.Doc.WDoc;
import Wind.Log.WithProto;
import Wind.Simul.Actions.WSimulContextualAction;
import Wind.Simul.WLaunchSimuAction;
import Wind.Tools.WToolCable;
import Wind.Tools.WToolNode;
import Wind.Ui.ToolTip.WViewTooltip;

import java.awt.Color;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;
import javax.swing.JPopupMenu;
import javax.swing.JToolTip;
import javax.swing.UIManager;

/**
 * Window to display document
 */
public class WView extends SimulView {

	/**
	 * This field builds the simulation popup menus for single components and for whole pages.
	 */
	private final WSimulContextualAction simulContextualAction;

	/** Constructor : create a View displaying document
	 * @param appl : Application
	 */
	public WView(Appl appl) {
		super(appl);
		// The background comes from the look-and-feel key "Background2", while the contour uses a
		// fixed dark teal.
		this._viewBackground = UIManager.getColor("Background2");
		this._viewContour    = new Color(30, 60, 60);
		this.simulContextualAction = new WSimulContextualAction(appl, this);
	}

	@Override
	protected MocaSimulationManager[] exportPetri12Doc(Window parent, Document doc) {
		WDoc wDoc = (WDoc)doc;
		var helper = (WindComputeHelper)wDoc.getLogicalManager().getComputeHelper();

		wDoc.invalideComputeCache();
		Document[] documents;
		try {
			// The exported array is expected to hold the Petri net document at index 0 and the
			// Petro document at index 1. The cache and launchSimul both rely on that order.
			documents = helper.getExportedDocs(parent, wDoc.getDocOptions(), true, true, null);
		} catch (GrifException e) {
			// On failure or a null result, the error is reported and null is returned. launchSimul
			// then returns true without starting a run.
			Loggeur.log(e);
			errOnLaunchSimulation();
			return null;
		}
		if (documents==null) {
			errOnLaunchSimulation();
			return null;
		}

		var cache = (WComputeCache)((MocaExportableDoc)doc).getCacheSimul();
		cache.setCache((QDoc)documents[0], (PetroDoc)documents[1]);
		return new MocaSimulationManager[] {(PNetManager) documents[0].getLogicalManager(),
											(PetroManager) documents[1].getLogicalManager()};
	}

	@Override
	protected boolean launchSimul(MocaSimulationManager[] managers) {
		// Exactly two managers are expected, in the order produced by exportPetri12Doc.
		if ((managers==null) || (managers.length!=2))
			return true;

		WDoc doc = (WDoc) getDocument();
		WLaunchSimuAction action = new WLaunchSimuAction((QDoc) managers[0].getDoc(),
				   										 (PetroDoc) managers[1].getDoc(),
				   										 doc,
				   										 getSimulErrorDlg());
		return QView.launchSimul(action);
	}

	@Override
	protected void simulMouseClicked(MouseEvent e, ToolGraph tg) {
		// In simulation, a click edits properties only for nodes and cables, and other tools
		// ignore it.
		if ((tg instanceof WToolNode) || (tg instanceof WToolCable))
			tg.setProperties(e);
	}

	@Override
	protected void simulOnMousePopupTriggered(MouseEvent e, ToolGraph tg) {
		Document doc = getDocument();
		if (doc==null)
			return;

		if ((tg instanceof WToolNode) || (tg instanceof WToolCable)) {
			Logical log = doc.getMediator().getLogical(tg);
			if (log instanceof WithProto) {
				JPopupMenu aMenu = new JPopupMenu();
				// The menu is shown only when the contextual action has added entries for this
				// component.
				if (this.simulContextualAction.createPopupMenuSimulComponent(log,aMenu)) {
					Point pt = e.getPoint();
					aMenu.show(this,(int)pt.getX(),(int)pt.getY());
				}
			}
		}
	}

	@Override
	protected boolean createPopupMenuSimulPage(Page cur, JComponent aMenu) {
		Document doc = getDocument();
		if (doc==null)
			return false;
		return simulContextualAction.createPopupMenuSimulPage(cur,aMenu,
				tg -> {
					// This filter applies the same rule as the component popup: only nodes and
					// cables whose logical implements WithProto are included in the page menu.
					if (!(tg instanceof WToolNode) && !(tg instanceof WToolCable))
						return false;
					var log = doc.getMediator().getLogical(tg);
					return log instanceof WithProto;
				});
	}

	@Override
	protected int getViewMargin() {
		return 0;
	}

	@Override
	protected DrawingInfos createDrawingInfos(Page p) {
		DrawingInfos drawingInfos = super.createDrawingInfos(p);
		// The view turns on two-pass rectangle selection for every page it draws.
		drawingInfos.setTwoPassForRectSelect(true);
		return drawingInfos;
	}

	/** Return true if the current mode is a create mode with the link tool selected
	 * @return boolean
	 */
	public boolean withLinkInteraction() {
		Appl appl = getAppl();
		ToolsMode mode = appl.getCurrentMode();
		
		if (!mode.isCreateMode())
			return false;

		return mode.isCurrentTool("Link");
	}

	/**
	 * The event is swallowed when there is no document. It is also swallowed when the document
	 * reports editing and the link tool is not selected in create mode, so links can still be
	 * drawn during editing.
	 */
	private boolean consumeEvt(MouseEvent e) {
		WDoc doc = (WDoc)getDocument();
		if (doc==null)
			return true;
		return !withLinkInteraction() && doc.isEditing(true);
	}

	@Override
	public void mousePressed(MouseEvent e) {
		if (consumeEvt(e)) {
			e.consume();
			return;
		}
		super.mousePressed(e);
	}

	@Override
	public void mouseReleased(MouseEvent e) {
		if (consumeEvt(e)) {
			e.consume();
			return;
		}
		super.mouseReleased(e);
	}

	@Override
	public void mouseClicked(MouseEvent e) {
		if (consumeEvt(e)) {
			e.consume();
			return;
		}
		Document doc = m_Appl.getDocument();
		if (doc==null)
			return;

		// In simulation view, the click is translated and handled here, then consumed so the
		// parent's editing click handling does not run.
		if (getCurrentMode().isMode(doc, "simulView")) {
			translateMouseEvent(e);
			simulMouseClicked(e);
			e.consume();
		} else
			super.mouseClicked(e);
	}

	/**
	 * A single tooltip instance is shared by getToolTipText and createToolTip. createToolTip
	 * depends on the tool graph set during the latest getToolTipText call.
	 */
	private final WViewTooltip tip = new WViewTooltip();
	@Override
	public String getToolTipText(MouseEvent e) {
		Document doc = getDocument();
		// Tooltips are disabled completely when the application option "Display"/"Tooltip" is off.
		if ((doc==null) || !doc.getAppl().getApplOptions().isProperty("Display", "Tooltip")) {
			return null;
		}
		
		ToolGraph tg = doc.getGraphicManager().findToolGraphForConnection(e);
		if ((tg==null) || (tg.getParentDoc()==null))
			return null;
		tip.setToolGraph(tg);
		if (tip.isCompatible())
			return " ";
		return super.getToolTipText(e);
	}

	@Override
	public JToolTip createToolTip() {
		if (tip.isCompatible())
			return tip;
		return super.createToolTip();
	}
}
