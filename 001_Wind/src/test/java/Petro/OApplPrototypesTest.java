package Petro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import Cvt.ApplFixture;
import Cvt.Logical.LogNode;

import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.PetroDoc;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The Petro program started, its built-in equipments computed on the prototypes it installs. */
class OApplPrototypesTest {

	@Test
	void aRotatingMachineDrawnWithItsToolIsComputedOnTheInstalledPrototype() throws Exception {
		OAppl appl = ApplFixture.start(OAppl::new, Files.createTempDirectory("petro-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			LogNode in = PetroFixture.input(doc, "In1", "100");
			LogNode rm = PetroFixture.draw(doc, new OToolRotatingMachine());
			LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, rm));
			PetroFixture.link(doc, PetroFixture.tool(doc, rm), PetroFixture.tool(doc, out));

			QMocaCaseAnalysis ca = PetroFixture.compute(doc, 200, "at 10000");
			assertFalse(ca.withError());
			// the installed prototype fails at 1e-3 per hour and is repaired at 0.1 per hour
			List<Double> produced = PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, (String) out.getProperty("Name"));
			double availability = 0.1 / (1e-3 + 0.1);
			assertEquals(100 * 10000 * availability, produced.stream().mapToDouble(v -> v).min().getAsDouble(), 100 * 10000 * 0.003);
			assertEquals(availability, PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE2, rm.getProperty("Name") + "_Available").get(0), 0.003);
		} finally {
			ApplFixture.stop(appl);
		}
	}
}
