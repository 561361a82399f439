/*
 * Builds small nets with QNetFixture, fires their transitions on the simulation thread of a
 * simulating application, and checks what its simulation panel shows and how the history moves
 * back and forth. Each test starts the simulator with QNetFixture.start and then hands firings to
 * startSimulThread. The panel's Swing components are found by walking the component tree, after
 * the event queue has been flushed. The last test reads only the simulator time, polling
 * hasActiveThread after each history move.
 */
package Petri;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Att.Attribut;
import Cvt.Att.GRIFAttributes;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimThreadFireTransition;
import Petri.Simul.PSimulator;
import Petri.Simul.PViewSimulation;

import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.QDoc;
import Petri12.QNetFixture;

import java.awt.Component;
import java.awt.Container;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The simulation panel (DLG_VIEW_SIMUL) of a simulating application follows the simulation of the net. */
class SimulationPanelTest {

	@AfterEach
	void release() {
		QNetFixture.release();
	}

	/**
	 * Depth-first walk over every descendant of root that adds each component of the type in the
	 * order getComponents gives, so get(0) is the first one met; a match that is itself a
	 * container is searched too.
	 */
	private static <T extends Component> List<T> find(Container root, Class<T> type, List<T> found) {
		for (Component c : root.getComponents()) {
			if (type.isInstance(c))
				found.add(type.cast(c));
			if (c instanceof Container sub)
				find(sub, type, found);
		}
		return found;
	}

	@Test
	void simulationPanelShowsTheFiredTransitionsAndTheTime() throws Exception {
		QDoc doc = QNetFixture.newNet();
		QToolPlace p1 = QNetFixture.place(doc, "P1", 1);
		QToolPlace p2 = QNetFixture.place(doc, "P2", 0);
		QToolTrans t1 = QNetFixture.trans(doc, "T1", "drc 10");
		QNetFixture.arc(doc, p1, t1);
		QNetFixture.arc(doc, t1, p2);
		ApplSimulAbstract appl = (ApplSimulAbstract) doc.getAppl();
		JComponent[] panel = new JComponent[1];
		// The panel is built on the event thread, and the one-element array carries it out of the
		// lambda, which cannot assign a local variable.
		SwingUtilities.invokeAndWait(() -> panel[0] = appl.createPanelInfo("DLG_VIEW_SIMUL"));
		assertTrue(panel[0] instanceof PViewSimulation, String.valueOf(panel[0]));

		PSimulator sim = QNetFixture.start(doc);
		appl.getSimul().startSimulThread(new PSimThreadFireTransition(sim, sim.getNextTransInSheduler()), true);
		// Two empty round trips through the event queue let the updates posted after the firing
		// run before the table and fields are read.
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });

		JTable history = find(panel[0], JTable.class, new ArrayList<>()).get(0);
		assertEquals(1, history.getRowCount());
		assertEquals(t1.getLogical().getExport(), history.getModel().getValueAt(0, 1));
		List<JTextField> fields = find(panel[0], JTextField.class, new ArrayList<>());
		// T1 has delay drc 10, so after its single firing the time held in the tooltip of the
		// first text field is 10.
		assertEquals(10.0, Double.parseDouble(fields.get(0).getToolTipText()), 1e-9);
	}

	@Test
	void theHistorySortedDownSelectsTheLastFiredTransition() throws Exception {
		QDoc doc = QNetFixture.newNet();
		QToolPlace p1 = QNetFixture.place(doc, "P1", 1);
		QToolPlace p2 = QNetFixture.place(doc, "P2", 0);
		QToolPlace p3 = QNetFixture.place(doc, "P3", 0);
		QToolTrans t1 = QNetFixture.trans(doc, "T1", "drc 10");
		QToolTrans t2 = QNetFixture.trans(doc, "T2", "drc 10");
		QNetFixture.arc(doc, p1, t1);
		QNetFixture.arc(doc, t1, p2);
		QNetFixture.arc(doc, p2, t2);
		QNetFixture.arc(doc, t2, p3);
		ApplSimulAbstract appl = (ApplSimulAbstract) doc.getAppl();
		JComponent[] panel = new JComponent[1];
		SwingUtilities.invokeAndWait(() -> panel[0] = appl.createPanelInfo("DLG_VIEW_SIMUL"));

		PSimulator sim = QNetFixture.start(doc);
		appl.getSimul().startSimulThread(new PSimThreadFireTransition(sim, sim.getNextTransInSheduler()), true);
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });
		JTable history = find(panel[0], JTable.class, new ArrayList<>()).get(0);
		// The history is sorted on column 0 from the highest value down before the second firing,
		// and the row selected afterwards must still be that of T2, the transition just fired.
		SwingUtilities.invokeAndWait(() -> history.getRowSorter().setSortKeys(List.of(new RowSorter.SortKey(0, SortOrder.DESCENDING))));
		appl.getSimul().startSimulThread(new PSimThreadFireTransition(sim, sim.getNextTransInSheduler()), true);
		SwingUtilities.invokeAndWait(() -> { });
		SwingUtilities.invokeAndWait(() -> { });

		assertEquals(2, history.getRowCount());
		assertEquals(t2.getLogical().getExport(), history.getValueAt(history.getSelectedRow(), 1));
	}

	@Test
	void goingForwardByTwoVisibleTransitionsRefiresBoth() throws Exception {
		QDoc doc = QNetFixture.newNet();
		// AutoFireTransNotVisible is turned on, and each transition below gets the visibility
		// attribute set to true.
		doc.getDocOptions().defineProperty("Simul", "AutoFireTransNotVisible", Boolean.TRUE);
		GRIFAttributes.PredefinedAttr.ATTR_SIMULATION_VISIBLE.createCmd(doc);
		Attribut visible = GRIFAttributes.PredefinedAttr.ATTR_SIMULATION_VISIBLE.get(doc);
		ToolNode prev = QNetFixture.place(doc, "P0", 1);
		// Builds the chain P0 -> T1 -> P1 -> T2 -> P2 -> T3 -> P3 with one token in P0 and each
		// delay 10, so three firings bring the time to 30.
		for (int i = 1; i <= 3; i++) {
			QToolTrans t = QNetFixture.trans(doc, "T" + i, "drc 10");
			t.getLogical().getAttValues().put(visible, new FormatLogicals("true"));
			QToolPlace p = QNetFixture.place(doc, "P" + i, 0);
			QNetFixture.arc(doc, prev, t);
			QNetFixture.arc(doc, t, p);
			prev = p;
		}
		PSimulator sim = QNetFixture.start(doc);
		CentralizedSimul simul = ((ApplSimulAbstract) doc.getAppl()).getSimul();
		for (int i = 0; i < 3; i++)
			simul.startSimulThread(new PSimThreadFireTransition(sim, sim.getNextTransInSheduler()), true);
		// Goes back over all three firings; the history moves are waited out by polling
		// hasActiveThread before each check.
		sim.goHistoBackward(3);
		while (simul.hasActiveThread())
			Thread.sleep(10);
		// Two steps forward fire T1 and T2 again, so the time is 10 + 10 = 20.
		sim.goHistoForward(2);
		while (simul.hasActiveThread())
			Thread.sleep(10);

		// T1 and T2 fired again, T3 left to fire
		assertEquals(20.0, sim.getCurrentTime(), 1e-9);
		sim.goHistoForward(1);
		while (simul.hasActiveThread())
			Thread.sleep(10);
		// the last transition of the history is fired again too
		assertEquals(30.0, sim.getCurrentTime(), 1e-9);
	}
}
