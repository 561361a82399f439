/*
 * Swing action that fires one transition through the simulator of the view's document. Its label
 * is the transition's export name. On each activation it looks up the simulator again instead of
 * keeping one, then fires the transition, or logs a severe message if no simulator is found.
 */
package Petri.Simul.Actions;

import Cvt.Document;

import Moca.Simulator;

import Petri.Doc.PLogTrans;
import Petri.SimulView;

import Petri12.MocaSimulationManager;

import Util.Logging.Loggeur;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

public class FireTrans extends AbstractAction {
    private final SimulView simulView;
    /**
     * Transition to fire
     */
    protected PLogTrans _tr;

    /**
     * Constructor FireTrans.
     *
     * @param simulView simulation view
     * @param tr        my transition
     */
    public FireTrans(SimulView simulView, PLogTrans tr) {
        super(tr.getExport());
        this.simulView=simulView;
        _tr = tr;
    }

    @Override
    public void actionPerformed(ActionEvent evt) {
        // getSimulator returns null when the view has no document, so this one check covers both a
        // missing document and a missing simulator.
        Simulator simulator=getSimulator();
        if (simulator!=null) {
            simulator.fireTransition(_tr);
        } else {
            Loggeur.log(Loggeur.SEVERE, "Call fire transition without simulator");
        }       
    }
    
    protected Simulator getSimulator() {
        Document doc=simulView.getDocument();
        if (doc == null) return null;
        MocaSimulationManager math = (MocaSimulationManager) doc.getLogicalManager();
        return math.getSimulator();
    }

}
