package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OLogVar;

import java.util.ArrayList;
import java.util.List;

/**
 * A variable of the model during a simulation: it shows the value of the variable of the same
 * name in the net.
 */
public class SimVar extends SimData {

	private final OLogVar _var;
	private final LogVar _qVar;

	public SimVar(QNetManager qMng, OLogVar var) {
		_var = var;
		_qVar = getLogVar(qMng, var.getExport());
	}

	@Override
	public Object getKey() {
		return _var;
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<>();
		addQLogs(datas, _qVar);
		return datas;
	}

	/** Value in the net, NaN without variable. */
	public double getValue() {
		return getValue(_qVar);
	}
}
