/*
 * Base for actions that move a simulation forward up to a limit chosen in a dialog.
 * actionPerformed works on the simulated document held by CentralizedSimul, not on the doc
 * argument. It fills the dialog from subclass createBox with that document, its options, the time
 * formatter and the current time. On confirmation it merges the dialog's options into a clone,
 * asks the subclass createGoFormardThread for a thread built from the limit, and starts that
 * thread.
 */
package Petri.Simul;

import Cvt.Document;
import Cvt.Option.OptionsTools;

import Petri.ApplSimul;

import java.awt.Window;

import javax.swing.Icon;

public abstract class GoForwardSimulAction extends PSimulAbstractAction {

    public GoForwardSimulAction(ApplSimul Appl, String name, Icon icon) {
        super(Appl, name, icon);
    }

    public GoForwardSimulAction(ApplSimul Appl, String name) {
        super(Appl, name);
    }

    @Override
		protected void actionPerformed(Document doc) {
        CentralizedSimul centralizedSimul = getCentralizedSimul();
        Document simDoc = centralizedSimul.getSimulateDoc();
        BoxSimulGoForward box = createBox(simDoc.getAppl().getCurrentModal());
        box.setDocument(simDoc);
        box.setOptions(simDoc.getDocOptions());
        box.setFormatterTime(centralizedSimul.getTimeFormatter());
        box.setTimeCurrent(centralizedSimul.getSimul()
                    .getCurrentTime());
       if (box.DoModal()) {
       	// The dialog options are merged into a clone, so only the new thread sees them and the
       	// document keeps its own settings.
       	OptionsTools newOpt = simDoc.getDocOptions().clone();
       	newOpt.copy(box.getOptions(),true);
            Object limit = box.getLimit();
            // A null limit means there is nothing to run, so no thread is started.
            if (limit == null) {
            	return;
            }
            PSimThread thread = createGoFormardThread(limit, newOpt);
            centralizedSimul.startSimulThread(thread);
        }
	}

    @Override
    protected void enable(PSimulator sim) {
        // Enabled only when a simulator exists, is simulable and allows forward moves.
        setEnabled((sim != null) && sim.isSimulable() && sim.withForward());
    }

	protected abstract PSimThread createGoFormardThread(Object param,
			OptionsTools opt);

	protected abstract BoxSimulGoForward createBox(Window parent);


}
