/*
 * Ends a running simulation by replacing the "simul" mode with the end-of-simulation mode supplied
 * by the centralized simulation object. It returns without effect when there is no document or
 * application, or when the document is not in "simul" mode. It is enabled only when a simulator
 * exists and can simulate.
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
 * Action of ending the simulation
 **/
//*******************************************************************************************************************
public class SimulStopAction extends PSimulAbstractAction
{
    //===================================================================================================================
	public SimulStopAction(ApplSimul appli) {
		super(appli,"MENU_SIMUL_STOP",ResIcon.getIcon("SimulStop"), null);
	}

    //===================================================================================================================
    public SimulStopAction(ApplSimul appli, String name, Icon icon, KeyStroke keyStroke) {
        super(appli, name, icon, keyStroke);
    }

    //===================================================================================================================
    /**
	 * Leaves the simulation mode for the end-of-simulation mode.
	**/
    //===================================================================================================================
    @Override public void actionPerformed(Document doc) {
        if ( doc == null ) return;
        Appl appli = doc.getAppl();
        // No mode can be changed without the application that owns the document.
        if ( appli == null ) return;

        CentralizedMode centralizedMode = appli.getModes();
        // This is the same per-document test as in the start action but inverted: stopping applies
        // only while "simul" is the current mode.
        boolean simul = centralizedMode.getMode().isMode(doc, "simul");

        if ( !simul ) {
            return;
        }
        // The following mode is not a fixed name; the centralized simulation object decides which
        // mode comes after a simulation.
        centralizedMode.setValue(getCentralizedSimul().getEndSimulationMode());
    }

    //===================================================================================================================
	//===================================================================================================================
	@Override protected void enable(PSimulator simulator) {
		// The null test comes first, so isSimulable is only called on an existing simulator.
		setEnabled(simulator != null && simulator.isSimulable());
	}
}
