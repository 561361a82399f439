/*
 * Copies a file through FileUtility, or appends the content of a UTF-8 text file to an Appendable.
 */
package Util.File;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Copies of file contents.
 */
public final class FileCopyUtility {

	private FileCopyUtility() {
	}

	public static void copyFile(File src, File dst) throws IOException {
		FileUtility.copyFile(src, dst);
	}

	/** Appends the text of file (UTF-8) to out. */
	public static void read(File file, Appendable out) throws IOException {
		try (Reader in = Files.newBufferedReader(file.toPath(), StandardCharsets.UTF_8)) {
			char[] buf = new char[8192];
			int n;
			// Reads up to 8192 characters at a time until read returns -1 at end of file; each
			// chunk is wrapped as a CharBuffer and appended.
			while ((n = in.read(buf)) > 0)
				out.append(java.nio.CharBuffer.wrap(buf, 0, n));
		}
	}
}
