package TalveVel;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;

import TalveVel.Doc.BDoc;

import java.nio.file.Files;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Test;

/**
 * Start of the block diagram program, in its test mode (GRIF.TU): without licence key it runs as
 * the demonstration version, with its main window showing a new empty diagram.
 */
class BApplStartTest {

	@Test
	void startShowsTheMainWindowOfTheDemoVersion() throws Exception {
		BAppl appl = ApplFixture.start(BAppl::new, Files.createTempDirectory("talvevel-home"));
		try {
			assertNotNull(appl.getFrame());
			assertNotNull(appl.getView());
			assertTrue(appl.getDocument() instanceof BDoc);
			assertNotNull(appl.getDocument().getCurrentPage());
			String title = appl.getFrame().getTitle();
			assertTrue(title.startsWith("Block diagrams") && title.contains("DEMO"), title);
			assertNotNull(appl.getAction("laws"));
			SwingUtilities.invokeAndWait(() -> assertNotNull(appl.getFrame("MENU_NET_DEGRADED_OPERATION")));
		} finally {
			ApplFixture.stop(appl);
		}
	}
}
