package Bool.Doc;

import Cvt.Logical.Logical;

import java.util.List;

/**
 * A common cause group: failure modes ("Members") failing together with a model ("Type") and its
 * factors ("Factors": engine expressions separated by blanks, e.g. the beta factor).
 */
public class LogCCF extends Logical implements DagVariable {

	public static final int DATA_TYPE = 51;
	public static final String PROP_TYPE = "Type";
	public static final String PROP_FACTORS = "Factors";
	public static final String PROP_MEMBERS = "Members";

	public LogCCF() {
		setProperty(PROP_TYPE, CCFType.BETA_TOTAL);
		setProperty(PROP_FACTORS, "0.1");
	}

	@Override
	public int getDataType() {
		return DATA_TYPE;
	}

	@Override
	public String getBaseName() {
		return "CCF";
	}

	@Override
	public LogCCF clone() {
		LogCCF clone = new LogCCF();
		clone.copy(this);
		return clone;
	}

	public CCFType getCCFType() {
		return (CCFType) getProperty(PROP_TYPE);
	}

	public String getFactors() {
		Object f = getProperty(PROP_FACTORS);
		return f == null ? "" : f.toString();
	}

	/** Failure modes of the group. */
	public List<FailureMode> getMembers() {
		return getLogicalsUsed(PROP_MEMBERS, FailureMode.class);
	}

	/** Flags the group; a group has no child in the DAG, its members are leaves. */
	@Override
	public void flagDAGChildren(long flag, boolean incr, Util.Appl.Option.OptionsToolsInterface opts) {
		incFlagBin(flag);
	}
}
