/*
 * Adds the tank's level table to the flow data of a component. The table is found in the net under
 * the tank's level variable name and sized by the number of flows. getQLogs appends it to the
 * inherited logicals, and getLevel reads its values.
 */
package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocTank;
import Petro.Doc.OComponentWithFlow;

import Util.Bean.CvtNumber;

import java.util.List;

/**
 * Flow data of a tank, with its levels (one per flow).
 */
public class SimDataOLogBlocTank extends SimDataOComponentWithFlow {

	protected final Object _level;

	public SimDataOLogBlocTank(QNetManager qMng, OLogBlocTank src, OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, src, amont, aval);
		_level = getLogTab(qMng, src.getVarNameLevel(), _flowSize);
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = super.getQLogs();
		addQLogs(datas, _level);
		return datas;
	}

	public List<CvtNumber> getLevel() {
		return getValues(_level);
	}
}
