package SIL.Computation;

import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

import SIL.Doc.LogSILBDDVariable;

/**
 * Result target of an element of a safety function (the function, a part, a component): its
 * dangerous failure.
 */
public class SCATargetBDDVariable extends BDDNodeWithDescTarget {

	public SCATargetBDDVariable(LogSILBDDVariable var) {
		this(var, var.getVariableName());
	}

	protected SCATargetBDDVariable(Logical log, String engineID) {
		super(log, engineID);
	}

	@Override
	public String getTargetName() {
		return _logical.getDisplayedName();
	}

	@Override
	public CATarget clone() {
		return new SCATargetBDDVariable(_logical, _engineID);
	}
}
