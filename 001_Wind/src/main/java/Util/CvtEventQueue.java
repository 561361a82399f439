package Util;

import java.awt.EventQueue;
import java.lang.reflect.InvocationTargetException;

/**
 * Runs tasks on the event dispatch thread.
 */
public final class CvtEventQueue {

	private CvtEventQueue() {
	}

	public static boolean isDispatchThread() {
		return EventQueue.isDispatchThread();
	}

	public static void invokeLater(Runnable r) {
		EventQueue.invokeLater(r);
	}

	/**
	 * Runs r on the event dispatch thread and waits for its end; on that thread itself r runs at
	 * once.
	 */
	public static void invokeAndWait(Runnable r) throws InterruptedException, InvocationTargetException {
		if (EventQueue.isDispatchThread()) {
			try {
				r.run();
			} catch (RuntimeException | Error e) {
				throw new InvocationTargetException(e);
			}
		} else
			EventQueue.invokeAndWait(r);
	}
}
