package Moca.Computation;

import Computation.Case.CaseAnalysis;
import Computation.ComputeDriver;
import Computation.DefaultResultDisplayer;

import Cvt.Document;

import Util.Action.Action;

/**
 * Display of the results of a Monte Carlo computation: the result box of the case, once the
 * histories have given statistics.
 */
public class DefaultMocaResultDisplayer extends DefaultResultDisplayer {

	public DefaultMocaResultDisplayer(Document doc, CaseAnalysis ca, CaseAnalysis defaultDest) {
		super(doc, ca, defaultDest);
	}

	public DefaultMocaResultDisplayer() {
	}

	/** A computation stopped before any statistic was read has nothing to show. */
	@Override
	public boolean isDisplayable(Action action, ComputeDriver.ActionStatus status) {
		return super.isDisplayable(action, status) && (getCA().isWithResult() || getCA().withError());
	}
}
