/*
 * Flow data for a piquage block: it reuses every flow lookup of its parent and, on a simulation
 * change, updates _tg's resources between two addClipArea calls.
 */
package Petro.Simul.Data;

import Cvt.Logical.Event.LogEvent;

import Moca.Simulator;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocPiquage;
import Petro.Doc.OComponentWithFlow;

public class SimDataOLogBlocPiquage extends SimDataOComponentWithFlow{

	public SimDataOLogBlocPiquage(QNetManager qMng, OLogBlocPiquage src, OComponentWithFlow amont, OComponentWithFlow aval) 
	{
		super(qMng, src, amont, aval);		
	}
	
	@Override
	public void modified(Simulator sim, LogEvent evt) {
		// addClipArea runs both before and after updateRessources, so it sees the state on each
		// side of the update.
		addClipArea();
		_tg.updateRessources(null);
		addClipArea();
	}
}
