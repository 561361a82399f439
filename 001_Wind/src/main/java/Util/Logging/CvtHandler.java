package Util.Logging;

import java.io.File;
import java.io.IOException;
import java.util.logging.SimpleFormatter;

/**
 * File handler writing rotating log files "log%g.txt" in the log root folder (the module's folder
 * in the user's home). It can be named as handler in the logging configuration file.
 */
public class CvtHandler extends java.util.logging.FileHandler {

	public static final int LIMIT = 5 * 1024 * 1024;
	public static final int COUNT = 3;

	private static File _logRoot = new File(System.getProperty("java.io.tmpdir"));

	public static void setLogRoot(File root) {
		_logRoot = root;
	}

	public static File getLogRoot() {
		return _logRoot;
	}

	public CvtHandler() throws IOException {
		super(createPattern(), LIMIT, COUNT, true);
		setFormatter(new SimpleFormatter());
		setEncoding("UTF-8");
	}

	private static String createPattern() {
		_logRoot.mkdirs();
		return new File(_logRoot, "log%g.txt").getPath();
	}
}
