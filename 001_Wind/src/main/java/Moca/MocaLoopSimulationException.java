package Moca;

import Petri.Simul.PSimTransition;

import com.draririo.moca.MocaException;

import java.util.ArrayList;
import java.util.List;

/**
 * Too many transitions fired at the same time during a simulation: the firings of the loop.
 */
public class MocaLoopSimulationException extends MocaException {
	private static final long serialVersionUID = 1L;

	private final List<PSimTransition> _loop;

	public MocaLoopSimulationException(List<PSimTransition> loop) {
		super("Loop of " + loop.size() + " firings at the same time");
		_loop = new ArrayList<>(loop);
	}

	public List<PSimTransition> getLoop() {
		return _loop;
	}
}
