package Util.Event;

import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;

import javax.swing.SwingUtilities;

/**
 * Reading of the mouse and key events the same way on every system.
 */
public final class CvtEvent {

	private static final boolean MAC = System.getProperty("os.name", "").toLowerCase().startsWith("mac");

	private CvtEvent() {
	}

	/** The control key (the command key on Mac). */
	public static boolean isCtrlDown(InputEvent e) {
		return MAC ? e.isMetaDown() : e.isControlDown();
	}

	public static boolean isRightClic(MouseEvent e) {
		return SwingUtilities.isRightMouseButton(e) || (MAC && e.isControlDown() && SwingUtilities.isLeftMouseButton(e));
	}

	/** True for the event that opens a popup menu (on press or release, as the system does). */
	public static boolean isPopupTrigger(MouseEvent e) {
		return e.isPopupTrigger() || (e.getID() == MouseEvent.MOUSE_RELEASED && isRightClic(e));
	}
}
