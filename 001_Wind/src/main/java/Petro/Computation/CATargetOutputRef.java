/*
 * Target for the reference quantity of an output and flow. It is parsed like the other output
 * targets with the "_Ref" suffix, which getKind also appends.
 */
package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Doc.OLogFlow;

/**
 * Output's reference quantity, read on its reference profile: variable "output_flow_Ref".
 */
public class CATargetOutputRef extends CATargetOutput {

	public CATargetOutputRef(Logical output, OLogFlow flow, String engineID) {
		super(output, flow, engineID);
	}

	public static CATargetOutputRef createTarget(CaseAnalysis ca, String nameInGRIF) {
		// For "Out_Gas_Ref" the suffix is cut, then "Out" and "Gas" are tried as output and flow.
		// The cast holds because the maker builds only this class.
		return (CATargetOutputRef) createTarget(ca, nameInGRIF, "_Ref", CATargetOutputRef::new);
	}

	@Override
	protected String getKind() {
		return super.getKind() + "_Ref";
	}

	@Override
	public CATarget clone() {
		return new CATargetOutputRef(_logical, _flow, _engineID);
	}
}
