/*
 * Fires the transition at the head of the simulator's scheduler, one firing per invocation, using
 * the simulator obtained from the base class through getSimul. The enable rule keeps the action
 * active only while a simulator exists, can simulate, its underlying simulator works with a
 * scheduler and at least one transition is queued.
 */
package Petri.Simul.Actions;

import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri.ApplSimul;
import Petri.Doc.PLogTrans;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import javax.swing.Icon;
import javax.swing.KeyStroke;

//*******************************************************************************************************************
public class SimulGoNextAction extends PSimulAbstractAction
{
    //===================================================================================================================
	public SimulGoNextAction(ApplSimul appli) {
		// The resource key and icon are handed to the base class, and no keystroke is bound for
		// this constructor.
		super(appli,"MENU_SIMUL_GONEXT",ResIcon.getIcon("SimulGoNext"), null);
	}

    //===================================================================================================================
    public SimulGoNextAction(ApplSimul appli, String name, Icon icon, KeyStroke keyStroke) {
        super(appli, name, icon, keyStroke);
    }

    //===================================================================================================================
    /**
	 * Fires the first transition waiting in the scheduler.
	 **/
    //===================================================================================================================
    @Override public void actionPerformed(Document doc) {
        PSimulator sim = getSimul();
        if ( sim == null ) return;
        // Index 0 is the first transition waiting; a null result leaves the simulation untouched.
        PLogTrans tr = sim.getTransAtInSheduler(0);
        if ( tr!=null ) sim.fireTransition(tr);
	}

    //===================================================================================================================
    //===================================================================================================================
    @Override protected void enable(PSimulator simulator) {
        // The && chain short-circuits, so a null simulator is never dereferenced; with a scheduler
        // holding 0 transitions the action is disabled.
        setEnabled(simulator != null && simulator.isSimulable() && simulator.getMocaSimulator().withSheduler() && simulator.getNbrTransInSheduler() > 0 );
    }
}
