/*
 * Forward action that asks for a duration in a BoxSimulWithDuration dialog. It reuses the
 * time-based thread creation inherited from GoForwardUntilSimulAction.
 */
package Petri.Simul;

import Cvt.Appl;

import Petri.ApplSimul;

import java.awt.Window;

import javax.swing.Icon;

public class GoForwardDurationSimulAction extends GoForwardUntilSimulAction {

	public GoForwardDurationSimulAction(ApplSimul applSimul) {
		super(applSimul, "SIMUL_DLG_NEXT_DURATION", null);
	}

	public GoForwardDurationSimulAction(ApplSimul applSimul, String keyName,
			Icon icon) {
		super(applSimul, keyName, icon);
	}

	@Override
	protected BoxSimulGoForward createBox(Window parent) {
		// Reuses the cached dialog while its parent window matches; otherwise it builds a new one
		// under the application's current modal window.
		if ((_box != null) && (parent == _box.getParentWindow())) {
			return _box;
		}
		_box = BoxSimulWithDuration.create(((Appl) getAppl()).getCurrentModal());
		return _box;
	}

	/**
	 * Private cache, separate from the superclass's own _box.
	 */
	private BoxSimulGoForward _box = null;
}
