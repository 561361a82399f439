/*
 * Table model for case-analysis points that keeps the parent's delegates and then registers one
 * more, built from this model and its case analysis.
 */
package Wind.Export.Xlsx;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.CaPointTableModel;

import Util.Bean.CvtFloat;

import java.util.TreeMap;

public class WCaPointTableModel extends CaPointTableModel {

	public WCaPointTableModel(final CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> parameters) {
		super(ca, pointModel, parameters);
	}

	@Override
	protected void addDelegates() {
		super.addDelegates();
		addDelegate(new WCaPointTableModelDel(this, getCA()));
	}

}
