/*
 * Result target for the spurious trip of an element, keyed in the engine by its spurious variable
 * name, which updateEngineID reads again from the element.
 */
package SIL.Computation;

import Bool.Computation.BDDNodeWithDescTarget;

import Computation.Case.CATarget;

import Cvt.Logical.Logical;

import SIL.Doc.WithSpuriousTrip;
import SIL.Res.ResSIL;

/**
 * Result target of the spurious trip of a function, a part or a system.
 */
public class SCATargetSpurious extends BDDNodeWithDescTarget {

	public SCATargetSpurious(WithSpuriousTrip var) {
		super((Logical) var, var.getSpuriousVarName());
	}

	/**
	 * Used by clone to keep the current engine ID without reading the name again.
	 */
	private SCATargetSpurious(Logical log, String engineID) {
		super(log, engineID);
	}

	@Override
	public String getTargetName() {
		return ResSIL.msgFormat("DLG_SIF_SPURIOUS_TARGET_MF", _logical.getDisplayedName());
	}

	@Override
	public void updateEngineID() {
		_engineID = ((WithSpuriousTrip) _logical).getSpuriousVarName();
	}

	@Override
	public CATarget clone() {
		return new SCATargetSpurious(_logical, _engineID);
	}
}
