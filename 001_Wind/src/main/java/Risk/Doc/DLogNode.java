package Risk.Doc;

import Risk.Computation.DComputeHelper;

import Bool.LogNodeUtils;

import Cvt.Logical.LogNodeWithDefine;

import java.util.List;

/**
 * Node of a risk study described by the definition of its data type: state node or barrier node.
 * Its variables are named after the phase of the computation (see DComputeHelper).
 */
public abstract class DLogNode extends LogNodeWithDefine {

	protected DLogNode(int dataType) {
		super(DLogDefineFactory.getRiskDefine(dataType));
	}

	/** Variable of the node in the phase being written. */
	public String getVariableName() {
		return DComputeHelper.getVariableName(this, getExport());
	}

	/** The links of the study coming into the node. */
	public List<DLogLink> getInDLinks() {
		return getInLinks(DLogLink.class);
	}

	/** The scenarios reaching the node: the union of the links coming in, 0 when none comes in. */
	public String getInputFormula() {
		return LogNodeUtils.union(getInDLinks());
	}
}
