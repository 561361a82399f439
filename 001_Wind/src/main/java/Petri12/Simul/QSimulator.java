/*
 * Mirrors the engine's table cells into the document's QLogTab logicals while a simulation runs.
 * initDatas pairs each QLogTab the engine knows with its engine index and gives it its first
 * values. updateTables later compares each pair's engine cells with the values the logical holds
 * and applies every difference inside one willBeModified/modified bracket. clearSimulator drops
 * those values, forgets the pairs and resets variable values before the parent's own cleanup.
 */
package Petri12.Simul;

import Cvt.Logical.DataTypes;
import Cvt.Logical.Event.LogEvent;
import Cvt.Logical.Event.LogEventOneProp;
import Cvt.Logical.Logical;

import Moca.Computation.MocaEngineManager;

import Petri.Doc.PLogVar;
import Petri.Simul.PSimulator;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QNetManager;

import Util.Bean.CvtFloat;
import Util.Bean.CvtNumber;

import com.draririo.moca.MocaException;
import com.draririo.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Simulator of a Petri12 net: besides places, transitions and variables, the tables follow the
 * values of the engine.
 */
public class QSimulator extends PSimulator {

	/**
	 * Parallel with _tabIdx: entry i of both lists describes the same table, and i is also the
	 * index given to its change event.
	 */
	private final List<QLogTab> _tabs = new ArrayList<>();
	private final List<Integer> _tabIdx = new ArrayList<>();

	public QSimulator(QNetManager mng, MocaSimulator sim) throws MocaException {
		super(mng, sim);
	}

	@Override
	public void initDatas() throws MocaException {
		super.initDatas();
		// Both lists are emptied before refilling, so a repeated initDatas does not keep pairs
		// from an earlier run.
		_tabs.clear();
		_tabIdx.clear();
		for (Iterator<? extends Logical> it = _mng.iterator(105, 107); it.hasNext();) {
			Logical log = it.next();
			int idx = _sim.getIdxTab(MocaEngineManager.quote(log.getExport()));
			// A negative engine index, or a logical that is not a QLogTab, is skipped and never
			// tracked.
			if (log instanceof QLogTab && idx >= 0) {
				_tabs.add((QLogTab) log);
				_tabIdx.add(idx);
				((QLogTab) log).setArgsSimul(values(_sim.getTabValues(idx)));
			}
		}
	}

	/**
	 * Wraps each cell in a CvtFloat, keeping the engine's order; an empty array gives an empty
	 * list.
	 */
	private static List<CvtNumber> values(double[] cells) {
		List<CvtNumber> values = new ArrayList<>(cells.length);
		for (double v : cells)
			values.add(new CvtFloat(v));
		return values;
	}

	/** Tables whose cells changed in the engine take the new values. */
	@Override
	protected void updateTables() throws MocaException {
		// Events and value changes are gathered first so that listeners see one willBeModified
		// before any table changes and one modified after all of them.
		List<LogEvent> events = new ArrayList<>();
		List<Runnable> changes = new ArrayList<>();
		for (int i = 0; i < _tabs.size(); i++) {
			QLogTab tab = _tabs.get(i);
			List<CvtNumber> values = values(_sim.getTabValues(_tabIdx.get(i)));
			if (!values.equals(tab.getArgsSimul())) {
				events.add(new LogEventOneProp(tab, i, "Args"));
				// The update is deferred so that setArgsSimul only runs after willBeModified.
				changes.add(() -> tab.setArgsSimul(values));
			}
		}
		// When no table changed, no notification is sent at all.
		if (events.isEmpty())
			return;
		LogEvent[] evts = events.toArray(new LogEvent[0]);
		_mng.willBeModified(evts);
		changes.forEach(Runnable::run);
		_mng.modified(evts);
	}

	/** Once stopped, the tables and variables show their initial values again. */
	@Override
	public void clearSimulator() {
		// Each tracked table's simulation values are set to null before the pairs are forgotten.
		for (QLogTab tab : _tabs)
			tab.setArgsSimul(null);
		_tabs.clear();
		_tabIdx.clear();
		for (Iterator<? extends Logical> it = _mng.iterator(DataTypes.VAR); it.hasNext();) {
			Logical log = it.next();
			if (log instanceof PLogVar)
				log.setProperty(PLogVar.PROP_VALUE, null);
		}
		super.clearSimulator();
	}
}
