package SIL.Doc;

import Bool.Doc.DagVariable;

/**
 * A safety function (or a system of them) with a report: its required level and request mode, and
 * whether its results are out of date.
 */
public interface WithReportProp extends DagVariable {

	/** Property (not saved) set when the model changed since the last computation. */
	String PROP_INVALIDATE = "@invalidate";

	/** True when the results are out of date. */
	default boolean isInvalidate() {
		Object val = ((Cvt.Logical.Logical) this).getProperty(PROP_INVALIDATE);
		return val == null || ((Util.Bean.CvtBool) val).Bool();
	}

	default void setInvalidate(boolean invalidate) {
		((Cvt.Logical.Logical) this).setProperty(PROP_INVALIDATE, new Util.Bean.CvtBool(invalidate));
	}

	/** True for a low demand function (probability of failure on demand), false for a rate (PFH). */
	default boolean isPFD() {
		Object mode = ((Cvt.Logical.Logical) this).getProperty(PropReport.PROP_REQUEST_MODE);
		return mode == null || mode == RequestModeType.PFD_LOW;
	}
}
