package SIL.Computation;

import Computation.Case.CATarget;

import Cvt.Logical.DataManager;
import Cvt.Logical.Logical;

import SIL.Doc.SBDDVariable;
import SIL.Res.ResSIL;

import Util.Bean.CvtLong;

/**
 * Result target of a variable of the Monte Carlo simulation of a function: its unavailability
 * ("UnAvail." variables) or its unreliability ("UnReliab.").
 */
public class SCATargetBDDVariableForMoca extends CATarget {

	/** Kind of the variable. */
	public enum MocaVarType {
		UNAVAIL("UnAvail.", "DLG_SIF_MOCA_UNAVAIL_MF"), UNRELIAB("UnReliab.", "DLG_SIF_MOCA_UNRELIAB_MF");

		private final String _prefix;
		private final String _key;

		MocaVarType(String prefix, String key) {
			_prefix = prefix;
			_key = key;
		}

		public String getPrefix() {
			return _prefix;
		}
	}

	private final SBDDVariable _var;
	private final MocaVarType _type;

	public SCATargetBDDVariableForMoca(SBDDVariable var, String engineID, MocaVarType type) {
		super(engineID);
		_var = var;
		_type = type;
	}

	public SBDDVariable getVariable() {
		return _var;
	}

	/** The name of the element, without the prefix of the kind. */
	private String getName() {
		if (_var instanceof Logical log) {
			return log.getDisplayedName();
		}
		String name = DataManager.unQuote(_engineID);
		return name.startsWith(_type._prefix) ? name.substring(_type._prefix.length()) : name;
	}

	@Override
	public String getTargetName() {
		return ResSIL.msgFormat(_type._key, getName());
	}

	@Override
	public CvtLong getTargetID() {
		return new CvtLong(_var instanceof Logical log ? log.getID() : -1);
	}

	@Override
	public boolean isConnected() {
		return _var instanceof Logical log && log.getDoc() != null;
	}

	@Override
	public CATarget clone() {
		return new SCATargetBDDVariableForMoca(_var, _engineID, _type);
	}
}
