/*
 * Base view that moves a document into and out of simulation and routes mouse input while the
 * "simul" mode is active. modeChanged handles the switch: it verifies the model, launches with the
 * managers from exportPetri12Doc, initializes under a modal waiting box, then starts the
 * simulation. Any failing step calls errOnLaunchSimulation, which stops the simulation and
 * switches to the end-simulation mode. The mouse handlers translate events and pass them to simul*
 * hooks in simul mode, and to View otherwise. Subclasses supply the popup contents and the launch.
 */
package Petri;

import Cvt.Appl;
import Cvt.Bloc.ToolGlueGroup;
import Cvt.Bloc.ToolTagOutput;
import Cvt.Box.BoxParseFileError;
import Cvt.CentralizedMode;
import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolReport;
import Cvt.Graphic.ToolSelect;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.DataManager;
import Cvt.Res.ResCvt;
import Cvt.View;

import Moca.Moca12Verifier;
import Moca.Simulator;

import Petri.Doc.PNetManager;
import Petri.Simul.CentralizedSimul;

import Petri12.MocaExportableDoc;
import Petri12.MocaSimulationManager;

import Petro.Res.ResPetro;

import Util.Action.ActionAdapter;
import Util.Action.ActionStoppable;
import Util.Event.CvtEvent;
import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Cursor;
import java.awt.Graphics2D;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.AbstractAction;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class SimulView extends View {

	public SimulView(Appl appl) {
		super(appl);
	}

	public final void modeChanged() {
		final Appl appl = getAppl();
		if(appl == null) {
			return;
		}
		final String modeId = appl.getCurrentMode().getID();
		Document doc = getDocument();
		if (doc == null)
			return;
		DataManager mng = doc.getLogicalManager();
		
		// Nothing happens unless the logical manager is a MocaSimulationManager.
		if (mng instanceof MocaSimulationManager) {
			final MocaSimulationManager simulationManager = (MocaSimulationManager) mng;
			Simulator simulator = simulationManager.getSimulator();
			
			Page pg = doc.getCurrentPage();
			// The selection on the current page is cleared on every mode change, and the cleared
			// area is added for repaint.
			addClipArea(doc.getGraphicManager().clearSelectionPage(pg));
			if (modeId.equals("simul")) {
				// Entering simul while a simulator already exists stops it and returns early,
				// which skips updateAllView.
				if (simulator != null){
					simulationManager.stopSimulation();
					return;
				} else {
					Window parent = appl.getFrame();

					// The cursor is saved here and restored in the finally block, so each early
					// return below puts it back.
					Cursor oldcursor = parent.getCursor();
					appl.setApplCursor(Cursor.WAIT_CURSOR);
					try {
						boolean verifOK = verifyModel(appl, parent, doc, mng, pg);
						if (!verifOK){
							errOnLaunchSimulation();
							return;
						}

						MocaSimulationManager []managers = exportPetri12Doc(parent, doc);
						boolean lauchKO = launchSimul(managers);
						// The simulator is read again after the launch, because the launch may
						// have set it. A null simulator or a launch that reports failure both
						// abort.
						simulator = simulationManager.getSimulator();
						if(simulator == null || lauchKO){
							errOnLaunchSimulation();
							return;
						}

						boolean initOK = initSim(parent, simulationManager);
						simulator = simulationManager.getSimulator();
						if(simulator == null || !initOK) {
							errOnLaunchSimulation();
							return;
						}
					}finally{
						appl.setApplCursor(oldcursor);
					}
					
					// Simulator initialized, now display first state
					if(simulationManager.startSimulation() == false){
						errOnLaunchSimulation();
						return;
					}
				}
			} else {
				// Leaving simul mode stops any running simulator.
				if( simulator != null)
					simulationManager.stopSimulation();
			}
			updateAllView();
		}
	}

	private boolean verifyModel(Appl appl, Window parent, Document doc, DataManager mng, Page pg) {
		GRIFMessages err = new GRIFMessages();
		// isCorrect fills err. When it reports a problem and err holds errors, verification fails.
		// When err holds only warnings, the dialog's result decides: -1 fails, and any other value
		// restores page pg, opens the simulation panel and continues.
		if (!mng.isCorrect(err, doc.getDocOptions())) {
			if (err.containsErrors())
				errOnLaunchSimulation();
			int result = GRIFMessagesBox.showMessages(parent, err, ResCvt
					.getString("GLOBAL_ERROR"), null);
			if (err.containsErrors() || result == -1) {
				return false;
			}
			doc.setCurrentPage(pg);
			appl.displayTabbedPanelEdit("DLG_VIEW_SIMUL");
		}
		return true;
	}

	private boolean initSim(Window parent, MocaSimulationManager mng) {
		// The result lives in an AtomicBoolean because the anonymous action can only write to an
		// effectively final holder. doAction returns true either way, so the real outcome travels
		// through ret.
		final AtomicBoolean ret= new AtomicBoolean(true);
		final ActionStoppable action = new ActionAdapter("Init Simulation"){
			
			@Override
			public boolean doAction() {
				try{
					ret.set(mng.initSimulation());
				}catch(Exception e){
					ret.set(false);
					// An exception counts as a failed initialization. It is logged only if the
					// action has not already finished.
					if(!isFinished()){
						Loggeur.log(e);
					}
				}
				return true;
			}
			
		};
		
		EngineBoxWaiting box = new EngineBoxWaiting(parent);
		box.setAction(action);
		box.setDefaultTitle(ResPetro.getString("MENU_LAUNCH_SIMULATOR"));
		// DoModal blocks until the action completes, so ret is final by the time it is read.
		box.DoModal();
        box.dispose();
		return ret.get();
	}
	
	
	/**
	 * By default there is one manager: the document's own, which must be a PNetManager.
	 */
	protected MocaSimulationManager[] exportPetri12Doc(Window parent, Document doc) {
		return new MocaSimulationManager[] { (PNetManager) doc.getLogicalManager() };
	}


	private BoxParseFileError _simulErrorDlg = null;

	protected BoxParseFileError getSimulErrorDlg() {
        // The field is refreshed from Moca12Verifier on every call.
        _simulErrorDlg = Moca12Verifier.getSimulErrorDlg();
		return _simulErrorDlg;
	}

	/**
	 * Subclasses must override this. Note that true means the launch failed, as modeChanged reads
	 * it.
	 */
	protected boolean launchSimul(MocaSimulationManager[] managers) {
		throw new java.lang.IllegalStateException();
	}

	/**
	 * Stops the simulation and invalidates the compute cache of exportable documents, then
	 * switches to the end-simulation mode. The application must be an ApplSimul.
	 */
	protected void errOnLaunchSimulation() {
		Document doc = getDocument();
		MocaSimulationManager mng = (MocaSimulationManager) doc.getLogicalManager();
		mng.stopSimulation();
		if(doc instanceof MocaExportableDoc){
			((MocaExportableDoc)doc).invalideComputeCache();
		}
		CentralizedSimul centralizedSimul = ((ApplSimul) getAppl()).getSimul();
		final CentralizedMode centralizedMode = getAppl().getModes();
		centralizedMode.setValue(centralizedSimul.getEndSimulationMode());
	}

	protected void createPopupMenuSimulGroup(ToolGroup group, MouseEvent e) {
		JPopupMenu popup = new JPopupMenu();
		popup.add(new JMenuItem(new EditGroup(group)));
		popup.addSeparator();
		createPopupMenuSimulPage(group.getGroup(), popup);
		// With exactly two components the menu holds only the edit item and the separator, so the
		// separator at index 1 is removed.
		if (popup.getComponentCount() == 2)
			// only the edit group was added.
			popup.remove(1);
		double zoom = getZoom();
		// The event coordinates are multiplied by the zoom before the menu is shown. For example,
		// x=100 at zoom 1.5 shows the menu at 150.
		popup.show(e.getComponent(), (int) (e.getX() * zoom), (int) (e.getY() * zoom));
	}

	/** implement in sub class... returns true if something was added to the menu */
	protected abstract boolean createPopupMenuSimulPage(Page cur, JComponent menu);

	/**
	 * Menu action that makes the group's page the current page.
	 */
	protected class EditGroup extends AbstractAction {
		ToolGroup _tGrp;

		public EditGroup(ToolGroup tGrp) {
			super(ResCvt.getString("MENU_GROUP_ENTER"));
			_tGrp = tGrp;
		}

		@Override
		public void actionPerformed(ActionEvent evt) {
			getDocument().setCurrentPage(_tGrp.getGroup(), true);
		}
	}

	@Override
    public void mousePressed(MouseEvent e) {
    	Document doc = m_Appl.getDocument();
    	if(doc == null) {
    		return;
    	}
        // In simul mode the event is translated, handled by the simul hook and consumed. Without a
        // document it is ignored entirely.
        if (getCurrentMode().isMode(doc, "simul")) {
        	translateMouseEvent(e);
            simulMousePressed(e);
            e.consume();
        } else {
            super.mousePressed(e);
        }
    }

    @Override
    public void mouseReleased(MouseEvent e) {
    	Document doc = m_Appl.getDocument();
    	if(doc == null) {
    		return;
    	}
        if (getCurrentMode().isMode(doc, "simul")) {
        	translateMouseEvent(e);
            simulMouseReleased(e);
            e.consume();
        } else {
            super.mouseReleased(e);
        }
    }


    @Override
    public void mouseClicked(MouseEvent e) {
    	Document doc = m_Appl.getDocument();
    	if(doc == null) {
    		return;
    	}
       if (getCurrentMode().isMode(doc, "simul")) {
        	translateMouseEvent(e);
            simulMouseClicked(e);
            e.consume();
        } else {
            super.mouseClicked(e);
        }
    }

    protected void simulMouseClicked(java.awt.event.MouseEvent e) {
        // Only a double left click counts. An empty spot leaves the group. Reports, output tags,
        // groups and glue groups open their properties. Any other graphic goes to the two-argument
        // hook with a non-null graphic.
        if (e.getClickCount() == 2 && e.getButton() == MouseEvent.BUTTON1){
        	ToolGraph tg = getDocument().getGraphicManager().findToolGraphForSelection(e);
        	if(tg == null) {
        		selectedQuitGroup();
            } else if (tg instanceof ToolReport) {
                ((ToolReport)tg).setProperties();
	    	}
        	else if (tg instanceof ToolTagOutput) {
                ((ToolTagOutput)tg).setProperties();
            }
        	else if (tg instanceof ToolGroup) {
                ((ToolGroup)tg).setProperties();
            }
        	else if (tg instanceof ToolGlueGroup) {
                ((ToolGlueGroup)tg).setProperties();
            }
        	else {
                simulMouseClicked(e, tg);
        	}
        }
    }

    /** implement in sub class : tg is the toolgraph behind the mouse event... should not be null */
    protected void simulMouseClicked(MouseEvent e, final ToolGraph tg) {

    }

    /** override if needed */
    protected boolean simulMousePressed(MouseEvent e) {
    	Document doc = getDocument();
        // The selection is cleared before each press, so in simulation a press never keeps a
        // previous selection.
        addClipArea(doc.getGraphicManager().clearSelectionPage(doc.getCurrentPage()));
    	ToolGraph grf = doc.getGraphicManager().findToolGraphForConnection(e);
		if (CvtEvent.isPopupTrigger(e)) {
			simulOnMousePopupTriggered(e);
		} // on graphs that are groups in 'edit' modes do not double
		// click so that the edit dialog box never occurs.
		else if (!(grf instanceof ToolGroup && e.getClickCount() == 2)) {
			ToolGraph currentTool = getCurrentTool();
			if (currentTool instanceof ToolSelect && e.getButton() == MouseEvent.BUTTON1 ) {
				// getGraphics may return null, so the graphics context is checked before it is
				// disposed in the finally block.
				Graphics2D g = getGraphics();
				try {
					currentTool.onCreatePress(e, doc, g);
				} finally {
					if (g != null) {
						g.dispose();
					}
				}
	            updateView();
			}
		}
    	return true;
    }

    /** override if needed */
    protected boolean simulMouseReleased(MouseEvent e) {
		if (CvtEvent.isPopupTrigger(e)) {
			simulOnMousePopupTriggered(e);
		}
    	return true;
    }

    /** override if needed */
	protected void simulOnMousePopupTriggered(MouseEvent e) {
		Document doc = getDocument();
		if (doc == null)
			return;

		// On an empty spot the page menu is shown only if items were added. A group or glue group
		// gets the group menu. Any other graphic goes to the two-argument hook.
		ToolGraph grf = doc.getGraphicManager().findToolGraphForSelection(e);
		if (grf == null) {
			JPopupMenu sub = new JPopupMenu();
			if(createPopupMenuSimulPage(doc.getCurrentPage(), sub)) {
				double zoom = getZoom();
				sub.show(e.getComponent(), (int) (e.getX() * zoom), (int) (e.getY() * zoom));
			}
		} else if (grf instanceof ToolGroup)
			createPopupMenuSimulGroup((ToolGroup) grf, e);
		else if (grf instanceof ToolGlueGroup sys)
			createPopupMenuSimulGroup(sys.getToolGroup(), e);
		else
			simulOnMousePopupTriggered(e, grf);
	}

	/** implement in subclass if needed... tn is not null */
	protected void simulOnMousePopupTriggered(MouseEvent e, ToolGraph tn) {

	}
}
