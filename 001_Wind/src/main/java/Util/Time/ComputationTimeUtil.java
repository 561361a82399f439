package Util.Time;

/**
 * Text of the computation times.
 */
public final class ComputationTimeUtil {

	private ComputationTimeUtil() {
	}

	/** "from a to b step c" */
	public static String createFromToStepOpt(String from, String to, String step) {
		return "from " + from.trim() + " to " + to.trim() + " step " + step.trim();
	}
}
