package Petri12;

import Cvt.Evaluator.EvaluateHelper;
import Cvt.Logical.Logical;

import Petri.Doc.PLogPlace;

import Util.Exception.GrifException;

/**
 * Evaluator of the formulas of a Petri12 net: besides its constants and variables, a formula may
 * read the marking of a place (its initial marking, or the simulated one during a simulation).
 */
public class QEvaluateHelper extends EvaluateHelper {

	@Override
	protected Logical findData(String name) {
		Logical log = super.findData(name);
		if (log == null && _mng != null)
			log = _mng.findByName(3, name);
		return log;
	}

	@Override
	protected double getValue(Logical log) throws GrifException {
		if (log instanceof PLogPlace)
			return isSimulationValues() ? ((PLogPlace) log).getSimulJets() : ((PLogPlace) log).getInitJets();
		return super.getValue(log);
	}
}
