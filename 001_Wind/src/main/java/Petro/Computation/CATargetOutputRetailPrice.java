/*
 * Target for an output's flow valued at its retail price. Its engine name ends with
 * "_RetailPrice", which the parser strips before splitting and getKind adds back to the flow's
 * export name.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;

/**
 * Output's value at its retail price: variable "output_flow_RetailPrice".
 */
public class CATargetOutputRetailPrice extends CATargetOutput {

	public CATargetOutputRetailPrice(Logical output, OLogFlow flow, String engineID) {
		super(output, flow, engineID);
	}

	public static CATargetOutputRetailPrice createTarget(CaseAnalysis ca, String nameInGRIF) {
		// The maker builds only this class, so the cast holds, and a null result passes through
		// unchanged.
		return (CATargetOutputRetailPrice) createTarget(ca, nameInGRIF, "_RetailPrice", CATargetOutputRetailPrice::new);
	}

	@Override
	protected String getKind() {
		return super.getKind() + "_RetailPrice";
	}

	@Override
	public CATarget clone() {
		return new CATargetOutputRetailPrice(_logical, _flow, _engineID);
	}
}
