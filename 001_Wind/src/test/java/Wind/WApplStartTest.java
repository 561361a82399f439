package Wind;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.ApplFixture;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import java.io.File;
import java.nio.file.Files;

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
		WAppl appl = ApplFixture.start(WAppl::new, Files.createTempDirectory("wind-home"));
		try
		{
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
			ApplFixture.stop(appl);
		}
	}
}
