package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * A table of the model during a simulation: it shows the values of the table of the same name in
 * the net.
 */
public class SimTab extends SimData {

	private final QLogTab _tab;
	private final QLogTab _qTab;

	public SimTab(QNetManager qMng, QLogTab tab) {
		_tab = tab;
		_qTab = getLogTab(qMng, tab.getExport());
	}

	@Override
	public Object getKey() {
		return _tab;
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<>();
		addQLogs(datas, _qTab);
		return datas;
	}

	public List<CvtNumber> getValues() {
		return getValues(_qTab);
	}
}
