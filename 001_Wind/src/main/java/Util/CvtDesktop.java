package Util;

import Util.Logging.Loggeur;

import java.awt.Component;
import java.awt.Desktop;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.Window;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * The desktop the program runs on and its run modes. The modes are set at start by system
 * properties: GRIF.console (no user interface; also when java runs headless), GRIF.TU (unit test
 * mode), GRIF.TU.external (tests driven from outside), GRIF.documentation (documentation build).
 */
public final class CvtDesktop {

	private static final String OS = System.getProperty("os.name", "").toLowerCase();
	private static final String OS_VERSION = System.getProperty("os.version", "");

	private CvtDesktop() {
	}

	public static boolean isConsoleMode() {
		return Boolean.getBoolean("GRIF.console") || GraphicsEnvironment.isHeadless();
	}

	public static boolean isTUMode() {
		return Boolean.getBoolean("GRIF.TU");
	}

	public static boolean isExternalTUMode() {
		return Boolean.getBoolean("GRIF.TU.external");
	}

	public static boolean isDocumentationMode() {
		return Boolean.getBoolean("GRIF.documentation");
	}

	public static boolean isWindows() {
		return OS.startsWith("windows");
	}

	public static boolean isLinux() {
		return OS.contains("linux");
	}

	/** Windows 2000/XP/2003 (NT 5.x). */
	public static boolean isWindows5() {
		return isWindows() && OS_VERSION.startsWith("5.");
	}

	/** Windows Vista/7/8 (NT 6.x). */
	public static boolean isWindows6() {
		return isWindows() && OS_VERSION.startsWith("6.");
	}

	/** Windows 10 and 11 (NT 10). */
	public static boolean isWindows10() {
		return isWindows() && OS_VERSION.startsWith("10.");
	}

	/**
	 * Installed by the Windows installer package. This project ships no such installer, so no
	 * property or file of a run can say so and skip the licence contract.
	 */
	public static boolean isInstalledWithMSI() {
		return false;
	}

	/** Suffix of executable files: ".exe" on Windows, none elsewhere. */
	public static String getBinarySuffix() {
		return isWindows() ? ".exe" : "";
	}

	/** Suffix of the start scripts: ".bat" on Windows, ".sh" elsewhere. */
	public static String getBatchFileSuffix() {
		return isWindows() ? ".bat" : ".sh";
	}

	public static long getAvailableMemory() {
		Runtime rt = Runtime.getRuntime();
		return rt.maxMemory() - (rt.totalMemory() - rt.freeMemory());
	}

	public static void gc() {
		System.gc();
		System.runFinalization();
	}

	/**
	 * Runs an action asked on the command line: at once in console mode or on the event thread,
	 * otherwise on the event thread, waiting for its end. A failure is logged.
	 */
	public static void startActionFromCommandLine(Runnable action) {
		try {
			if (isConsoleMode())
				action.run();
			else
				CvtEventQueue.invokeAndWait(action);
		} catch (Exception e) {
			Loggeur.log(CvtDesktop.class, Loggeur.SEVERE, e);
		}
	}

	public static void browse(String uri) throws IOException, URISyntaxException {
		if (!Desktop.isDesktopSupported() || !Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
			throw new IOException("No browser available for " + uri);
		Desktop.getDesktop().browse(new URI(uri));
	}

	// ----------------------------------------------------------------- screens

	public static GraphicsDevice[] getScreenDevices() {
		if (GraphicsEnvironment.isHeadless())
			return new GraphicsDevice[0];
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getScreenDevices();
	}

	public static GraphicsDevice getDefaultScreenDevice() {
		return GraphicsEnvironment.getLocalGraphicsEnvironment().getDefaultScreenDevice();
	}

	/** The configuration of the screen that shows comp (the default screen when it is not shown). */
	public static GraphicsConfiguration getScreenGraphicsConfiguration(Component comp) {
		GraphicsConfiguration conf = comp == null ? null : comp.getGraphicsConfiguration();
		return conf != null ? conf : getDefaultScreenDevice().getDefaultConfiguration();
	}

	/** Bounds of the screen that shows comp. */
	public static Rectangle getScreenSize(Component comp) {
		if (GraphicsEnvironment.isHeadless())
			return new Rectangle(0, 0, 1024, 768);
		return getScreenGraphicsConfiguration(comp).getBounds();
	}

	/** Usable area of the screen of conf: its bounds less the task bars. */
	public static Rectangle getMaxWindowSize(GraphicsConfiguration conf) {
		Rectangle r = new Rectangle(conf.getBounds());
		Insets in = Toolkit.getDefaultToolkit().getScreenInsets(conf);
		r.x += in.left;
		r.y += in.top;
		r.width -= in.left + in.right;
		r.height -= in.top + in.bottom;
		return r;
	}

	public static double getDpiScaledRatio() {
		if (GraphicsEnvironment.isHeadless())
			return 1d;
		return Toolkit.getDefaultToolkit().getScreenResolution() / 96d;
	}

	public static int getDpiScaledValue(int value) {
		return (int) Math.round(value * getDpiScaledRatio());
	}

	/** One line per screen: id, bounds, usable area and scale. */
	public static String logScreenConfig() {
		StringBuilder sb = new StringBuilder("Screens : ");
		sb.append("resolution ").append(GraphicsEnvironment.isHeadless() ? "none" : Toolkit.getDefaultToolkit().getScreenResolution() + " dpi");
		for (GraphicsDevice device : getScreenDevices()) {
			GraphicsConfiguration conf = device.getDefaultConfiguration();
			Rectangle b = conf.getBounds();
			Rectangle m = getMaxWindowSize(conf);
			sb.append("\n").append(device.getIDstring()).append(" : ").append(b.width).append("x").append(b.height)
			.append(" at (").append(b.x).append(",").append(b.y).append("), usable ").append(m.width).append("x").append(m.height)
			.append(", scale ").append(conf.getDefaultTransform().getScaleX());
		}
		return sb.toString();
	}

	/** Centres win on comp (on the screen when comp is null), then keeps it inside the screen. */
	public static void setLocationRelativeTo(Window win, Component comp) {
		win.setLocationRelativeTo(comp);
		adjustVisibility(win, comp);
	}

	/**
	 * Moves win so that it lies inside the usable area of the screen of ref (of win when ref is
	 * null).
	 */
	public static void adjustVisibility(Window win, Component ref) {
		if (GraphicsEnvironment.isHeadless())
			return;
		Rectangle max = getMaxWindowSize(getScreenGraphicsConfiguration(ref != null ? ref : win));
		int x = Math.max(max.x, Math.min(win.getX(), max.x + max.width - win.getWidth()));
		int y = Math.max(max.y, Math.min(win.getY(), max.y + max.height - win.getHeight()));
		if (x != win.getX() || y != win.getY())
			win.setLocation(x, y);
	}
}
