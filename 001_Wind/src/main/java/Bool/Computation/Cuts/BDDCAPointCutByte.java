package Bool.Computation.Cuts;

import Computation.Case.CATarget;

import java.util.Arrays;
import java.util.Collection;
import java.util.List;

/**
 * A cut keeping its events in arrays (the negations as bits), to hold many cuts in little memory.
 */
public class BDDCAPointCutByte extends BDDCAPointCut {

	private CATarget[] _events = new CATarget[0];
	private byte[] _negated = new byte[0];

	public BDDCAPointCutByte() {
	}

	public BDDCAPointCutByte(List<CATarget> events, boolean[] negated) {
		_events = events.toArray(new CATarget[0]);
		_negated = new byte[(_events.length + 7) / 8];
		for (int i = 0; i < negated.length; i++) {
			if (negated[i]) {
				_negated[i / 8] |= (byte) (1 << (i % 8));
			}
		}
	}

	@Override
	public Collection<CATarget> getEvents() {
		return Arrays.asList(_events);
	}

	@Override
	public boolean isNegated(int idx) {
		return (_negated[idx / 8] & (1 << (idx % 8))) != 0;
	}
}
