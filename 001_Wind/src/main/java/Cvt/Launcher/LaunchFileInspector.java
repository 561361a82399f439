/*
 * Launches that find the module already running call requestOpen, which appends absolute paths to
 * the launch file. The running module calls startInspection once, which replaces any earlier timer
 * with a daemon timer. On each tick the timer claims the file by renaming it, reads and deletes
 * the renamed copy, and passes the lines to open on CvtEventQueue. stopInspection cancels the
 * timer, and further requests then pile up in the file until inspection starts again.
 */
package Cvt.Launcher;

import Cvt.Appl;
import Cvt.Util.File.GrifDirectories;

import Util.CvtEventQueue;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.nio.file.StandardOpenOption;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Lets a running module open the files another launch asks for: the launch writes the paths,
 * one a line, in the module's launch file (user's module home), which the running module reads
 * every second, opens and deletes.
 */
public class LaunchFileInspector
{
	/**
	 * Milliseconds, used both as the first delay and as the interval, so the first check comes one
	 * second after start.
	 */
	private static final long PERIOD = 1000;
	private static Timer __timer = null;

	private LaunchFileInspector()
	{
	}

	public static File getLaunchFile(String moduleID)
	{
		return new File(GrifDirectories.getModuleHomeForUser(moduleID), moduleID + ".launch");
	}

	/** Asks the running module to open the files. */
	public static void requestOpen(String moduleID, String[] paths) throws IOException
	{
		StringBuilder sb = new StringBuilder();
		for (String path : paths)
			sb.append(new File(path).getAbsolutePath()).append('\n');
		// CREATE with APPEND lets several launches made between two ticks add their lines instead
		// of overwriting one another.
		Files.writeString(getLaunchFile(moduleID).toPath(), sb, StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
	}

	public static synchronized void startInspection(String moduleID)
	{
		// Keeps a single timer per process, even when inspection is started again for another
		// module.
		stopInspection();
		File launchFile = getLaunchFile(moduleID);
		// A daemon thread, so the timer alone never keeps the JVM running.
		__timer = new Timer("launch-inspector", true);
		__timer.schedule(new TimerTask()
		{
			@Override
			public void run()
			{
				if (!launchFile.exists())
					return;
				try
				{
					// After this move, a launch writing meanwhile creates a new launch file, which
					// is read on the next tick. If the move fails, the file stays in place and the
					// next tick tries again.
					Path taken = Files.move(launchFile.toPath(), launchFile.toPath().resolveSibling(launchFile.getName() + ".reading"), StandardCopyOption.ATOMIC_MOVE);
					List<String> paths = Files.readAllLines(taken, StandardCharsets.UTF_8);
					Files.delete(taken);
					CvtEventQueue.invokeLater(() -> open(paths));
				}
				catch (IOException e)
				{
					Loggeur.log(e);
				}
			}
		}, PERIOD, PERIOD);
	}

	private static void open(List<String> paths)
	{
		Appl appl = Appl.getAppl();
		if (appl == null)
			return;
		// Blank lines are skipped and the rest are trimmed before opening.
		for (String path : paths)
			if (!path.isBlank())
				appl.selectedOpen(new File(path.trim()), "", true);
		if (appl.getFrame() != null)
			appl.getFrame().toFront();
	}

	public static synchronized void stopInspection()
	{
		if (__timer != null)
		{
			__timer.cancel();
			__timer = null;
		}
	}
}
