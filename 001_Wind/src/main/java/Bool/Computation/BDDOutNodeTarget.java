package Bool.Computation;

import Bool.Doc.WithOutVarNode;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

/**
 * Target of the output variable of a node (a block passing its flow on): named by that variable
 * ("Out.B3"), as the node itself is by its own.
 */
public class BDDOutNodeTarget extends BDDNodeWithDescTarget {

	public BDDOutNodeTarget(Logical log, String engineID) {
		super(log, engineID);
	}

	@Override
	public String getTargetName() {
		return AlbiziaEngineManager.unQuote(((WithOutVarNode) _logical).getOutVariableName());
	}

	@Override
	public void updateEngineID() {
		_engineID = ((WithOutVarNode) _logical).getOutVariableName();
	}

	@Override
	public CATarget clone() {
		return new BDDOutNodeTarget(_logical, _engineID);
	}
}
