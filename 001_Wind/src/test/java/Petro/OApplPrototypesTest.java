/*
 * Starts the whole Petro program for each test, builds models with PetroFixture on its document,
 * and runs Monte Carlo computations on the prototypes the program installs. Results are compared
 * with steady-state availability mu / (lambda + mu), where mu is the prototype's repair rate of
 * 0.1 per hour. Every computation runs 200 histories with results read at 10000 hours. Each test
 * stops the application in a finally block, even when an assertion fails. The helpers read a last
 * value either by target name (availability) or by engine ID (integrals).
 */
package Petro;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Computation.Case.CAResult;

import Cvt.ApplFixture;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.TableLog.ModelTableLogFromDefine;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Petri12.Computation.QMocaCaseAnalysis;

import Petro.Box.Generics.OBoxEditBlocGeneric;
import Petro.Cmd.OCmdComputeMoca;
import Petro.Box.Generics.OPanelEditGenericLogVarTab;
import Petro.Doc.Blocs.OToolBlocGeneric;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolRotatingMachine;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;

import Util.Bean.CvtLong;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The Petro program started, its built-in equipments computed on the prototypes it installs. */
class OApplPrototypesTest {

	@Test
	void aRotatingMachineDrawnWithItsToolIsComputedOnTheInstalledPrototype() throws Exception {
		// Each test gets its own new home folder for the started program.
		OAppl appl = ApplFixture.start(OAppl::new, Files.createTempDirectory("petro-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			LogNode in = PetroFixture.input(doc, "In1", "100");
			LogNode rm = PetroFixture.draw(doc, new OToolRotatingMachine());
			LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, rm));
			PetroFixture.link(doc, PetroFixture.tool(doc, rm), PetroFixture.tool(doc, out));

			// 200 histories, with statistics taken at time 10000.
			QMocaCaseAnalysis ca = PetroFixture.compute(doc, 200, "at 10000");
			assertFalse(ca.withError());
			// the installed prototype fails at 1e-3 per hour and is repaired at 0.1 per hour
			List<Double> produced = PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, (String) out.getProperty("Name"));
			// 0.1 / (0.001 + 0.1) ≈ 0.990. The expected production is 100 × 10000 × 0.990 ≈
			// 990,099, within ±3000.
			double availability = 0.1 / (1e-3 + 0.1);
			// The smallest of the last values over every result named after the output must meet
			// the bound.
			assertEquals(100 * 10000 * availability, produced.stream().mapToDouble(v -> v).min().getAsDouble(), 100 * 10000 * 0.003);
			// STAT_TYPE2 of the machine's "_Available" result is compared with the same ratio.
			assertEquals(availability, PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE2, rm.getProperty("Name") + "_Available").get(0), 0.003);
		} finally {
			ApplFixture.stop(appl);
		}
	}

	@Test
	void twoRotatingMachinesGivenTheirFailureRatesInTheirTableShowTheirOwnAvailabilities() throws Exception {
		OAppl appl = ApplFixture.start(OAppl::new, Files.createTempDirectory("petro-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			LogNode in = PetroFixture.input(doc, "In1", "100");
			LogNode rm1 = PetroFixture.draw(doc, new OToolRotatingMachine());
			LogNode rm2 = PetroFixture.draw(doc, new OToolRotatingMachine());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, rm1));
			PetroFixture.link(doc, PetroFixture.tool(doc, rm1), PetroFixture.tool(doc, rm2));
			// the table of the rotating machines, as the data panel makes it
			ModelTableLogFromDefine table = (ModelTableLogFromDefine) LogTypeDefineFactory.getDefine(14, rm1.getDataType())
					.createTableModel(appl, 14);
			table.changeDoc(doc);
			// indexOf finds each machine's own row, so each gets its own lambda.
			table.setValueAt("1e-3", table.indexOf(rm1), table.getColumnIdxForProp("lambda"));
			table.setValueAt("1e-2", table.indexOf(rm2), table.getColumnIdxForProp("lambda"));

			QMocaCaseAnalysis ca = PetroFixture.compute(doc, 200, "at 10000");
			assertFalse(ca.withError());
			// repaired at 0.1 per hour, the prototype's rate
			assertEquals(0.1 / (1e-3 + 0.1), available(ca, rm1), 0.005);
			assertEquals(0.1 / (1e-2 + 0.1), available(ca, rm2), 0.005);
		} finally {
			ApplFixture.stop(appl);
		}
	}

	@Test
	void aUserComponentsBoxListsItsPrototypeAndTheFailureRateSetThereIsComputed() throws Exception {
		OAppl appl = ApplFixture.start(OAppl::new, Files.createTempDirectory("petro-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			LogNode in = PetroFixture.input(doc, "In1", "100");
			LogNode u = PetroFixture.draw(doc, new OToolBlocGeneric());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, u));

			// invokeLater keeps this thread free to find the box that setProperties opens.
			SwingUtilities.invokeLater(() -> PetroFixture.tool(doc, u).setProperties());
			OBoxEditBlocGeneric box = ApplFixture.showing(OBoxEditBlocGeneric.class);
			List<Object> names = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				// every variables or parameters table of the box: its names, lambda given 0.01
				ApplFixture.find(box, c -> {
					if (c instanceof OPanelEditGenericLogVarTab tab) {
						TableModel t = ApplFixture.find(tab, JTable.class).getModel();
						for (int r = 0; r < t.getRowCount(); r++) {
							names.add(t.getValueAt(r, 0));
							// Column 0 holds the names and column 1 the values. Only the lambda
							// row is changed, to 0.01.
							if ("lambda".equals(t.getValueAt(r, 0)))
								t.setValueAt("0.01", r, 1);
						}
					}
					return false;
				});
				// OK applies the edited value to the component before the computation.
				box.actionPerformed(new ActionEvent(box, 0, "OK"));
			});
			assertTrue(names.containsAll(List.of("lambda", "mu", "Available")), names.toString());

			QMocaCaseAnalysis ca = PetroFixture.compute(doc, 200, "at 10000");
			assertFalse(ca.withError());
			// 0.1 / (0.01 + 0.1) ≈ 0.909.
			assertEquals(0.1 / (0.01 + 0.1), available(ca, u), 0.005);
		} finally {
			ApplFixture.stop(appl);
		}
	}

	@Test
	void oilAndGasPassTwoRotatingMachinesInSeriesAndAFlowTheirPrototypeLacksIsAnErrorNamingIt() throws Exception {
		OAppl appl = ApplFixture.start(OAppl::new, Files.createTempDirectory("petro-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			// Gas gets ID 2 after Oil.
			addFlow(doc, "Gas");
			LogNode in = PetroFixture.input(doc, "In1", "100");
			((OTabProfile) in.getProperty("Profiles")).getValues().add(new FormatLogicals("50"));
			LogNode rm1 = PetroFixture.draw(doc, new OToolRotatingMachine());
			LogNode rm2 = PetroFixture.draw(doc, new OToolRotatingMachine());
			LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, rm1));
			PetroFixture.link(doc, PetroFixture.tool(doc, rm1), PetroFixture.tool(doc, rm2));
			PetroFixture.link(doc, PetroFixture.tool(doc, rm2), PetroFixture.tool(doc, out));

			QMocaCaseAnalysis ca = PetroFixture.compute(doc, 200, "at 10000");
			assertFalse(ca.withError());
			// each fails at 1e-3 per hour and is repaired at 0.1 per hour: both flows pass both while they work
			double a = 0.1 / (1e-3 + 0.1);
			String name = (String) out.getProperty("Name");
			assertEquals(100 * 10000 * a * a, integral(ca, name + "_Oil"), 100 * 10000 * 0.003);
			assertEquals(50 * 10000 * a * a, integral(ca, name + "_Gas"), 50 * 10000 * 0.003);
			// The "_Gas_N" result is expected to be exactly 50 × 10000 = 500,000, untouched by the
			// failures.
			assertEquals(50 * 10000, integral(ca, name + "_Gas_N"), 1e-6);

			// the prototypes carry four flows: a fifth is named in the errors instead of computed
			for (String flow : List.of("Water", "Energy", "Steam"))
				addFlow(doc, flow);
			GRIFMessages errors = new GRIFMessages();
			// The command is run directly with its own messages so the errors can be read. compute
			// would discard them.
			OCmdComputeMoca cmd = new OCmdComputeMoca(doc, (Computation.Case.CaseAnalysis) null);
			cmd.setBlocking(true);
			cmd.setGRIFMessages(errors);
			cmd.firstdo();
			// The error must report an unknown name and point at the fifth flow's suffix.
			assertTrue(errors.getMessages().contains("Unknown name") && errors.getMessages().contains("_1_5_"), errors.getMessages());
		} finally {
			ApplFixture.stop(appl);
		}
	}

	/**
	 * The ID is the count of family 89 plus one. This gives consecutive IDs only while the
	 * existing flows are numbered 1 to n.
	 */
	private static void addFlow(PetroDoc doc, String name) {
		OLogFlow flow = new OLogFlow();
		flow.setProperty("Name", name);
		flow.setProperty("ID", new CvtLong(doc.getLogicalManager().size(89) + 1));
		flow.setDoc(doc);
		doc.getLogicalManager().addLogical(flow);
	}

	/**
	 * Matches the result by engine ID and reduces its points to the last one. Returns NaN when no
	 * result matches.
	 */
	private static double integral(QMocaCaseAnalysis ca, String result) {
		for (CAResult r : ca.getFullESTableModelByMocaComputeType(null, MocaComputeType.STAT_TYPE5))
			if (r.getTarget().getEngineID().equals(result))
				return ((MocaCAPointTime) r.stream().reduce((x, y) -> y).get()).getValue();
		return Double.NaN;
	}

	/**
	 * The equipment's "_Available" STAT_TYPE2 value. It takes the first of the matching results.
	 */
	private static double available(QMocaCaseAnalysis ca, LogNode equipment) {
		return PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE2, equipment.getProperty("Name") + "_Available").get(0);
	}
}
