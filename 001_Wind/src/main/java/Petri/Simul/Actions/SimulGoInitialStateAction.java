/*
 * Action that returns the simulation to its initial state. Instead of calling the simulator
 * directly, it hands a PSimThreadGoInitialState to the centralized simulation's thread starter. It
 * is enabled only when a simulable simulator reports withBackward(true).
 */
package Petri.Simul.Actions;

import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri.ApplSimul;
import Petri.Simul.PSimThreadGoInitialState;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Simulation menu element going in init state
 *
 */
public class SimulGoInitialStateAction extends PSimulAbstractAction {

    public SimulGoInitialStateAction(ApplSimul appl) {
        super(appl, "MENU_SIMUL_GOINIT", ResIcon.getIcon("SimulGoInit"), null);
    }

    public SimulGoInitialStateAction(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
        super(appl, keyName, icon, keyStroke);
    }

    @Override
    public void actionPerformed(Document doc) {
        PSimulator sim = getSimul();
        if (sim != null) {
            // A new thread object is created on every click and started by the centralized
            // simulation.
            getCentralizedSimul().startSimulThread(new PSimThreadGoInitialState(sim));
        }
    }

    @Override
    protected void enable(PSimulator sim) {
        setEnabled(sim != null && sim.isSimulable() && sim.withBackward(true));
    }
}
