package Petri12;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Petri.Doc.PLogPlace;
import Petri.Doc.PLogTrans;
import Petri.Simul.PSimTransitionGoUntilMacro;
import Petri.Simul.PSimTransitionGoUntilMacroTime;
import Petri.Simul.PSimulator;

import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Step-by-step simulation of a net: the next transition, going until a time, going back. */
class QNetSimulationTest {

	@AfterEach
	void release() {
		QNetFixture.release();
	}

	@Test
	void nextTransitionGoUntilATimeAndGoBack() throws Exception {
		QDoc doc = QNetFixture.newNet();
		QToolPlace p1 = QNetFixture.place(doc, "P1", 1);
		QToolPlace p2 = QNetFixture.place(doc, "P2", 0);
		QToolTrans t1 = QNetFixture.trans(doc, "T1", "drc 10");
		QToolTrans t2 = QNetFixture.trans(doc, "T2", "drc 5");
		QNetFixture.arc(doc, p1, t1, "1");
		QNetFixture.arc(doc, t1, p2, "1");
		QNetFixture.arc(doc, p2, t2, "1");
		QNetFixture.arc(doc, t2, p1, "1");
		PSimulator sim = QNetFixture.start(doc);
		PLogPlace l1 = (PLogPlace) p1.getLogical();
		PLogPlace l2 = (PLogPlace) p2.getLogical();

		PLogTrans next = sim.getNextTransInSheduler();
		assertSame(t1.getLogical(), next);
		assertTrue(sim.fireTransition(sim.createSimTransition(next), false));
		sim.updateViewAfterFireOrBack();
		assertEquals(10.0, sim.getCurrentTime(), 1e-9);
		assertEquals(0, l1.getSimulJets());
		assertEquals(1, l2.getSimulJets());
		assertSame(t2.getLogical(), sim.getNextTransInSheduler());

		// T2 at 15, T1 at 25, T2 at 30; T1 is due at 40
		PSimTransitionGoUntilMacro until = new PSimTransitionGoUntilMacroTime(35);
		assertTrue(sim.fireTransition(until, false));
		sim.updateViewAfterFireOrBack();
		assertEquals(1, l1.getSimulJets());
		assertEquals(0, l2.getSimulJets());
		assertSame(t1.getLogical(), sim.getNextTransInSheduler());
		assertEquals(40.0, sim.getMocaSimulator().getTrFiringTime(sim.getMocaSimulator().getTransAtInSheduler(0)), 1e-9);

		assertTrue(sim.goBackward(until));
		sim.updateViewAfterFireOrBack();
		assertEquals(10.0, sim.getCurrentTime(), 1e-9);
		assertEquals(0, l1.getSimulJets());
		assertEquals(1, l2.getSimulJets());
	}
}
