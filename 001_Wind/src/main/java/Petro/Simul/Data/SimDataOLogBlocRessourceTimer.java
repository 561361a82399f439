package Petro.Simul.Data;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceTimer;

/**
 * A timer during a simulation: its periods elapsed ("name_nb").
 */
public class SimDataOLogBlocRessourceTimer extends SimDataOLogBlocRessourceTeam {

	public SimDataOLogBlocRessourceTimer(QNetManager qMng, OLogBlocRessourceTimer log) {
		super(qMng, log);
	}
}
