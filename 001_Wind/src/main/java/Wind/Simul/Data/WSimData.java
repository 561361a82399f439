/*
 * Base simulation data holding the WSimulator and the QNetManager taken from its QDoc's logical
 * manager, with a connectivity check over the variables subclasses report.
 */
package Wind.Simul.Data;

import Cvt.Logical.LogVar;
import Cvt.Logical.Logical;

import Petri12.Doc.QNetManager;

import Petro.Simul.Data.SimData;

import Wind.Simul.WSimulator;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import lombok.Getter;

public abstract class WSimData extends SimData {

	@Getter
	private final WSimulator simulator;

	@Getter
	private final QNetManager qMng;

	public WSimData(final WSimulator _simulator) {
		simulator = _simulator;
		qMng = (QNetManager) simulator.getQDoc().getLogicalManager();
	}

	public boolean isConnected() {
		// True only when every listed variable was found; an empty list also counts as connected.
		return getQLogs().stream().allMatch(Objects::nonNull);
	}

	@SafeVarargs
	protected final List<Logical> getQLogs(final List<LogVar>... vars) {
		List<Logical> qLogs = new ArrayList<>();
		for (List<LogVar> v : vars) {
			qLogs.addAll(v);
		}
		return qLogs;
	}

}
