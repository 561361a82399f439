package Cvt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import Cvt.Res.ResCvt;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Outside the test mode, a start that fails ends the program with status 1: the wind program,
 * refused to the demo version, run as a program of its own (without display, the launch errors go
 * to the log).
 */
class ApplRunTest {

	@Test
	void refusedStartEndsTheProgramWithStatus1(@TempDir Path home) throws Exception {
		ProcessBuilder pb = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-Djava.awt.headless=true",
				"-Dgrif.user.home=" + home, "-cp", System.getProperty("java.class.path"), "Wind.WAppl");
		pb.redirectErrorStream(true).redirectOutput(home.resolve("out.txt").toFile());
		Process p = pb.start();
		assertTrue(p.waitFor(120, TimeUnit.SECONDS));
		assertEquals(1, p.exitValue(), () -> readQuietly(home.resolve("out.txt")));
		String log = Files.readString(home.resolve("Wind").resolve("log0.txt"));
		assertTrue(log.contains(ResCvt.getString("DLG_SPLASH_VERSION_TE").split("\n")[0]), log);
	}

	private static String readQuietly(Path file) {
		try {
			return Files.readString(file);
		} catch (java.io.IOException e) {
			return e.toString();
		}
	}
}
