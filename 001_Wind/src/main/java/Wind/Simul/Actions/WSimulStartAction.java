/*
 * Start-simulation action that checks for a document with an application and consults an optional
 * veto hook before delegating to the inherited start.
 */
package Wind.Simul.Actions;

import Cvt.Appl;
import Cvt.Document;

import Petri.ApplSimul;
import Petri.Simul.Actions.SimulStartAction;

import java.util.function.Supplier;

import javax.swing.Icon;
import javax.swing.KeyStroke;

import lombok.Setter;

public class WSimulStartAction extends SimulStartAction {
	
	/** An optional external condition */
	@Setter
	private Supplier<Boolean> beforeActionPerformed;
	
	public WSimulStartAction(ApplSimul appl, String _nom, Icon icon,
			KeyStroke mne) {
		super(appl, _nom, icon, mne);
	}
	
	@Override
	public void actionPerformed(Document doc) {
		if (doc == null) return;

		Appl appl = doc.getAppl();
		if (appl == null) return;
		
		// Lombok generates setBeforeActionPerformed; when a supplier is set and returns false the
		// start is skipped, while an unset hook lets it proceed.
		if (this.beforeActionPerformed != null) {
			if (!this.beforeActionPerformed.get()) return;
		}
		
		super.actionPerformed(doc);
	}
}
