/*
 * Petri-net view for simulation mode. Releasing the mouse on a transition fires it through the net
 * manager's simulator. The popup menu offers a fire item for each transition whose "Valid"
 * property is true, and nests one submenu per group. Double-clicking a group selects that group's
 * page. A failed launch ends in the create mode with the Select tool.
 */
package Petri;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Mediator;
import Cvt.ToolsMode.ToolsMode;

import Petri.Doc.PLogTrans;
import Petri.Doc.PNetManager;
import Petri.Doc.PToolTrans;
import Petri.Simul.Actions.FireTrans;
import Petri.Simul.PSimulator;

import Util.Bean.CvtBool;
import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Iterator;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;

public class PView extends SimulView {

	public PView(Appl appl) {
		super(appl);
		_viewBackground = Color.white;
		_viewContour = new Color(91,46,0);
	}

    /** override if needed */
    @Override
	protected boolean simulMouseReleased(MouseEvent e) {
    	Document doc = getDocument();
		ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
		// The popup check comes first, so a popup-trigger release on a transition opens the menu
		// and does not fire it.
		if (CvtEvent.isPopupTrigger(e)) {
			simulOnMousePopupTriggered(e);
		} else if (grf instanceof PToolTrans){
			// The cast assumes the mediator maps a PToolTrans graphic to a PLogTrans logical
			// object.
			PLogTrans tr = (PLogTrans)doc.getMediator().getLogical(grf);
			PSimulator simulator = ((PNetManager) doc.getLogicalManager())
					.getSimulator();
			// With no simulator the click is only logged as severe and nothing is fired.
			if(simulator != null)
			{
				simulator.fireTransition(tr);
			}
			else
			{
				Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
			}
		}
    	return true;
    }
    
    @Override
    protected void simulMouseClicked(java.awt.event.MouseEvent e) {
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
        	ToolGraph tg = getDocument().getGraphicManager().findToolGraphForConnection(e);
        	if(tg != null && tg instanceof ToolGroup ) {
        		// A double left click on a group selects its page in the application's page list.
        		// A double left click anywhere else calls selectedQuitGroup.
        		getAppl().getPages().setSelectedItem(((ToolGroup)tg).getGroup());
        	} else {
        		selectedQuitGroup();
        	}
        }
    }

	@Override
	protected void errOnLaunchSimulation() {
		// The base method has already stopped the simulation and set the end-simulation mode. The
		// lines below then replace that mode with the create mode, with Select as the current
		// tool.
		super.errOnLaunchSimulation();
		final CentralizedMode modes = getAppl().getModes();
		ToolsMode mode = getAppl().getModes().getACreateMode();
		mode.setCurrentTool("Select");
		modes.setValue(mode);
	}
	
	@Override
	protected boolean createPopupMenuSimulPage(Page cur, JComponent menu) {
		boolean result = false;
        final Mediator mediator = getDocument().getMediator();
		for(Iterator i = cur.iterator(); i.hasNext(); ) {
			ToolGraph grf = (ToolGraph)i.next();
			if (grf instanceof PToolTrans){
				PLogTrans tr = (PLogTrans)mediator.getLogical(grf);
				// A transition is listed only if it has a logical object and its "Valid" property
				// is true. The cast requires that property to be a CvtBool.
				if(tr != null && ((CvtBool)tr.getProperty("Valid")).Bool()) {
	    			menu.add(new JMenuItem(new FireTrans(this, tr)));
	    			result = true;
				}
			} else if(grf instanceof ToolGroup tGrp) {
				JMenu sub = new JMenu(tGrp.getGroup().getName());
				// The group's submenu is added only when the recursion put at least one item in
				// it. For example, a group that holds only places gets no submenu.
				if(createPopupMenuSimulPage(tGrp.getGroup(), sub)) {
					menu.add(sub);
					result = true;
				}
			}
		}
		return result;
	}
}
