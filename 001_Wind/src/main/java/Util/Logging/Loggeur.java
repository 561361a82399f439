/*
 * Sends the program's messages to the "GRIF" java.util.logging logger and, per calling class, to
 * extra ILogger receivers. loadConfig sets up the handlers at start, either from the application's
 * properties file or with a rotating file handler plus, when needed, the console. The log methods
 * find the calling class by walking the stack, build a LogRecord tagged with that class, and hand
 * the text to the additional loggers registered for it. The logger, the receiver map and the stack
 * walker are static and shared by all threads.
 */
package Util.Logging;

import Util.Appl.Application;
import Util.CvtDesktop;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.ConsoleHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.LogManager;
import java.util.logging.LogRecord;
import java.util.logging.Logger;

/**
 * The program's log: messages go to the "GRIF" java.util.logging logger, whose handlers write the
 * log files (see CvtHandler). Messages of a class can also be handed to additional loggers.
 */
public final class Loggeur {

	public static final Level SEVERE = Level.SEVERE;
	public static final Level WARNING = Level.WARNING;
	public static final Level INFO = Level.INFO;
	public static final Level CONFIG = Level.CONFIG;
	public static final Level FINE = Level.FINE;
	public static final Level FINER = Level.FINER;
	public static final Level FINEST = Level.FINEST;

	public static final String LOGGER_NAME = "GRIF";

	private static final Logger _logger = Logger.getLogger(LOGGER_NAME);
	/**
	 * A concurrent map of copy-on-write lists, so loggers can be added or removed while another
	 * thread loops over them in write.
	 */
	private static final Map<Class<?>, List<ILogger>> _additionalLoggers = new ConcurrentHashMap<>();
	/**
	 * RETAIN_CLASS_REFERENCE is what lets callerClass call getDeclaringClass; without it that call
	 * throws UnsupportedOperationException.
	 */
	private static final StackWalker _walker = StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE);

	private Loggeur() {
	}

	/**
	 * Reads the logging configuration of the application (its log properties file). Without that
	 * file, messages from INFO up go to a CvtHandler in the log root, and to the console in
	 * console mode.
	 */
	public static void loadConfig(Application appl) {
		String path = appl == null ? null : appl.getLogPropertiesPath();
		if (path != null && new File(path).isFile()) {
			try (InputStream in = new FileInputStream(path)) {
				// readConfiguration replaces the whole logging configuration; on success the
				// default setup below is skipped.
				LogManager.getLogManager().readConfiguration(in);
				return;
			} catch (IOException | RuntimeException e) {
				// An unreadable file falls through to the default setup rather than leaving the
				// log unconfigured.
				System.err.println("Can not read log configuration " + path + ": " + e);
			}
		}
		// Closing first keeps a second call of loadConfig from leaving the earlier handlers open
		// or adding them twice.
		closeLogger();
		_logger.setLevel(INFO);
		// Parent handlers are off so records are not printed a second time by the root logger's
		// handlers.
		_logger.setUseParentHandlers(false);
		try {
			_logger.addHandler(new CvtHandler());
		} catch (IOException | RuntimeException e) {
			System.err.println("Can not open log file in " + CvtHandler.getLogRoot() + ": " + e);
		}
		// The console gets the log in console mode, and also when the file handler could not be
		// opened, so messages still go somewhere.
		if (CvtDesktop.isConsoleMode() || _logger.getHandlers().length == 0) {
			ConsoleHandler console = new ConsoleHandler();
			console.setLevel(INFO);
			_logger.addHandler(console);
		}
	}

	/** Logs the platform: java, system, memory, processors and screens. */
	public static void logSystemConfig() {
		log(Loggeur.class, CONFIG, "Java : " + System.getProperty("java.version") + " (" + System.getProperty("java.vendor") + ") "
				+ System.getProperty("java.home"));
		log(Loggeur.class, CONFIG, "OS : " + System.getProperty("os.name") + " " + System.getProperty("os.version") + " "
				+ System.getProperty("os.arch"));
		Runtime rt = Runtime.getRuntime();
		// maxMemory >> 20 turns bytes into MB, e.g. 4294967296 >> 20 = 4096.
		log(Loggeur.class, CONFIG, "Processors : " + rt.availableProcessors() + ", max memory : " + (rt.maxMemory() >> 20) + " MB");
		log(Loggeur.class, CONFIG, "Encoding : " + System.getProperty("file.encoding") + ", locale : " + java.util.Locale.getDefault());
		if (!CvtDesktop.isConsoleMode())
			log(Loggeur.class, CONFIG, CvtDesktop.logScreenConfig());
	}

	/** Flushes and closes the handlers of the log. */
	public static void closeLogger() {
		for (Handler h : _logger.getHandlers()) {
			h.flush();
			h.close();
			// getHandlers returns an array, so removing handlers while looping over it does not
			// disturb the loop.
			_logger.removeHandler(h);
		}
	}

	/** The messages that clazz logs are also handed to logger. */
	public static void setAdditionalLogger(Class<?> clazz, ILogger logger) {
		// A logger added twice for the same class is called twice for each message.
		_additionalLoggers.computeIfAbsent(clazz, c -> new CopyOnWriteArrayList<>()).add(logger);
	}

	public static void removeAdditionalLogger(Class<?> clazz, ILogger logger) {
		List<ILogger> loggers = _additionalLoggers.get(clazz);
		if (loggers != null)
			loggers.remove(logger);
	}

	public static void log(Level level, Object msg) {
		// isActive is tested first so the stack walk is done only when some receiver may take the
		// message.
		if (isActive(level))
			log(callerClass(), level, msg);
	}

	public static void log(Throwable th) {
		log(SEVERE, th);
	}

	public static void log(Level level, Throwable th) {
		if (isActive(level))
			log(callerClass(), level, th);
	}

	private static boolean isActive(Level level) {
		// Any additional logger, for any class, makes every level active, since receivers also get
		// messages below the logger's level.
		return _logger.isLoggable(level) || !_additionalLoggers.isEmpty();
	}

	public static void log(Class<?> clazz, Level level, Throwable th) {
		// The text is the class name and message, e.g. "java.io.IOException: disk full"; a null
		// throwable is logged as "null".
		String msg = th == null ? "null" : th.getClass().getName() + ": " + th.getMessage();
		write(clazz, level, msg, th);
	}

	public static void log(Class<?> clazz, Level level, Object msg) {
		write(clazz, level, String.valueOf(msg), null);
	}

	private static void write(Class<?> clazz, Level level, String msg, Throwable th) {
		if (_logger.isLoggable(level)) {
			LogRecord rec = new LogRecord(level, msg);
			rec.setLoggerName(LOGGER_NAME);
			rec.setSourceClassName(clazz == null ? null : clazz.getName());
			rec.setThrown(th);
			_logger.log(rec);
		}
		// Additional loggers get only the level and text, not the throwable, and get them whatever
		// the level of the GRIF logger.
		if (clazz != null && !_additionalLoggers.isEmpty()) {
			List<ILogger> loggers = _additionalLoggers.get(clazz);
			if (loggers != null)
				for (ILogger l : loggers)
					l.log(level, msg);
		}
	}

	private static Class<?> callerClass() {
		// The first frame whose class is not Loggeur is the caller; Loggeur itself is returned
		// when there is none.
		return _walker.walk(s -> s.<Class<?>>map(StackWalker.StackFrame::getDeclaringClass)
				.filter(c -> c != Loggeur.class).findFirst().orElse(Loggeur.class));
	}
}
