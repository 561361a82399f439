package Cvt.Launcher;

import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * Lock files: one per running module (in the user's module home) and one per document opened
 * for editing (beside the document, named ".~name.lock"), holding who took it.
 */
public class LockUtility
{
	private LockUtility()
	{
	}

	public static File getLockFile(String moduleID)
	{
		return new File(GrifDirectories.getModuleHomeForUser(moduleID), moduleID + ".lock");
	}

	private static String getOwner()
	{
		return System.getProperty("user.name") + "@" + ProcessHandle.current().pid();
	}

	/** Marks the module as started; false when the lock could not be written. */
	public static boolean createLock(String moduleID)
	{
		File lock = getLockFile(moduleID);
		try
		{
			Files.writeString(lock.toPath(), getOwner(), StandardCharsets.UTF_8);
			lock.deleteOnExit();
			return true;
		}
		catch (IOException e)
		{
			Loggeur.log(e);
			return false;
		}
	}

	public static boolean isLocked(String moduleID)
	{
		return getLockFile(moduleID).exists();
	}

	public static void removeLock(String moduleID)
	{
		File lock = getLockFile(moduleID);
		if (lock.exists() && !lock.delete())
			Loggeur.log(Loggeur.WARNING, "Lock not removed: " + lock);
	}

	public static File getLockFileForDoc(File docFile)
	{
		return new File(docFile.getAbsoluteFile().getParentFile(), ".~" + docFile.getName() + ".lock");
	}

	/**
	 * Takes the lock of the document file for this process; null (with a message telling who holds
	 * it) when another process holds it or it cannot be written. The lock goes with the JVM.
	 */
	public static File createLockFileForDoc(Document doc, File openFile, GRIFMessages msgs)
	{
		File lock = getLockFileForDoc(openFile);
		try
		{
			if (lock.exists())
			{
				String owner = Files.readString(lock.toPath(), StandardCharsets.UTF_8).trim();
				if (!owner.equals(getOwner()))
				{
					msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_LOCKED_MF", openFile.getAbsolutePath(), owner));
					return null;
				}
				return lock;
			}
			Files.writeString(lock.toPath(), getOwner(), StandardCharsets.UTF_8);
			lock.deleteOnExit();
			return lock;
		}
		catch (IOException e)
		{
			msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_LOCK_ERROR_MF", openFile.getAbsolutePath(), e.getMessage()));
			return null;
		}
	}
}
