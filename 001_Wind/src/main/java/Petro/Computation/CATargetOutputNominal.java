/*
 * Target for the nominal quantity of an output and flow. The shared parser strips "_N" and splits
 * the rest, and getKind appends the same suffix to the flow's export name.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;

/**
 * Output's nominal quantity, all components working: variable "output_flow_N".
 */
public class CATargetOutputNominal extends CATargetOutput {

	public CATargetOutputNominal(Logical output, OLogFlow flow, String engineID) {
		super(output, flow, engineID);
	}

	public static CATargetOutputNominal createTarget(CaseAnalysis ca, String nameInGRIF) {
		// The cast holds because the maker builds only this class, and a null result passes
		// through unchanged.
		return (CATargetOutputNominal) createTarget(ca, nameInGRIF, "_N", CATargetOutputNominal::new);
	}

	@Override
	protected String getKind() {
		return super.getKind() + "_N";
	}

	@Override
	public CATarget clone() {
		return new CATargetOutputNominal(_logical, _flow, _engineID);
	}
}
