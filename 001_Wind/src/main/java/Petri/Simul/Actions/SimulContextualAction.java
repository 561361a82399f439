package Petri.Simul.Actions;

import Cvt.Action.GrifUIAction;
import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petri.Doc.PLogTrans;
import Petri.SimulView;

import Petri12.Doc.QLogTrans;
import Petri12.MocaSimulationManager;

import Petro.Simul.SimulatorWithDelegate;

import Util.Bean.CvtPair;
import Util.Exception.GrifUIException;
import Util.Logging.Loggeur;

import java.util.List;
import java.util.Set;
import java.util.function.Predicate;

import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

/**
 * action associated to simulation view to obtain contextual menu for simulation
 */
public abstract class SimulContextualAction {
    /**
     * Base for building nested menus of fireable transitions for a simulation view.
     */
    private final Appl appl;
    private final SimulView view;

    /**
     * Constructor of SimulContextualAction
     * @param appl my appl
     * @param view parent view
     */
    public SimulContextualAction(Appl appl, SimulView view) {
        this.appl=appl;
        this.view=view;
    }
    
    /**
     * @return document
     */
    protected Document getDocument() {
        return view.getDocument();
    }
    
    /**
     * @return appl
     */
    protected Appl getAppl() {
        return appl;
    }
    
    /**
     * @return parent component
     */
    protected JComponent getParent() {
        return view;
    }

    /**
     * @return simulation view
     */
    protected SimulView getSimulView() {
        return view;
    }

    /**
     * create pop-up menu if there are active transitions in the simulation page 
     * @param cur current page
     * @param menu parent menu
     * @param predicate predicate to activate transition "accept"
     * @return true if ok
     */
    public boolean createPopupMenuSimulPage(final Page cur, JComponent menu, Predicate<ToolGraph> predicate) {
        // Recursive over the page. A group becomes a submenu named after the group and is kept
        // only if it gained content. Other graphics accepted by the predicate become a submenu
        // named by their logical's export. Returns true when anything was added.
        Document doc = getDocument();
        boolean result=false;
        for (ToolGraph grf : cur) {
            if (grf instanceof ToolGroup) {
                ToolGroup tGrp = (ToolGroup) grf;
                JMenu sub=new JMenu(tGrp.getGroup().getName());
                if (createPopupMenuSimulPage(tGrp.getGroup(), sub, predicate)) {
                    menu.add(sub);
                    result=true;
                }
            } else if (predicate.test(grf)) {
                // Assumes the mediator maps each accepted graphic to a Logical.
                Logical log = doc.getMediator().getLogical(grf);
                JMenu sub=new JMenu(log.getExport());
                if (createPopupMenuSimulComponent(log, sub)) {
                    menu.add(sub);
                    result=true;
                }
            }
        }
        return result;
    }
    
    /**
     * add action to menu if not null
     * @param menu my menu
     * @param action to add
     */
    protected final void addTo(JComponent menu,GrifUIAction action) {
        // A null action is ignored. The menu type picks the addTo overload, and a GrifUIException
        // is logged, so a failing action is simply missing from the menu.
        if (action != null) {
            try {
                if (menu instanceof JMenu) {
                    action.addTo((JMenu) menu);
                } else if (menu instanceof JPopupMenu) {
                    action.addTo((JPopupMenu) menu);
                } else {
                    action.addTo(menu);
                }
            } catch (GrifUIException e) {
                Loggeur.log(e);
            }
        }
    }
    
    /**
     * @param comp component
     * @param menu menu
     * @return true if ok
     */
    public boolean createPopupMenuSimulComponent(Logical comp, JComponent menu) {
        // Returns false, adding nothing, when there is no simulator or it does not delegate.
        MocaSimulationManager mng=(MocaSimulationManager) getDocument().getLogicalManager();
        Simulator simulator=mng.getSimulator();
        if (simulator==null) return false;
        if (simulator instanceof SimulatorWithDelegate) {
            SimulatorWithDelegate<?,?> simulatorWithDelegate=(SimulatorWithDelegate<?,?>) simulator;
            List<Page> componentPage = simulatorWithDelegate.getComponentPage(comp);
            // Validity is checked across all component pages first, so no menus are built when
            // nothing can fire.
            if (simulatorWithDelegate.hasValidTransAndGroups(componentPage)) {
                return createPopupMenuSimulComponentRec(menu, simulatorWithDelegate, componentPage, comp);
            }
        }
        return false;
    }
        
    /**
     * @param menu menu
     * @param sim simulator
     * @param pages pages
     * @param comp component
     * @return true if ok
     */
    protected boolean createPopupMenuSimulComponentRec(JComponent menu, SimulatorWithDelegate<?,?> sim, List<Page> pages, Logical comp) {
        // With several pages each gets its own submenu, kept only if non-empty. With one page the
        // items go straight into the menu. An empty list reaches getFirst, which throws.
        if (pages.size() > 1) {
            // if more than one page then create a menu for each page            
            boolean content=false;
            for (Page page : pages) {
                JMenu sub = new JMenu(page.getName());
                // The return value is ignored; the item count decides whether the submenu is kept.
                createPopupMenuSimulComponentRec(sub, sim, page, comp);
                if (sub.getItemCount() > 0) {
                    menu.add(sub);
                    content=true;
                }
            }
            return content;
        }
        // only one page: add item to menu
        return createPopupMenuSimulComponentRec(menu, sim, pages.getFirst(), comp);
    }
    
    /**
     * @param menu menu
     * @param sim simulator
     * @param currentPage page
     * @param comp component
     * @return true if ok
     */
    protected boolean createPopupMenuSimulComponentRec(JComponent menu, SimulatorWithDelegate<?,?> sim, Page currentPage, Logical comp) {
        CvtPair<Set<QLogTrans>, Set<ToolGroup>> pair=sim.getValidTransAndGroups(currentPage);
        Set<QLogTrans> setTrans=pair.getE1();
        Set<ToolGroup> setGroup=pair.getE2();
        boolean action=false;
        // Group submenus come before transition items; order within each follows the sets'
        // iteration.
        for (ToolGroup tg : setGroup) {
            Page grp = tg.getGroup();
            JMenu sub = new JMenu(grp.getName());
            createPopupMenuSimulComponentRec(sub, sim, grp, comp);
            if (sub.getItemCount() > 0) {
                menu.add(sub);
                action=true;
            }
        }
        for (QLogTrans tr: setTrans) {
            FireTrans trAction = createFireTransAction(getSimulView(),tr, comp);
            // Overrides may return null to leave a transition out.
            if (trAction != null) {
                menu.add(new JMenuItem(trAction));
                action=true;
            }
        }
        return action;
    }

    /**
     * Create an action for the transition 
     * @param view simulation view
     * @param tr transition
     * @param comp component
     * @return fire transition action, or null if no action
     */
    protected FireTrans createFireTransAction(SimulView view, PLogTrans tr, Logical comp) {
        // Default always creates the action; comp is unused here and is available to overrides.
        return new FireTrans(view,tr);
    }

}
