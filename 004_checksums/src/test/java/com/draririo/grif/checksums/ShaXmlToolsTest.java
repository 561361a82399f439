/*
 * Writes a SHA-256 checksum XML of a small install tree with ShaXmlWriter, then checks it with
 * ShaXmlVerifier. The verifier's report is captured from standard error. A levels file gives
 * readme.txt the warn level and leaves the log folder out.
 */
package com.draririo.grif.checksums;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ShaXmlToolsTest {

	@TempDir
	Path tmp;
	Path root, xml;

	@BeforeEach
	void writeTree() throws Exception {
		// Report texts are asserted in English, so the default locale is fixed before each test.
		Locale.setDefault(Locale.ENGLISH);
		root = Files.createDirectories(tmp.resolve("install"));
		Files.createDirectories(root.resolve("lib"));
		Files.createDirectories(root.resolve("log"));
		Files.writeString(root.resolve("lib/core.jar"), "core");
		Files.writeString(root.resolve("readme.txt"), "read me");
		Files.writeString(root.resolve("log/run.log"), "log");
		Path levels = tmp.resolve("levels.properties");
		Files.writeString(levels, "warn=readme.txt\nignore=log\n");
		xml = tmp.resolve("sha256.xml");
		ShaXmlWriter.main(new String[] { root.toString(), xml.toString(), levels.toString() });
		// The ignored folder is removed after writing, so its absence must not be reported.
		Files.delete(root.resolve("log/run.log"));
		Files.delete(root.resolve("log"));
	}

	private String verify() {
		PrintStream err = System.err;
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Standard error is swapped for a buffer and put back in finally, even if main throws.
		System.setErr(new PrintStream(out, true, StandardCharsets.UTF_8));
		try {
			ShaXmlVerifier.main(new String[] { root.toString(), xml.toString() });
		} finally {
			System.setErr(err);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	@Test
	void writerRecordsLevelsAndLeavesIgnoredOut() throws Exception {
		String text = Files.readString(xml);
		assertTrue(text.contains("name=\"core.jar\""), text);
		assertTrue(text.matches("(?s).*name=\"readme.txt\"[^>]*level=\"warn\".*"), text);
		assertFalse(text.contains("run.log"), text);
	}

	@Test
	void intactTreePasses() {
		// An empty report means nothing was found wrong.
		assertEquals("", verify());
	}

	@Test
	void changedRemovedAndExtraFilesAreReported() throws Exception {
		Files.writeString(root.resolve("readme.txt"), "changed");
		Files.delete(root.resolve("lib/core.jar"));
		Files.writeString(root.resolve("extra.txt"), "new");
		String out = verify();
		// readme.txt carries the warn level, so its change is a WARNING. The removed core.jar and
		// the unlisted extra.txt are reported as SEVERE.
		assertTrue(out.contains("[WARNING] [readme.txt][SHA-256] SHA-256 differs: expected "), out);
		assertTrue(out.contains("[SEVERE] [lib/core.jar][SHA-256] File missing"), out);
		assertTrue(out.contains("[SEVERE] [extra.txt][SHA-256] Entry not listed in the checksum file"), out);
	}
}
