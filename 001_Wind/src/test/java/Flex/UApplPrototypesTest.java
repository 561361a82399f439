/*
 * The Flex application is started in a temporary home to work on its document. Two generic
 * connectors in series between an input and an output are computed for the share of the input
 * reaching the output. The first connector's box is then edited and the share computed again. A
 * second test checks that a model file deleted from the user's folder is written back at start.
 */
package Flex;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Box.BoxEditLogNameIDDesc;
import Cvt.Logical.LogNode;

import Flex.Doc.UToolConnectGeneric;

import Moca.Computation.MocaComputeType;

import Petro.Box.Generics.OPanelEditGenericLogVarTab;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import Util.Exception.DialogException;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.table.TableModel;

import org.junit.jupiter.api.Test;

/** The Flex program started, its generic connectors defined by the prototype it installs. */
class UApplPrototypesTest {

	@Test
	void twoGenericConnectorsInSeriesShowTheirPrototypeAndAreComputedWithTheFailureRateSetInTheirBox() throws Exception {
		UAppl appl = ApplFixture.start(UAppl::new, Files.createTempDirectory("flex-home"));
		try {
			PetroDoc doc = PetroFixture.flow((PetroDoc) appl.getDocument());
			LogNode in = PetroFixture.input(doc, "In1", "100");
			LogNode u1 = PetroFixture.draw(doc, new UToolConnectGeneric());
			LogNode u2 = PetroFixture.draw(doc, new UToolConnectGeneric());
			LogNode out = PetroFixture.draw(doc, new OToolBlocProcessOutput());
			PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, u1));
			PetroFixture.link(doc, PetroFixture.tool(doc, u1), PetroFixture.tool(doc, u2));
			PetroFixture.link(doc, PetroFixture.tool(doc, u2), PetroFixture.tool(doc, out));
			String output = (String) out.getProperty("Name");
			// each fails at 1e-3 per hour and is repaired at 0.1 per hour
			double a = 0.1 / (1e-3 + 0.1);
			// One connector's availability is mu/(lambda+mu) = 0.1/0.101, about 0.990, and two in
			// series give its square, about 0.980.
			assertEquals(a * a, produced(doc, output), 0.003);

			// The box is opened with invokeLater, leaving this thread free to poll the open
			// windows up to 200 times at 50 ms until the box is showing.
			SwingUtilities.invokeLater(() -> ((UToolConnectGeneric) PetroFixture.tool(doc, u1)).setProperties());
			BoxEditLogNameIDDesc box = null;
			for (int i = 0; i < 200 && box == null; i++) {
				Thread.sleep(50);
				for (Window w : Window.getWindows())
					if (w instanceof BoxEditLogNameIDDesc b && b.isShowing())
						box = b;
			}
			BoxEditLogNameIDDesc shown = box;
			List<OPanelEditGenericLogVarTab> panels = new ArrayList<>();
			// The tabs are searched on the event thread; each holds a table with names in column 0
			// and values in column 1, as setLambda uses them.
			SwingUtilities.invokeAndWait(() -> tables(shown, panels));
			List<TableModel> tabs = panels.stream().map(p -> ApplFixture.find(p, JTable.class).getModel()).toList();
			List<Object> names = new ArrayList<>();
			tabs.forEach(t -> { for (int r = 0; r < t.getRowCount(); r++) names.add(t.getValueAt(r, 0)); });
			assertTrue(names.containsAll(List.of("lambda", "mu", "Available")), names.toString());
			// a failure rate the computation would refuse is refused by the box, named
			List<String> refused = new ArrayList<>();
			SwingUtilities.invokeAndWait(() -> {
				// "abc+" is a syntax error, so exactly one panel, the one holding lambda, must
				// throw a DialogException naming it.
				setLambda(tabs, "abc+");
				for (OPanelEditGenericLogVarTab p : panels)
					try {
						p.getProperties();
					} catch (DialogException e) {
						refused.add(e.getMessage());
					}
			});
			assertTrue(refused.size() == 1 && refused.get(0).contains("lambda : Syntax error"), refused.toString());
			SwingUtilities.invokeAndWait(() -> {
				setLambda(tabs, "0.01");
				// Pressing OK with lambda 0.01 changes only the first connector, whose
				// availability becomes 0.1/0.11 while the second keeps a.
				shown.actionPerformed(new ActionEvent(shown, 0, "OK"));
			});
			assertEquals(0.1 / (0.01 + 0.1) * a, produced(doc, output), 0.005);
		} finally {
			ApplFixture.stop(appl);
		}
	}

	/** The quantity produced by the output over 10000 hours, for the input's 100 per hour. */
	private static double produced(PetroDoc doc, String output) {
		// The first value of the type 5 statistic for the output, divided by the input's 100 per
		// hour times 10000 hours, gives the share that got through.
		var ca = PetroFixture.compute(doc, 200, "at 10000");
		assertFalse(ca.withError());
		return PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, output).get(0) / (100 * 10000);
	}

	/**
	 * Walks the component tree depth first and collects each generic variables tab, without
	 * looking inside a tab once it is found.
	 */
	private static void tables(Container root, List<OPanelEditGenericLogVarTab> panels) {
		for (Component c : root.getComponents()) {
			if (c instanceof OPanelEditGenericLogVarTab tab)
				panels.add(tab);
			else if (c instanceof Container sub)
				tables(sub, panels);
		}
	}

	/**
	 * Writes the value into column 1 of each row named lambda, in every table given.
	 */
	private static void setLambda(List<TableModel> tabs, String value) {
		for (TableModel t : tabs)
			for (int r = 0; r < t.getRowCount(); r++)
				if ("lambda".equals(t.getValueAt(r, 0)))
					t.setValueAt(value, r, 1);
	}

	@Test
	void aModelDeletedFromTheUsersFolderIsBackAtTheNextStart() throws Exception {
		Path home = Files.createTempDirectory("flex-home");
		Path models = Files.createDirectories(home.resolve("Flex/Models"));
		// this version already ran: its options are written, its Generic.jpp deleted since
		Files.writeString(home.resolve("Flex/Flex_TU.ini"), "Appl$Version=18.1.0.0\n");
		UAppl appl = ApplFixture.start(UAppl::new, home);
		try {
			// Although the ini already holds the version, the start must write Generic.jpp back to
			// Models.
			assertTrue(Files.isRegularFile(models.resolve("Generic.jpp")));
		} finally {
			ApplFixture.stop(appl);
		}
	}
}
