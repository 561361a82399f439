package TalveVel;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;

import TalveVel.Doc.BDoc;

import Util.Appl.Application;

import java.awt.GraphicsEnvironment;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * Start of the block diagram program, in its test mode (GRIF.TU): without licence key it runs as
 * the demonstration version, with its main window showing a new empty diagram.
 */
class BApplStartTest {

	@Test
	void startShowsTheMainWindowOfTheDemoVersion() throws Exception {
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path home = Files.createTempDirectory("talvevel-home");
		System.setProperty("grif.user.home", home.toString());
		System.setProperty("GRIF.TU", "true");
		BAppl appl = new BAppl();
		try {
			Appl.run(appl, new String[0]);
			SwingUtilities.invokeAndWait(() -> { });
			assertNotNull(appl.getFrame());
			assertNotNull(appl.getView());
			assertTrue(appl.getDocument() instanceof BDoc);
			assertNotNull(appl.getDocument().getCurrentPage());
			String title = appl.getFrame().getTitle();
			assertTrue(title.startsWith("Block diagrams") && title.contains("DEMO"), title);
			assertNotNull(appl.getAction("laws"));
			SwingUtilities.invokeAndWait(() -> assertNotNull(appl.getFrame("MENU_NET_DEGRADED_OPERATION")));
		} finally {
			if (appl.getFrame() != null) {
				SwingUtilities.invokeAndWait(() -> appl.getFrame().dispose());
			}
			Application.setAppl(null);
			System.clearProperty("GRIF.TU");
		}
	}
}
