package SIL.Cmd;

import Bool.Cmd.CmdComputeAlbizia;

import Computation.Case.CaseAnalysis;

import Cvt.Document;

import SIL.Doc.WithReportProp;

/**
 * Computation by the BDD engine of a safety function (or a system) in its case analysis; the
 * results of the function are up to date once it is done.
 */
public class CmdComputeAlbiziaSIL extends CmdComputeAlbizia {

	private final WithReportProp _var;

	public CmdComputeAlbiziaSIL(Document doc, WithReportProp var, CaseAnalysis ca) {
		super(doc, ca, null);
		_var = var;
	}

	public WithReportProp getVariable() {
		return _var;
	}

	@Override
	public void firstdo() {
		super.firstdo();
		if (!noEffect() && _var != null && (!_blocking || _msgs == null || !_msgs.containsErrors())) {
			_var.setInvalidate(false);
		}
	}
}
