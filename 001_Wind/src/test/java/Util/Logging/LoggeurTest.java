/*
 * Checks that Loggeur writes a warning, with the calling class's name, to log0.txt under a
 * temporary log root and leaves a FINE message out of that file. It also checks that messages
 * reach a listener registered for their class. The old log root is saved first, then restored and
 * the listener removed in the finally block, so later tests keep their settings.
 */
package Util.Logging;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LoggeurTest {

	@TempDir
	Path dir;

	@Test
	void messagesGoToTheLogFileAndToTheLoggersOfTheirClass() throws Exception {
		File old = CvtHandler.getLogRoot();
		List<String> received = new ArrayList<>();
		ILogger listener = (level, msg) -> received.add(level + " " + msg);
		try {
			CvtHandler.setLogRoot(dir.toFile());
			Loggeur.loadConfig(null);
			Loggeur.setAdditionalLogger(LoggeurTest.class, listener);
			Loggeur.log(Loggeur.WARNING, "disk almost full");
			Loggeur.log(Loggeur.FINE, "below the level");
			Loggeur.log(String.class, Loggeur.SEVERE, "other class");
			Loggeur.closeLogger();
			String log = Files.readString(dir.resolve("log0.txt"), StandardCharsets.UTF_8);
			assertTrue(log.contains("disk almost full"), log);
			assertTrue(log.contains(LoggeurTest.class.getName()), log);
			assertFalse(log.contains("below the level"), log);
			// The listener receives FINE, which the file left out, but not the message logged for
			// String, so messages reach it by class and not by the file's level.
			assertEquals(List.of("WARNING disk almost full", "FINE below the level"), received);
		} finally {
			Loggeur.removeAdditionalLogger(LoggeurTest.class, listener);
			CvtHandler.setLogRoot(old);
		}
	}
}
