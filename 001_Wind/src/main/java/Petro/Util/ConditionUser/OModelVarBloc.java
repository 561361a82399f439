package Petro.Util.ConditionUser;

import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;

/**
 * A flow variable (K, P, N, Dr, Dp) of a bloc, for the flow of the given 0-based index (its order
 * among the flows of the model).
 */
public class OModelVarBloc extends OModelVar {

	static final String CODE = "B";

	protected final int _flowIdx;

	public OModelVarBloc(String name, int flowIdx) {
		super(name);
		_flowIdx = flowIdx;
	}

	@Override
	public String getCode() {
		return CODE + ":" + _name + ":" + _flowIdx;
	}

	@Override
	public String getPetriName(Logical comp) {
		OComponentWithFlow c = (OComponentWithFlow) comp;
		OComponentWithFlow.OutputFlow key = OComponentWithFlow.OutputFlow.valueOf(_name);
		OComponentWithFlow.FlowDir dir = key == OComponentWithFlow.OutputFlow.Dr || key == OComponentWithFlow.OutputFlow.Dp
				? OComponentWithFlow.FlowDir.AMONT : OComponentWithFlow.FlowDir.AVAL;
		return flowVar(c.getVarNameFlow(key, dir, null), key);
	}

	/** Dp is a single value, the other flow names hold one variable per flow, numbered from 1: "name_i_". */
	protected String flowVar(String base, OComponentWithFlow.OutputFlow key) {
		return key == OComponentWithFlow.OutputFlow.Dp ? base : base + "_" + (_flowIdx + 1) + "_";
	}

	@Override
	public String toString() {
		return _name + "[" + _flowIdx + "]";
	}
}
