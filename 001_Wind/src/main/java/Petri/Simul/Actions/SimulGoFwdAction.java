/*
 * Action that moves the simulation history forward by one step. It is enabled only when a
 * simulator exists, is simulable and reports withForward. It does nothing if the simulator is
 * missing at click time.
 */
package Petri.Simul.Actions;

import Cvt.Document;
import Cvt.Res.ResIcon;

import Petri.ApplSimul;
import Petri.Simul.PSimulAbstractAction;
import Petri.Simul.PSimulator;

import javax.swing.Icon;
import javax.swing.KeyStroke;

/**
 * Simulation menu element going forward in history
 *
 */
public class SimulGoFwdAction extends PSimulAbstractAction {

    public SimulGoFwdAction(ApplSimul appl) {
        super(appl, "MENU_SIMUL_GOFORW", ResIcon.getIcon("SimulGoForw"), null);
    }

    public SimulGoFwdAction(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
        super(appl, keyName, icon, keyStroke);
    }

    @Override
    public void actionPerformed(Document doc) {
        PSimulator sim = getSimul();
        if (sim != null) {
            // Moves exactly one step; the backward action uses the same count of 1.
            sim.goHistoForward(1);
        }
    }

    @Override
    protected void enable(PSimulator sim) {
        setEnabled(sim != null && sim.isSimulable() && sim.withForward());
    }
}
