/*
 * Wraps each GateType as a node kind, so NodeType takes its description from the wrapped gate and
 * lists its own constants as the enum's values.
 */
package Torsalio.Doc;

import Bool.Doc.GateType;

import Util.EnumWithDesc;

public enum NodeType implements EnumWithDesc {
	AND(GateType.AND), OR(GateType.OR), KOFN(GateType.KOFN);

	private GateType _delegate;

	private NodeType(GateType type) {
		_delegate = type;
	}

	public GateType getGateType() {
		return _delegate;
	}

	@Override
	public String getDesc() {
		return _delegate.getDesc();
	}

	@Override
	public EnumWithDesc[] getValues() {
		return NodeType.values();
	}
}
