/*
 * Runs a flow model step by step over the simulation of its exported Petri12 net. The net is
 * printed as text for a MocaSimulator, which is attached to the model's logical manager.
 * initSimulation, and in the first test startSimulation, must succeed before simulation data are
 * read. The test then checks the per-component simulation data attached to an output.
 */
package Petro.Simul;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Flex.Export.UExportPetri12;

import Petri.Simul.PSimTransitionGoUntilMacro;
import Petri.Simul.PSimTransitionGoUntilMacroTime;
import Petri.Simul.PSimulator;

import Petri12.Doc.QNetManager;
import Petri12.QDoc;

import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.PetroDoc;
import Petro.Export.OExportPetri12;
import Petro.PetroFixture;
import Petro.Simul.Data.SimData;
import Petro.Simul.Data.SimDataOComponentWithFlow;
import Petro.Simul.Data.SimDataOLogBlocProcessOutput;

import Util.Bean.CvtBool;

import com.draririo.moca.MocaSimulator;

import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Step by step simulation of a flow model over the simulation of its generated net. */
class OSimulatorTest {

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void theFlowsOfTheModelFollowTheSimulatedNet() throws Exception {
		// U1 works 30 hours and is then repaired in 20, so it is up on [0,30), down on [30,50) and
		// up again from 50.
		PetroDoc doc = PetroFixture.newModel(true);
		LogNode out = PetroFixture.equipmentLine(doc);

		// The printed net text is what the MocaSimulator is built from.
		QDoc net = new UExportPetri12(doc, null, false, true, false).run(() -> null);
		StringBuilder text = new StringBuilder();
		((QNetManager) net.getLogicalManager()).printToMoca(text, net.getDocOptions());
		doc.getLogicalManager().createSimulator(new MocaSimulator(text.toString()), (QNetManager) net.getLogicalManager());
		assertTrue(doc.getLogicalManager().initSimulation());
		assertTrue(doc.getLogicalManager().startSimulation());
		OSimulator sim = doc.getLogicalManager().getSimulator();
		PSimulator netSim = sim.getPSimulator();
		// The net starts from its initial state before any time step is fired.
		netSim.goInitialState("1", false);

		// Traced on U1's cycle: at 10 it works (100), at 40 it is under repair (0), at 60 it works
		// again (100).
		double[] times = { 10, 40, 60 };
		double[] capacities = { 100, 0, 100 };
		for (int i = 0; i < times.length; i++) {
			// Each step fires the time macro that advances the net up to the given time.
			netSim.fireTransition((PSimTransitionGoUntilMacro) new PSimTransitionGoUntilMacroTime(times[i]), false);
			// The view update is called after each fire, before the simulation data are read.
			netSim.updateViewAfterFireOrBack();
			SimDataOComponentWithFlow output = null;
			// The last flow data among Out1's simulation data is kept. Its first capacity value is
			// compared.
			for (SimData data : sim.getSimDatas(out)) {
				if (data instanceof SimDataOComponentWithFlow flow) {
					output = flow;
				}
			}
			assertEquals(times[i], netSim.getCurrentTime(), 1e-9);
			assertEquals(capacities[i], output.getK().get(0).Float(), 1e-9, "at " + times[i]);
		}
	}

	@Test
	void anOutputWithADownstreamNeighbourKeepsItsReference() throws Exception {
		// A plain Petro model. Out1 sits between In1 and a downstream output Out2.
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		LogNode last = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out2");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));
		PetroFixture.link(doc, PetroFixture.tool(doc, out), PetroFixture.tool(doc, last));
		// With reference profiles on and a reference value of 50, Out1 should keep its reference
		// even though it is not the last component.
		out.setProperty(OLogBlocProcessOutput.PROP_WITH_PROFILES_REF, new CvtBool(true));
		((OTabProfile) out.getProperty(OLogBlocProcessOutput.PROP_PROFILES_REF)).setProperty(OTabProfile.PROP_VALUES,
				new ArrayList<>(List.of(new FormatLogicals("50"))));

		QDoc net = new OExportPetri12(doc, null, false, true, false).run(() -> null);
		StringBuilder text = new StringBuilder();
		((QNetManager) net.getLogicalManager()).printToMoca(text, net.getDocOptions());
		doc.getLogicalManager().createSimulator(new MocaSimulator(text.toString()), (QNetManager) net.getLogicalManager());
		assertTrue(doc.getLogicalManager().initSimulation());
		SimDataOLogBlocProcessOutput output = null;
		for (SimData data : doc.getLogicalManager().getSimulator().getSimDatas(out)) {
			if (data instanceof SimDataOLogBlocProcessOutput o) {
				output = o;
			}
		}
		// The output's data must hold both a capacity and a reference quantity.
		assertTrue(output.hasK() && output.hasQtRef());
	}
}
