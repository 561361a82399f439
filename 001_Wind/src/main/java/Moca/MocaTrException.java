package Moca;

import Petri.Simul.PSimTransition;

import com.draririo.moca.MocaException;

/**
 * The engine could not fire a transition.
 */
public class MocaTrException extends MocaException {
	private static final long serialVersionUID = 1L;

	public MocaTrException(PSimTransition simTr, String message) {
		super(simTr.getExport() + " : " + message);
	}
}
