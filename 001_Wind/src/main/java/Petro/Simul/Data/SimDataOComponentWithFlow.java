/*
 * Resolves the flow tables and the flow scalar of a component for a given upstream and downstream
 * neighbour. K, P and N are named after the link to the downstream neighbour, and Dr and Dp after
 * the link from the upstream one. When the direct name has no entry, the lookup walks along a
 * chain of serializable components until an entry is found or the chain stops. getQLogs lists the
 * five entries, and the getters return their values.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogNode;
import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogConnect;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportOptimSerialization;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import java.util.ArrayList;
import java.util.List;

public class SimDataOComponentWithFlow extends  SimDataWithFlow
{
	// Donnees locales a chaque process OComponentWithFlow
	protected Object _K = null;
	protected Object _P = null;
	protected Object _N = null;
	protected Object _Dr = null;
	/**
	 * Dp is a single variable rather than a table, so it is typed LogVar and read with getValue.
	 */
	protected LogVar _Dp = null;

	public SimDataOComponentWithFlow(QNetManager qMng, OComponentWithFlow src,
			OComponentWithFlow amont, OComponentWithFlow aval) {
		super(qMng, src, amont, aval);

		// K and P need a downstream neighbour because their names depend on it; with aval null
		// they stay null.
		if (aval != null)
		{
			_K = getK(qMng, src, aval) ;
		}

		if (aval != null)
		{
			_P = getP(qMng, src, aval) ;
		}

		// N is skipped for utility components even when a downstream neighbour exists.
		if (aval != null&& !src.isUtility())
		{
			_N = getN(qMng, src, aval) ;
		}

		// Dr and Dp are named after the upstream link, so both need amont.
		if (amont != null)
		{
			_Dr = getDr(qMng, src, amont) ;
		}

		if (amont != null)
		{
			_Dp = (LogVar) getDp(qMng, src, amont) ;
		}

	}

	/**
	 * A component counts as serializable when it is exported in PETRO_PROCESS mode and
	 * OExportOptimSerialization accepts it, or when it is an OLogConnect that is a one-to-one
	 * connector.
	 */
	private boolean serializable(OComponentWithFlow current)
	{
		OComponentExportPetri12.ExportMode mode = getExportMode(current);

		boolean serie = false;
		if (mode == OComponentExportPetri12.ExportMode.PETRO_PROCESS)
		{
			serie = OExportOptimSerialization.isSerializable(mode, current);
		}
		if (!serie)
			serie = current instanceof OLogConnect && OExportOptimSerialization.isConnector1to1((OLogConnect) current);
		return serie;
	}


	/**
	 * Tries the name for the link src→aval, then walks upstream: for each serializable component
	 * it takes its single previous node and tries that node's name for the link into it. Example:
	 * chain A→B→C with B serializable and no table for B→C; the next try is A's name for A→B, and
	 * if A is also serializable and nothing is found, the walk goes on from A. The walk stops at
	 * the first table found or at a non-serializable component, returning null in that case.
	 */
	protected Object getK(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameK(aval), _flowSize);
		if (log == null)
		{
			OComponentWithFlow current = src;
			while(log == null && serializable(current))
			{
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				// The assert runs only with assertions enabled; without it, a component with
				// several previous nodes continues through the first one.
				assert(prevs.size() == 1);
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameK(current), _flowSize);
				current = amontCur;
			}
		}
		return log;
	}

	protected Object getP(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameP(aval), _flowSize);
		if (log == null)
		{
			OComponentWithFlow current = src;
			while(log == null && serializable(current))
			{
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				assert(prevs.size() == 1);
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameP(current), _flowSize);
				current = amontCur;
			}
		}
		return log;
	}

	protected Object getN(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow aval) {
		Object log = getLogTab(qMng, src.getVarNameN(aval), _flowSize);
		if (log == null)
		{
			OComponentWithFlow current = src;
			while(log == null && serializable(current))
			{
				LogNode node = (LogNode) current;
				List<LogNode> prevs = node.getPreviousNodes();
				assert(prevs.size() == 1);
				OComponentWithFlow amontCur = (OComponentWithFlow) prevs.get(0);
				log = getLogTab(qMng, amontCur.getVarNameN(current), _flowSize);
				current = amontCur;
			}
		}
		return log;
	}

	/**
	 * Mirror of the upstream walk: it starts with the name for the link from amont, then moves
	 * downstream through the single next node of each serializable component.
	 */
	protected Object getDr(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont) {
		Object log = getLogTab(qMng, src.getVarNameDr(amont), _flowSize);
		if (log == null)
		{
			OComponentWithFlow current = src;
			while(log == null && serializable(current))
			{
				LogNode node = (LogNode) current;
				List<LogNode> nexts = node.getNextNodes();
				assert(nexts.size() == 1);
				OComponentWithFlow avalCur = (OComponentWithFlow) nexts.get(0);
				log = getLogTab(qMng, avalCur.getVarNameDr(current), _flowSize);
				current = avalCur;
			}
		}
		return log;
	}

	/**
	 * Same downstream walk as getDr, but it resolves a single variable with getLogVar instead of a
	 * table sized by _flowSize.
	 */
	protected Object getDp(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont) {
		Logical log = getLogVar(qMng, src.getVarNameDp(amont));
		if (log == null)
		{
			OComponentWithFlow current = src;
			while(log == null && serializable(current))
			{
				LogNode node = (LogNode) current;
				List<LogNode> nexts = node.getNextNodes();
				assert(nexts.size() == 1);
				OComponentWithFlow avalCur = (OComponentWithFlow) nexts.get(0);
				log = getLogVar(qMng, avalCur.getVarNameDp(current));
				current = avalCur;
			}
		}
		return log;
	}


	@Override
	public List<Logical> getQLogs()
	{
		// A new list is built on each call with K, P, N, Dr and Dp in that order.
		List<Logical> datas = new ArrayList<Logical>();

		addQLogs(datas, _K);
		addQLogs(datas, _P);
		addQLogs(datas, _N);
		addQLogs(datas, _Dr);
		addQLogs(datas, _Dp);

		return datas;
	}

	public List<CvtNumber> getK()	{ return getValues(_K);}
	public List<CvtNumber> getP()	{ return getValues(_P);}
	public List<CvtNumber> getN()	{ return getValues(_N);}
	public List<CvtNumber> getDr()	{ return getValues(_Dr);}
	/**
	 * Unlike the table getters, this dereferences _Dp directly, so hasDp() must be true first.
	 */
	public CvtNumber getDp()		{ return new CvtFloat(_Dp.getValue());}

	public boolean hasK(){		return _K!=null;}
	public boolean hasP(){		return _P!=null;}
	public boolean hasN(){		return _N!=null;}
	public boolean hasDr(){		return _Dr!=null;}
	public boolean hasDp(){		return _Dp!=null;}
}
