/*
 * Action that steps the simulation history back by one. It is enabled only when a simulator
 * exists, is simulable, and passes withBackward(false). It does nothing if the simulator is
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
 * Simulation menu element going back in history
 *
 */
public class SimulGoBackAction extends PSimulAbstractAction {
    
    public SimulGoBackAction(ApplSimul appl) {
        super(appl, "MENU_SIMUL_GOBACK", ResIcon.getIcon("SimulGoBack"), null);
    }

    public SimulGoBackAction(ApplSimul appl, String keyName, Icon icon, KeyStroke keyStroke) {
        super(appl, keyName, icon, keyStroke);
    }

    @Override
    public void actionPerformed(Document doc) {
        PSimulator sim = getSimul();
        if (sim != null) {
            sim.goHistoBackward(1);
        }
    }

    @Override
    protected void enable(PSimulator sim) {
        // This action passes false to withBackward, while the initial-state action passes true to
        // the same method.
        setEnabled(sim != null && sim.isSimulable() && sim.withBackward(false));
    }

}
