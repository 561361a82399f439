/*
 * Wraps a team component for the simulation view. The constructor looks up, in the net's manager,
 * the variable named by the component's export name plus "_nb", and getQLogs hands that variable
 * on as the net logical to follow.
 */
package Petro.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Doc.Blocs.OLogBlocRessourceTeam;
import Petro.Export.OExportUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * A maintenance team during a simulation: its members available ("name_nb").
 */
public class SimDataOLogBlocRessourceTeam extends SimDataLog {

	protected final LogVar _nb;

	public SimDataOLogBlocRessourceTeam(QNetManager qMng, OLogBlocRessourceTeam team) {
		this(qMng, (Logical) team);
	}

	protected SimDataOLogBlocRessourceTeam(QNetManager qMng, Logical log) {
		super(log);
		// A team exported as "T1" gives the name "T1_nb".
		_nb = getLogVar(qMng, OExportUtils.getVarNameFromRdp(log, "nb"));
	}

	@Override
	public List<Logical> getQLogs() {
		List<Logical> datas = new ArrayList<>();
		addQLogs(datas, _nb);
		return datas;
	}
}
