package TalveVel.Doc;

import Bool.Doc.GateType;
import Bool.Doc.IGate;

import Cvt.Bloc.ToolConnect;
import Cvt.Box.BoxEditOneLog;
import Cvt.Graphic.ToolGraph;
import Cvt.Logical.Logical;

/**
 * Graphic of a connector of a block diagram. As a tool it creates connectors of its operator (a
 * negation tool creates NEG connectors); the drawing shows a negation or K out of N.
 */
public class BToolConnect extends ToolConnect {

	private GateType _gateType;

	public BToolConnect() {
		super();
		initialize();
	}

	public BToolConnect(GateType gateType) {
		this();
		_gateType = gateType;
	}

	/** Operator of the connectors made by this tool, null for the default one. */
	public GateType getGateType() {
		return _gateType;
	}

	@Override
	public void copy(ToolGraph src) {
		super.copy(src);
		_gateType = ((BToolConnect) src)._gateType;
	}

	@Override
	public Object clone() {
		BToolConnect clone = new BToolConnect();
		clone.copy(this);
		return clone;
	}

	@Override
	protected String getInsideTxt(Logical log, int drawType) {
		if (log instanceof IGate gate) {
			if (gate.getGateType() == GateType.NEG) {
				return "-";
			}
			if (gate.getGateType() == GateType.KOFN) {
				return String.valueOf(gate.getK());
			}
		}
		return super.getInsideTxt(log, drawType);
	}

	@Override
	public void setProperties() {
		BoxEditOneLog.editLogical(this, BLogDefineFactory.MNG_TYPE, BLogConnect.DATA_TYPE);
	}
}
