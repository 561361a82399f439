package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Logical;

import Moca.Simulator;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.OComponentWithFlow;

import Util.Bean.CvtNumber;

import java.util.List;

public class SimDataOLogBlocProcessOutput extends SimDataOComponentWithFlow
{
	protected Object _ref = null;

	public SimDataOLogBlocProcessOutput(QNetManager qMng, OLogBlocProcessOutput src, OComponentWithFlow amont, OComponentWithFlow aval)
	{
		super(qMng, src, amont, aval);
		// If the parent found no K (for example, with no downstream neighbour), K is looked up
		// once more. The reference table is loaded in every case.
		if (_K == null)
		{
			_K = getK(qMng, src, aval);
		}
		_ref = getLogTab(qMng, src.getVarNameQtRef(), src.getFlowSize());
	}

	@Override
	public void modified(Simulator sim, LogEvent evt) {
		addClipArea();
		_tg.updateRessources(null);
		addClipArea();
	}

	@Override
	public List<Logical> getQLogs()
	{
		// Extends the parent's list, so K, P, N, Dr and Dp come first and the reference table
		// comes last.
		List<Logical> datas = super.getQLogs();

		addQLogs(datas, _ref);

		return datas;
	}

	public List<CvtNumber> getQtRef()	{ return getValues(_ref);}
	public boolean hasQtRef(){		return _ref != null;}
}
