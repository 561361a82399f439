/*
 * Module locks and document lock files are checked under a temporary user home given by a system
 * property. Matching of document files against extension filters is checked as well.
 */
package Cvt.Launcher;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;

/**
 * Locks: a started module, and a document opened for editing by one program only.
 */
class LockUtilityTest
{
	@Test
	void moduleAndDocumentLocks() throws Exception
	{
		Path home = Files.createTempDirectory("locks");
		// The property is set before any lock call and cleared in finally, so later tests do not
		// see the temporary home.
		System.setProperty("grif.user.home", home.toString());
		try
		{
			assertTrue(LockUtility.createLock("TestModule"));
			assertTrue(LockUtility.isLocked("TestModule"));
			LockUtility.removeLock("TestModule");
			assertFalse(LockUtility.isLocked("TestModule"));

			File doc = Files.writeString(home.resolve("model.jwd"), "<WDoc/>").toFile();
			GRIFMessages msgs = new GRIFMessages();
			// Asking twice for the same document gives back the same lock file with no message.
			File lock = LockUtility.createLockFileForDoc(null, doc, msgs);
			assertNotNull(lock);
			assertEquals(lock, LockUtility.createLockFileForDoc(null, doc, msgs), "this program keeps its own lock");
			assertTrue(msgs.isEmpty());

			// Once the lock holds another owner's text, the call returns null and adds a warning
			// instead of taking the lock.
			Files.writeString(lock.toPath(), "someone@1");
			assertNull(LockUtility.createLockFileForDoc(null, doc, msgs));
			assertTrue(msgs.containsWarnings());
		}
		finally
		{
			System.clearProperty("grif.user.home");
		}
	}

	@Test
	void filtersOfDocumentFiles()
	{
		// Matching ignores case, a filter may hold several patterns separated by semicolons, and
		// *.* matches a name with no extension.
		assertTrue(GRIFFileExtension.matchFilter(new File("a.JWD"), "*.jwd"));
		assertTrue(GRIFFileExtension.matchFilter(new File("a.jwd"), "*.xml;*.jwd"));
		assertTrue(GRIFFileExtension.matchFilter(new File("a"), "*.*"));
		assertFalse(GRIFFileExtension.matchFilter(new File("a.jwd"), "*.jpp"));
		assertEquals("", GRIFFileExtension.getExtension(new File("noext")));
		assertEquals("Wind", GRIFFileExtension.getModuleToUseByExtension("JWD"));
	}
}
