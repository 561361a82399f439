package Bool.Doc;

import Cvt.Logical.Logical;

import Util.Bean.CvtNumber;

/**
 * A gate of the boolean model: its inputs are combined by its operator.
 */
public interface IGate extends DagVariable {

	/** Property holding the number of inputs needed by a KOFN gate. */
	String PROP_K = "K";

	GateType getGateType();

	/** Number of failed inputs that fail a KOFN gate. */
	default int getK() {
		Object k = ((Logical) this).getProperty(PROP_K);
		if (k instanceof CvtNumber n) {
			return n.Int();
		}
		return k instanceof Number n ? n.intValue() : 1;
	}
}
