package Petro.Util;

import Petro.Res.ResPetro;

/**
 * A failure of a component in the results: its kind, the name of its state in the component's
 * sub-net ("FTS", "C_2"...), the resource key of its text, and the failure's own name.
 */
public class FailureStatCode implements Cloneable {

	/** Fail to start, degraded, common cause, preventive maintenance, hidden, critical, additional. */
	public enum FailureType {
		FTS, D, CCF, PM, H, C, A
	}

	public static final FailureStatCode __FTS = new FailureStatCode(FailureType.FTS, "FTS", "FAILURE_FTS", null);
	public static final FailureStatCode __Degraded = new FailureStatCode(FailureType.D, "D", "FAILURE_DEGRADED", null);
	public static final FailureStatCode __CCF = new FailureStatCode(FailureType.CCF, "CCF", "FAILURE_CCF", null);
	public static final FailureStatCode __Maintenance = new FailureStatCode(FailureType.PM, "PM", "FAILURE_MAINTENANCE", null);
	public static final FailureStatCode __Hidden = new FailureStatCode(FailureType.H, "H", "FAILURE_HIDDEN", null);

	private final FailureType _type;
	private final String _varName;
	private final String _key;
	private String _desc;

	/** key: resource key of the text, the kind's when null; desc: the failure's own name. */
	public FailureStatCode(FailureType type, String varName, String key, String desc) {
		_type = type;
		_varName = varName;
		_key = key;
		_desc = desc;
	}

	public FailureType getType() {
		return _type;
	}

	public String getVarName() {
		return _varName;
	}

	public String getDesc() {
		return _desc;
	}

	public void setDesc(String desc) {
		_desc = desc;
	}

	@Override
	public FailureStatCode clone() {
		return new FailureStatCode(_type, _varName, _key, _desc);
	}

	/** The failure's own name, else its text. */
	@Override
	public String toString() {
		if (_desc != null) {
			return _desc;
		}
		return ResPetro.getString(_key != null ? _key : "FAILURE_" + _type.name());
	}
}
