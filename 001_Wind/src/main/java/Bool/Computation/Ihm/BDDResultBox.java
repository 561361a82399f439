package Bool.Computation.Ihm;

import Bool.Computation.BDDDefaultCaseAnalysis;

import Computation.Ihm.CAResultBox;
import Computation.Ihm.CAResultTabsPanel;

import Cvt.Document;

import java.awt.Window;

/**
 * Box of the results of a computation of a boolean model: probabilities, importance factors, cut
 * sets, quantiles, RAMS values and costs.
 */
public class BDDResultBox extends CAResultBox {

	public BDDResultBox(Window parent, Document doc, BDDDefaultCaseAnalysis ca) {
		super(parent, doc, ca);
	}

	@Override
	protected CAResultTabsPanel createTabsPanel() {
		return new BDDResultTabsPanel(_doc, (BDDDefaultCaseAnalysis) _ca);
	}
}
