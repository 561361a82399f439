/*
 * Sets the options so the "Python" executable is sh and the script is a shell script that echoes.
 * It then attaches a capturing handler to the Loggeur logger and runs
 * PythonDataAnalyseUtils.runAnalysis to its end. The first record starting "Python data analysis"
 * must be at INFO level.
 */
package Wind.Export.PythonDataAnalyse;

import static org.junit.jupiter.api.Assertions.assertEquals;

import Cvt.Option.OptionsTools;

import Util.Logging.Loggeur;

import Wind.WApplOptionsCreator;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The analysis of a case by the script of the options, logged by the script's exit code. */
class PythonDataAnalyseUtilsTest {

	@Test
	void aSuccessfulAnalysisLogsNoError(@TempDir Path dir) throws Exception {
		Path script = Files.writeString(dir.resolve("analyse.sh"), "echo analysed\n");
		OptionsTools opts = new OptionsTools();
		// With sh as the interpreter, the test needs sh on the PATH and no Python.
		opts.defineProperty(WApplOptionsCreator.OPTION_PATH, WApplOptionsCreator.OPTION_PATH_PYTHON_EXE, "sh");
		opts.defineProperty(WApplOptionsCreator.OPTION_PATH, WApplOptionsCreator.OPTION_PATH_PYTHON_PY, script.toString());
		// A thread-safe list, since records may be published from the thread running the analysis
		// while the test reads them.
		List<LogRecord> records = new CopyOnWriteArrayList<>();
		Handler handler = new Handler() {
			@Override
			public void publish(LogRecord r) {
				records.add(r);
			}

			@Override
			public void flush() {
			}

			@Override
			public void close() {
			}
		};
		Logger logger = Logger.getLogger(Loggeur.LOGGER_NAME);
		logger.addHandler(handler);
		try {
			// join waits for the analysis, so its final record is in before the handler is
			// removed.
			PythonDataAnalyseUtils.runAnalysis(opts, dir.toString(), dir.resolve("out").toString()).join();
		} finally {
			// Removed in finally so the capture does not stay on the shared logger for later
			// tests.
			logger.removeHandler(handler);
		}
		// orElseThrow fails the test when no such record was logged.
		LogRecord done = records.stream().filter(r -> r.getMessage().startsWith("Python data analysis")).findFirst().orElseThrow();
		assertEquals(Level.INFO, done.getLevel(), done.getMessage());
	}
}
