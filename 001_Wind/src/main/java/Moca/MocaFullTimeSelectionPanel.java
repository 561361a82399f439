package Moca;

/**
 * Choice of the observation dates of a Monte Carlo computation where a date of the list may be
 * taken just before its events ("10-").
 */
public class MocaFullTimeSelectionPanel extends MocaTimeSelectionPanel {
	private static final long serialVersionUID = 1L;

	@Override
	protected boolean withAtEpsilon() {
		return true;
	}
}
