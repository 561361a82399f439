package Wind.Simul;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Petri.Simul.PSimulator;

import Wind.Doc.WDoc;
import Wind.WAppl;
import Wind.WindFarmFixture;
import Wind.WindFixture;

import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.extension.ExtendWith;

/**
 * The simulation keys of the wind frame: start makes the simulator of the farm, the next
 * transition moves the time, stop leaves the simulation; the keys follow whether it runs.
 */
@ExtendWith(WindFixture.class)
class WSimulationTest {

	@Test
	void startFiresTheNextTransitionThenStops() throws Exception {
		WAppl appl = WindFixture.getAppl();
		WDoc doc = WindFixture.newDoc();
		WindFarmFixture.build(doc);
		WindFixture.onEdt(() -> appl.addCurrentDoc(doc));
		WindFixture.onEdt(() -> appl.getModes().setValue(appl.getModes().getMode("simulView")));
		assertFalse(appl.getAction("simulGoForward").isEnabled());

		press(appl, "simulStart");
		PSimulator sim = appl.getSimul().getSimul();
		assertNotNull(sim);
		waitFor(() -> appl.getAction("simulGoNext").isEnabled());
		assertTrue(appl.getAction("simulGoForward").isEnabled());

		press(appl, "simulGoNext");
		waitFor(() -> sim.getCurrentTime() > 0);

		press(appl, "simulStop");
		waitFor(() -> appl.getSimul().getSimul() == null);
		WindFixture.onEdt(() -> { });
		assertNull(appl.getSimul().getSimul());
		assertFalse(appl.getAction("simulGoForward").isEnabled());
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
