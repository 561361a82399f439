package Util.File;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.awt.Desktop;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * Operations on files.
 */
public final class FileUtility {

	private FileUtility() {
	}

	/** Copies src onto dst (replaced when it exists). */
	public static void copyFile(File src, File dst) throws IOException {
		File parent = dst.getAbsoluteFile().getParentFile();
		if (parent != null)
			parent.mkdirs();
		Files.copy(src.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING);
	}

	public static boolean exist(String path) {
		return path != null && new File(path).exists();
	}

	/** The path with '/' as its separator (a URI such as "Document://a.jpp" stays whole). */
	public static String normalizedPath(String path) {
		return path == null ? null : path.replace('\\', '/');
	}

	/** Opens the file with the program the desktop gives for it (not in console mode). */
	public static void open(File file) {
		if (CvtDesktop.isConsoleMode() || CvtDesktop.isTUMode())
			return;
		try {
			if (Desktop.isDesktopSupported() && Desktop.getDesktop().isSupported(Desktop.Action.OPEN))
				Desktop.getDesktop().open(file);
			else
				Loggeur.log(FileUtility.class, Loggeur.WARNING, "No program to open " + file);
		} catch (IOException | RuntimeException e) {
			Loggeur.log(FileUtility.class, Loggeur.WARNING, e);
		}
	}
}
