package Petro.Simul.Data;

import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.OComponentWithFlow;

/**
 * Flow data of a component towards one of its neighbours (aval) or from one (amont); the other
 * one is null. Its flow quantities hold one value per flow of the model.
 */
public abstract class SimDataWithFlow extends SimDataLog {

	protected final OComponentWithFlow _amont;
	protected final OComponentWithFlow _aval;
	protected final int _flowSize;

	protected SimDataWithFlow(QNetManager qMng, OComponentWithFlow src, OComponentWithFlow amont, OComponentWithFlow aval) {
		super((Logical) src);
		_amont = amont;
		_aval = aval;
		_flowSize = ((Logical) src).getDoc().getLogicalManager().size(89);
	}

	public OComponentWithFlow getAmont() {
		return _amont;
	}

	public OComponentWithFlow getAval() {
		return _aval;
	}

	public int getFlowSize() {
		return _flowSize;
	}
}
