package Torsalio.Computation;

import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

import Torsalio.Doc.RLogLink;
import Torsalio.Doc.RLogNode;

/**
 * Result target of an element (node or link) of a reliability network: its own state (failed) or
 * the loss of the flow through it (NF).
 */
public class CATargetNetElement extends BDDNodeWithDescTarget {

	public enum TargetType {
		STATE, NF
	}

	private final TargetType _type;

	public CATargetNetElement(Logical log, String engineID, TargetType type) {
		super(log, engineID);
		_type = type;
	}

	public TargetType getType() {
		return _type;
	}

	@Override
	public boolean equals(Object obj) {
		return super.equals(obj) && (!(obj instanceof CATargetNetElement tgt) || tgt._type == _type);
	}

	@Override
	public CATarget clone() {
		return new CATargetNetElement(_logical, _engineID, _type);
	}

	@Override
	public void updateEngineID() {
		if (_type == TargetType.NF) {
			_engineID = _logical instanceof RLogNode node ? node.getNFVariableName() : ((RLogLink) _logical).getNFVariableName();
		} else {
			super.updateEngineID();
		}
	}

	@Override
	protected String getUserName(String descOrName) {
		return _type == TargetType.NF ? super.getUserName(descOrName) + " (NF)" : super.getUserName(descOrName);
	}
}
