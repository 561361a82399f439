/*
 * Resets a simulation to its initial state and, when the document sets a positive start time, then
 * runs it forward to that time.
 */
package Wind.Simul.Actions;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Simul.Actions.SimulGoInitialStateAction;
import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadGoInitialState;
import Petri.Simul.PSimThreadGoUntilMacroTime;
import Petri.Simul.PSimulator;

import Wind.Doc.WDoc;
import Wind.WApplOptionsCreator;

import javax.swing.Icon;
import javax.swing.KeyStroke;

public class WSimulGoInitialStateAction extends SimulGoInitialStateAction {

	public WSimulGoInitialStateAction(ApplSimul appl, String _nom, Icon icon,
			KeyStroke mne) {
		super(appl, _nom, icon, mne);
	}
	
	/**
	 * Returns quietly if the document or its application is null, and does nothing when there is
	 * no simulator; startAction is handed to the reset thread unchanged.
	 */
	public static void runAction(WDoc doc, CentralizedSimul centralizedSimul, boolean startAction) {
		if (doc == null) return;

		Appl appl = doc.getAppl();
		if (appl == null) return;
		
		PSimulator sim = centralizedSimul.getSimul();
		
		if (sim != null) {
			double t0Time = WApplOptionsCreator.getSimulStartTime(doc);
			
			// For a start time of 3600 both threads are started, reset first; for 0 or any
			// negative value only the reset runs.
			if (t0Time > 0) {
				centralizedSimul.startSimulThreads(
						new PSimThreadGoInitialState(sim, startAction), 
						new PSimThreadGoUntilMacroTime(sim, t0Time));				
			}
			else {
				centralizedSimul.startSimulThread(
						new PSimThreadGoInitialState(sim, startAction));
			}
		}
	}
	
	@Override
	public void actionPerformed(Document doc) {
		runAction((WDoc)doc, getCentralizedSimul(), false);
	}
}
