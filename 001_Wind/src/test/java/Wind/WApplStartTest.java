package Wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Appl.Application;

import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import javax.swing.SwingUtilities;

import org.junit.jupiter.api.Assumptions;
import org.junit.jupiter.api.Test;

/**
 * The program's start, in its test mode (GRIF.TU): the frame is built, the options read, the
 * logs written in the user's module home, then the wind module refuses the demo licence.
 */
class WApplStartTest
{
	@Test
	void startBuildsTheFrameThenRefusesTheDemoLicence() throws Exception
	{
		Assumptions.assumeFalse(GraphicsEnvironment.isHeadless(), "needs a display (xvfb-run)");
		Path home = Files.createTempDirectory("wind-home");
		System.setProperty("grif.user.home", home.toString());
		System.setProperty("GRIF.TU", "true");
		WAppl appl = new WAppl();
		try
		{
			Appl.run(appl, new String[0]);
			SwingUtilities.invokeAndWait(() -> { });

			assertNotNull(appl.getFrame());
			assertNotNull(appl.getFrame().getJMenuBar());
			assertNotNull(appl.getView());
			String refusal = ResCvt.getString("DLG_SPLASH_VERSION_TE");
			assertTrue(appl.getLaunchingErrors().getMessages().contains(refusal.split("\n")[0]), appl.getLaunchingErrors().getMessages());
			assertEquals(8L, appl.getApplOptions().getProperty("Options", "Recentmax"));
			File moduleHome = GrifDirectories.getModuleHomeForUser("Wind");
			String log = Files.readString(new File(moduleHome, "log0.txt").toPath());
			assertTrue(log.contains("Module : Wind"), log);
		}
		finally
		{
			if (appl.getFrame() != null)
				SwingUtilities.invokeAndWait(() -> appl.getFrame().dispose());
			Application.setAppl(null);
			System.clearProperty("GRIF.TU");
		}
	}
}
