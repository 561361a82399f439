/*
 * Switches the application into the "simul" mode through its centralized mode holder. It returns
 * without effect when there is no document or application, or when the current mode already
 * reports "simul" for that document. Its enable rule is the exact negation of the stop action's
 * rule: active when no simulator exists or the existing one cannot simulate.
 */
package Petri.Simul.Actions;

import Cvt.Appl;
import Cvt.CentralizedMode;
import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri.ApplSimul;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import javax.swing.Icon;
import javax.swing.KeyStroke;

//*******************************************************************************************************************
/**
 * Action of starting the simulation
 **/
//*******************************************************************************************************************
public class SimulStartAction extends PSimulAbstractAction
{
    //===================================================================================================================
	public SimulStartAction(ApplSimul appli) {
		super(appli,"MENU_SIMUL_START",ResIcon.getIcon("SimulStart"), null);
	}

    //===================================================================================================================
    public SimulStartAction(ApplSimul appli, String name, Icon icon, KeyStroke keyStroke) {
        super(appli, name, icon, keyStroke);
    }

    //===================================================================================================================
    /**
	 * Switches the application to the simulation mode when it is not already in it.
	**/
    //===================================================================================================================
    @Override public void actionPerformed(Document doc) {
        // Both the document and its application must exist before any mode can be read or set.
        if ( doc == null ) return;
        Appl appli = doc.getAppl();
        if ( appli == null ) return;

        CentralizedMode centralizedMode = appli.getModes();
        // The current mode is tested against this document; if it is already "simul", the method
        // returns instead of setting the same mode again.
        boolean simul = centralizedMode.getMode().isMode(doc, "simul");

        if ( simul ) {
            return;
        }
        // The target mode is looked up by the name "simul" in the same holder and made its current
        // value.
        centralizedMode.setValue(centralizedMode.getMode("simul"));
	}

    //===================================================================================================================
    //===================================================================================================================
    @Override protected void enable(PSimulator simulator) {
        // True when the simulator is null or not simulable, the negation of SimulStopAction's
        // condition, so for a given simulator only one of the two actions is enabled.
        setEnabled(simulator == null || !simulator.isSimulable());
    }
}
