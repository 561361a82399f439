/*
 * Checks, through the same dialog a user would see, that creating a time/value profile table in a
 * flow model also creates a variable, and that an output whose computed flow names that variable
 * follows the profile in a Monte Carlo run. The command runs on the Swing event thread while the
 * test thread finds and confirms its box, then waits for the command to return before checking and
 * computing the model.
 */
package Petro.Cmd;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogNode;

import Moca.Computation.MocaComputeType;

import Petri12.Doc.ProfilsType;

import Petro.Box.OBoxEditOneTabProfil;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.OLogFlow;
import Petro.Doc.PetroDoc;
import Petro.PetroFixture;

import java.awt.event.ActionEvent;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** A profile table made with "Create a variable of the profile" in a flow model gives a variable following it. */
class OCmdCreateTabProfilsTest {

	@TempDir
	Path tmp;

	@AfterEach
	void release() {
		PetroFixture.release();
	}

	@Test
	void theVariableOfANewProfileFollowsItInTheComputation() throws Exception {
		// Plugins are loaded into the JUnit temporary directory, which JUnit deletes after the
		// test.
		PetroFixture.loadPlugins(tmp);
		PetroDoc doc = PetroFixture.newModel(false);
		LogNode in = PetroFixture.input(doc, "In1", "100");
		LogNode out = PetroFixture.node(doc, new OToolBlocProcessOutput(), "Out1");
		PetroFixture.link(doc, PetroFixture.tool(doc, in), PetroFixture.tool(doc, out));
		OCmdCreateTabProfils cmd = new OCmdCreateTabProfils(doc, ProfilsType.TIME_VALUE);
		// The four arguments read as two time/value rows, 0 then 5 and 100 then 7, which is the
		// flow asserted at the end.
		cmd.setDefaultArgs(List.of(new FormatLogicals("0"), new FormatLogicals("5"), new FormatLogicals("100"), new FormatLogicals("7")));

		AtomicBoolean done = new AtomicBoolean();
		// firstdo opens the profile box, so it is posted rather than awaited; waiting would block
		// the test thread that must press OK.
		SwingUtilities.invokeLater(() -> {
			cmd.firstdo();
			done.set(true);
		});
		// the box offers the variable "Profile1_Var", ticked
		OBoxEditOneTabProfil box = ApplFixture.showing(OBoxEditOneTabProfil.class);
		SwingUtilities.invokeAndWait(() -> box.actionPerformed(new ActionEvent(box, 0, "OK")));
		// Polls up to 200 × 50 ms, about 10 seconds, so the checks do not race the command.
		for (int i = 0; i < 200 && !done.get(); i++)
			Thread.sleep(50);
		assertNotNull(doc.getLogicalManager().findByName(100, "Profile1_Var"));
		// the output computes its flow from the variable
		new CmdLogChgComputedFlow(doc, (OLogBlocProcessOutput) out, (OLogFlow) doc.getLogicalManager().get(89, 0),
				new FormatLogicals("Profile1_Var")).firstdo();

		// the output's flow is the variable: 5 during 100 hours, then 7
		var ca = PetroFixture.compute(doc, 1, "at 200");
		// Cumulated over 200 hours: 5 × 100 + 7 × 100 = 1200.
		assertTrue(PetroFixture.lastValues(ca, MocaComputeType.STAT_TYPE5, "Out1").contains(1200.0));
	}
}
