package Petro.Computation;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Cvt.Logical.Logical;

import Petro.Doc.OComponentOutput;
import Petro.Doc.OLogFlow;

/**
 * Quantity of one flow received by an output: variable "output_flow" (see
 * OLogBlocProcessOutput.getVarNameOutputFlow). Its variants add a suffix to it.
 */
public class CATargetOutput extends CATargetComponent {

	protected final OLogFlow _flow;

	public CATargetOutput(Logical output, OLogFlow flow, String engineID) {
		super(output, engineID);
		_flow = flow;
	}

	public OLogFlow getFlow() {
		return _flow;
	}


	/**
	 * Splits nameInGRIF into an output's name, a flow's name and suffix; the target is built by
	 * maker, null when no output and flow of the model give that name.
	 */
	protected static CATargetOutput createTarget(CaseAnalysis ca, String nameInGRIF, String suffix, Maker maker) {
		if (!nameInGRIF.endsWith(suffix)) {
			return null;
		}
		String name = nameInGRIF.substring(0, nameInGRIF.length() - suffix.length());
		for (int i = name.indexOf('_'); i > 0; i = name.indexOf('_', i + 1)) {
			Logical output = ca.getLogical(20, name.substring(0, i), false);
			Logical flow = ca.getLogical(89, name.substring(i + 1), false);
			if (output instanceof OComponentOutput && flow instanceof OLogFlow oFlow) {
				return maker.make(output, oFlow, nameInGRIF);
			}
		}
		return null;
	}

	protected interface Maker {
		CATargetOutput make(Logical output, OLogFlow flow, String engineID);
	}

	public static CATargetOutput createTarget(CaseAnalysis ca, String nameInGRIF) {
		return createTarget(ca, nameInGRIF, "", CATargetOutput::new);
	}

	@Override
	protected String getKind() {
		return _flow.getExport();
	}

	@Override
	public CATarget clone() {
		return new CATargetOutput(_logical, _flow, _engineID);
	}
}
