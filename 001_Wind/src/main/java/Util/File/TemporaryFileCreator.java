package Util.File;

import java.io.File;
import java.io.IOException;

/**
 * Temporary files of the program, in its own folder of the system's temporary folder; they are
 * deleted when the program ends.
 */
public final class TemporaryFileCreator {

	private static File _tmpDir;

	private TemporaryFileCreator() {
	}

	public static synchronized File getTmpDir() {
		if (_tmpDir == null) {
			_tmpDir = new File(System.getProperty("java.io.tmpdir"), "GRIF_" + System.getProperty("user.name", "user"));
			_tmpDir.mkdirs();
		}
		return _tmpDir;
	}

	/** A new empty file named prefix + a number + suffix. */
	public static File createTempFile(String prefix, String suffix) throws IOException {
		File f = File.createTempFile(prefix.length() < 3 ? prefix + "___" : prefix, suffix, getTmpDir());
		f.deleteOnExit();
		return f;
	}

	/** With exactName, the file is named prefix + suffix exactly (replaced when it exists). */
	public static File createTempFile(String prefix, String suffix, boolean exactName) throws IOException {
		if (!exactName)
			return createTempFile(prefix, suffix);
		File f = new File(getTmpDir(), prefix + suffix);
		if (f.exists() && !f.delete())
			throw new IOException("Can not replace " + f);
		if (!f.createNewFile())
			throw new IOException("Can not create " + f);
		f.deleteOnExit();
		return f;
	}
}
