package Petro.Simul.Data;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceSpare;

/**
 * A stock of spare parts during a simulation: its parts available ("name_nb").
 */
public class SimDataOLogBlocRessourceSpare extends SimDataOLogBlocRessourceTeam {

	public SimDataOLogBlocRessourceSpare(QNetManager qMng, OLogBlocRessourceSpare log) {
		super(qMng, log);
	}
}
