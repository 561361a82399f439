/*
 * Extends the bloc flow variable with a target node, kept outside the code as an extra logical of
 * the model data argument and passed to getVarNameFlow to choose the branch.
 */
package Petro.Util.ConditionUser;

import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentWithFlow;

import java.util.List;

/**
 * A flow variable of a connector on the branch that leads to (or comes from) the target node.
 */
public class OModelVarConnect extends OModelVarBloc {

	static final String CODE = "C";

	private final LogNode _target;

	public OModelVarConnect(String name, int flowIdx, LogNode target) {
		super(name, flowIdx);
		_target = target;
	}

	public LogNode getTarget() {
		return _target;
	}

	@Override
	public String getCode() {
		// Same shape as the bloc code; only the "C" prefix lets fromCode rebuild a connector.
		return CODE + ":" + _name + ":" + _flowIdx;
	}

	@Override
	public List<Logical> getOtherLogicals() {
		// A null target adds no logical, and fromCode reads empty refs back as null.
		return _target == null ? List.of() : List.of(_target);
	}

	@Override
	public String getPetriName(Logical comp) {
		OComponentWithFlow c = (OComponentWithFlow) comp;
		OComponentWithFlow.OutputFlow key = OComponentWithFlow.OutputFlow.valueOf(_name);
		OComponentWithFlow.FlowDir dir = key == OComponentWithFlow.OutputFlow.Dr || key == OComponentWithFlow.OutputFlow.Dp
				? OComponentWithFlow.FlowDir.AMONT : OComponentWithFlow.FlowDir.AVAL;
		return flowVar(c.getVarNameFlow(key, dir, (OComponentWithFlow) _target), key);
	}

	@Override
	public String toString() {
		return super.toString() + (_target == null ? "" : "->" + _target.getExport());
	}
}
