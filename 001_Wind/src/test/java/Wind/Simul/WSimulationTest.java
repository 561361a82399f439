package Wind.Simul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri.Simul.CentralizedSimul;
import Petri.Simul.PSimulator;

import Petri12.SimulLog.SimulTestCase;

import Util.Bean.CvtBool;
import Util.Swing.Date.CvtDatePicker;
import Util.Swing.Date.CvtTimePicker;
import Util.Time.DateTimeUtility;

import Wind.Doc.WDoc;
import Wind.Export.ExportNamesUtils;
import Wind.Simul.SimulLog.WRunNextSimulAction;
import Wind.Simul.SimulLog.WRunTrAction;
import Wind.WAppl;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The simulation keys of the wind frame: start makes the simulator of the farm, the next
 * transition moves the time, stop leaves the simulation; the keys follow whether it runs. The
 * timeline's date is the history's, and a test case names the transitions as the scheduler does.
 */
@ExtendWith(WindFixture.class)
class WSimulationTest {

	/** 1 March of a leap year: 1424 h after 1 January in the model calendar. */
	private static final LocalDateTime MARCH_1 = LocalDateTime.of(2024, 3, 1, 8, 0);

	@Test
	void startFiresTheNextTransitionThenStops() throws Exception {
		WAppl appl = WindFixture.getAppl();
		PSimulator sim = start(appl, MARCH_1);
		assertTrue(appl.getAction("simulGoForward").isEnabled());

		press(appl, "simulGoNext");
		waitFor(() -> sim.getCurrentTime() > 1424);

		// the history table paints its rows (and their tips) quietly once stopped, before it is emptied
		JTable history = ApplFixture.find(timeline(appl), JTable.class);
		WindFixture.onEdt(() -> {
			press(appl, "simulStop");
			assertTrue(history.getRowCount() > 0);
			for (int r = 0; r < history.getRowCount(); r++)
				for (int c = 0; c < history.getColumnCount(); c++)
					history.prepareRenderer(history.getCellRenderer(r, c), r, c);
		});
		waitFor(() -> appl.getSimul().getSimul() == null);
		assertNull(appl.getSimul().getSimul());
		assertFalse(appl.getAction("simulGoForward").isEnabled());
	}

	@Test
	void timelineDateIsTheHistoryDateAcrossMarchOfALeapYear() throws Exception {
		WAppl appl = WindFixture.getAppl();
		PSimulator sim = start(appl, MARCH_1);
		JTable history = ApplFixture.find(timeline(appl), JTable.class);
		for (int step = 0; step < 4; step++) {
			WindFixture.onEdt(() -> { });
			LocalDateTime[] dates = new LocalDateTime[2];
			WindFixture.onEdt(() -> {
				int last = history.getRowCount() - 1;
				JLabel cell = (JLabel) history.prepareRenderer(history.getCellRenderer(last, 0), last, 0);
				dates[0] = DateTimeUtility.getDateTimeFromStr(cell.getText());
				try {
					dates[1] = ApplFixture.find(timeline(appl), CvtDatePicker.class).getLocalDate("SIM_DATE")
							.atTime(ApplFixture.find(timeline(appl), CvtTimePicker.class).getLocalTime("SIM_TIME"));
				} catch (Exception e) {
					throw new IllegalStateException(e);
				}
			});
			if (step == 0)
				assertEquals(MARCH_1, dates[0]);
			assertEquals(dates[0], dates[1].truncatedTo(ChronoUnit.MINUTES));
			double time = sim.getCurrentTime();
			press(appl, "simulGoNext");
			waitFor(() -> sim.getCurrentTime() > time);
		}
		press(appl, "simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
	}

	@Test
	void testCaseNamesTheNextTransitionsAsTheSchedulerShows() throws Exception {
		WAppl appl = WindFixture.getAppl();
		PSimulator sim = start(appl, MARCH_1);
		CentralizedSimul simul = appl.getSimul();
		double t0 = sim.getCurrentTime();
		// the names the scheduler shows for four firings, then back to the start of the simulation
		String[] shown = new String[4];
		for (int i = 0; i < shown.length; i++) {
			shown[i] = ExportNamesUtils.getDisplayName(sim, sim.getNextTransInSheduler());
			int rows = sim.getHistorical().size();
			press(appl, "simulGoNext");
			waitFor(() -> sim.getHistorical().size() > rows);
		}
		press(appl, "simulGoInitialState");
		waitFor(() -> sim.getCurrentTime() == t0 && appl.getAction("simulGoNext").isEnabled());
		List<String> out = new ArrayList<>();
		// three "Fire the next transition" steps, then "Fire the transition"
		SimulTestCase right = nextIs(shown[0], shown[1], shown[2]);
		WRunTrAction fire = new WRunTrAction();
		fire.setProperty("tr", new FormatLogicals(shown[3]));
		right.getActions().add(fire);
		assertTrue(right.verify(simul.getSimulateDoc()).isEmpty());
		assertEquals(SimulTestCase.Status.PASSED, right.run(simul, out::add), out.toString());
		String next = ExportNamesUtils.getDisplayName(sim, sim.getNextTransInSheduler());
		assertEquals(SimulTestCase.Status.FAILED, nextIs("'" + next + "'").run(simul, out::add));
		press(appl, "simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
	}

	/** A test case firing the next transition once per name, checking it is named so. */
	private static SimulTestCase nextIs(String... names) {
		SimulTestCase tc = new SimulTestCase("next");
		for (String name : names) {
			WRunNextSimulAction next = new WRunNextSimulAction();
			next.setProperty("withAssert", new CvtBool(true));
			next.setProperty("tr", new FormatLogicals(name));
			tc.getActions().add(next);
		}
		return tc;
	}

	/** Builds the farm, puts its simulation start in the timeline's date and time, and starts it. */
	private static PSimulator start(WAppl appl, LocalDateTime at) throws Exception {
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> appl.addCurrentDoc(doc));
		WindFixture.onEdt(() -> appl.getModes().setValue(appl.getModes().getMode("simulView")));
		assertFalse(appl.getAction("simulGoForward").isEnabled());
		WindFixture.onEdt(() -> {
			ApplFixture.find(timeline(appl), CvtDatePicker.class).setLocalDate(at.toLocalDate());
			ApplFixture.find(timeline(appl), CvtTimePicker.class).setTime(at.toLocalTime());
		});
		press(appl, "simulStart");
		PSimulator sim = appl.getSimul().getSimul();
		assertNotNull(sim);
		waitFor(() -> appl.getAction("simulGoNext").isEnabled());
		return sim;
	}

	private static Container timeline(WAppl appl) {
		return appl.getFrame().getPanel("windTimelinePane");
	}

	private static void press(WAppl appl, String key) {
		WindFixture.onEdt(() -> appl.getAction(key).actionPerformed(new ActionEvent(appl.getFrame(), 0, key)));
	}

	private static void waitFor(java.util.function.BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 300 && !done.getAsBoolean(); i++) {
			Thread.sleep(50);
			WindFixture.onEdt(() -> { });
		}
		assertTrue(done.getAsBoolean());
	}
}
