/*
 * Each test builds a small flow model through PetroFixture, mostly an input of 100 linked to an
 * output Out1, and runs the Monte Carlo computation on it. Results are read from the returned case
 * analysis by statistic type and row name, or from its result box. Runs that fail go through
 * OCmdComputeMoca in blocking mode, with a GRIFMessages that collects the errors the tests check.
 */
package Petro.Computation;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.CAResultBox;

import Cvt.ApplFixture;
import Cvt.Logical.AssocValues;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.TableLog.CvtJXTablePanelResult;

import Flex.Doc.UToolConnectGeneric;

import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Cmd.OCmdComputeMoca;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Monte Carlo computation of a flow model: exported, run by the engine, read back into its case. */
class OMocaComputationTest {

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void theProductionOfAnOutputIsCumulatedOverTheMission() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));

		// Twenty histories to 100 hours; the allMatch below requires the value of every one of
		// them to be exactly 10000.
		QMocaCaseAnalysis ca = PetroFixture.compute(doc, 20, "at 100");
		assertTrue(ca.isWithResult());
		assertFalse(ca.withError());
		// 100 per hour during 100 hours, for the production and for its nominal value
		assertTrue(PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, "Out1").stream().allMatch(v -> v == 10000.0));
	}

	@Test
	void aCaseWithNoSojournResultGivesNoSojournTime() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));

		// The cast relies on compute returning an OMocaCaseAnalysis; a model of only an input and
		// an output yields an empty sojourn-time map.
		OMocaCaseAnalysis ca = (OMocaCaseAnalysis) PetroFixture.compute(doc, 1, "at 100");
		assertTrue(ca.isWithResult() && ca.getMapSojournTime().isEmpty());
	}

	@Test
	void theRowsOfAnOutputInTheResultBoxNameItsFlow() throws Exception {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));
		QMocaCaseAnalysis ca = PetroFixture.compute(doc, 1, "at 100");

		// DoVisible is posted, not awaited, in case the result box blocks its caller; showing then
		// waits for it to appear.
		SwingUtilities.invokeLater(() -> ca.getResultBox(null, doc).DoVisible());
		CAResultBox box = ApplFixture.showing(CAResultBox.class);
		JTable table = ApplFixture.find(box, JTable.class);
		Set<Object> names = new HashSet<>(), options = new HashSet<>();
		// Column 0 of the results table holds the row names.
		for (int r = 0; r < table.getRowCount(); r++)
			names.add(table.getValueAt(r, 0));
		// the Information tab: the rows of the Monte Carlo case
		TableModel info = ApplFixture.find(box, CvtJXTablePanelResult.class).getTable().getModel();
		// Column 1 of the Information table holds the option labels.
		for (int r = 0; r < info.getRowCount(); r++)
			options.add(info.getValueAt(r, 1));
		// Disposed before the assertions, so a failing check does not leave the box open.
		SwingUtilities.invokeAndWait(box::dispose);
		// Output rows carry their flow after the name, and option rows show the readable label
		// rather than the message key.
		assertTrue(names.contains("Out1 - Oil") && !names.contains("Out1"), names.toString());
		assertTrue(options.contains("Histories done") && !options.contains("Moca.NbHstDone"), options.toString());
	}

	@Test
	void anEquipmentStopsTheFlowWhileItIsRepaired() throws Exception {
		PetroDoc doc = PetroFixture.newModel(true);
		PetroFixture.equipmentLine(doc);

		// Ten histories; the asserted value is the first of the last values.
		QMocaCaseAnalysis ca = PetroFixture.compute(doc, 10, "at 100");
		assertFalse(ca.withError());
		// works 0-30 and 50-80: 60 hours at 100
		assertEquals(6000.0, PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, "Out1").get(0), 1e-6);
	}

	@Test
	void aNetTheEngineRefusesIsInTheErrors() {
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));
		// a computed flow the engine cannot read, as in a model written before the output's box checked it
		((AssocValues) out.getProperty(OLogBlocProcessOutput.PROP_COMPUTED_FLOWS)).put(doc.getLogicalManager().get(89, 0),
				new FormatLogicals("2 *"));

		GRIFMessages errors = new GRIFMessages();
		OCmdComputeMoca cmd = new OCmdComputeMoca(doc, (CaseAnalysis) null);
		// Blocking makes firstdo return only after the computation ends, so the messages can be
		// read right after it.
		cmd.setBlocking(true);
		cmd.setGRIFMessages(errors);
		cmd.firstdo();
		// The engine's parse error, containing "expected near", comes back through the collected
		// messages.
		assertTrue(errors.getMessages().contains("expected near"), errors.getMessages());
	}

	@Test
	void aPrototypeMissingFromTheOptionsIsNamedInTheErrors() {
		PetroDoc doc = PetroFixture.newModel(true);
		// A path under the system temporary directory, named so that no such file is expected
		// there.
		String missing = new File(System.getProperty("java.io.tmpdir"), "no-such-prototype.jpp").getPath();
		doc.getDocOptions().setProperty("Path", "Generic", missing);
		// Drawing a generic connector makes the computation need the Generic prototype set above.
		PetroFixture.draw(doc, new UToolConnectGeneric());

		GRIFMessages errors = new GRIFMessages();
		OCmdComputeMoca cmd = new OCmdComputeMoca(doc, (CaseAnalysis) null);
		cmd.setBlocking(true);
		cmd.setGRIFMessages(errors);
		cmd.firstdo();
		// The error names the missing path exactly as it was set in the options.
		assertTrue(errors.getMessages().contains("Petri prototype not found: " + missing), errors.getMessages());
	}
}
