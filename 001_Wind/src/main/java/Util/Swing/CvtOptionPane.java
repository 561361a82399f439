/*
 * Static wrappers around JOptionPane that first check whether the program runs in console or
 * unit-test mode. In that mode, message, confirm and option calls log the message at a level
 * matching its type. Confirm and option calls then return the answer read from a system property.
 * Input calls return their initial value, or null for the variant without one. Otherwise each call
 * goes straight to JOptionPane with the same arguments.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Logging.Loggeur;

import java.awt.Component;
import java.util.logging.Level;

import javax.swing.Icon;
import javax.swing.JOptionPane;

/**
 * JOptionPane of the program. Without user interface (console or unit test mode) no dialog is
 * shown: messages are logged, questions get the answer set by the system property
 * "OptionPane.RESULT_OPTION" (0, yes/ok, by default) and inputs keep their initial value.
 */
public final class CvtOptionPane {

	/**
	 * Private so the class is used only through its static methods.
	 */
	private CvtOptionPane() {
	}

	private static boolean noDialog() {
		return CvtDesktop.isConsoleMode() || CvtDesktop.isTUMode();
	}

	private static int resultOption() {
		try {
			// The property is read on each call, so a test can change the answer between
			// questions; 0 is both YES_OPTION and OK_OPTION. A value that does not parse, such as
			// "no", falls back to YES_OPTION.
			return Integer.parseInt(System.getProperty("OptionPane.RESULT_OPTION", "0"));
		} catch (NumberFormatException e) {
			return JOptionPane.YES_OPTION;
		}
	}

	private static void log(int messageType, Object title, Object message) {
		// ERROR_MESSAGE maps to SEVERE, WARNING_MESSAGE to WARNING, and any other type, such as
		// QUESTION_MESSAGE or PLAIN_MESSAGE, to INFO.
		Level level = switch (messageType) {
			case JOptionPane.ERROR_MESSAGE -> Loggeur.SEVERE;
			case JOptionPane.WARNING_MESSAGE -> Loggeur.WARNING;
			default -> Loggeur.INFO;
		};
		// With title "Save" and message "Done" the logged text is "Save : Done"; a null title
		// leaves just the message.
		Loggeur.log(CvtOptionPane.class, level, (title == null ? "" : title + " : ") + message);
	}

	public static void showMessageDialog(Component parent, Object message) {
		showMessageDialog(parent, message, uiTitle("OptionPane.messageDialogTitle"), JOptionPane.INFORMATION_MESSAGE);
	}

	public static void showMessageDialog(Component parent, Object message, String title, int messageType) {
		if (noDialog())
			log(messageType, title, message);
		else
			JOptionPane.showMessageDialog(parent, message, title, messageType);
	}

	public static void showErrorDialog(Component parent, Object message) {
		showMessageDialog(parent, message, ResCvt.getString("GLOBAL_ERROR"), JOptionPane.ERROR_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message) {
		return showConfirmDialog(parent, message, uiTitle("OptionPane.titleText"), JOptionPane.YES_NO_CANCEL_OPTION);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType) {
		return showConfirmDialog(parent, message, title, optionType, JOptionPane.QUESTION_MESSAGE);
	}

	public static int showConfirmDialog(Component parent, Object message, String title, int optionType, int messageType) {
		if (noDialog()) {
			log(messageType, title, message);
			return resultOption();
		}
		return JOptionPane.showConfirmDialog(parent, message, title, optionType, messageType);
	}

	public static String showInputDialog(Component parent, Object message, Object initialValue) {
		if (noDialog())
			return initialValue == null ? null : initialValue.toString();
		return JOptionPane.showInputDialog(parent, message, initialValue);
	}

	public static String showInputDialog(Component parent, Object message, String title, int messageType) {
		// This variant has no initial value, so without a dialog the answer is null, the same as a
		// cancelled input dialog.
		if (noDialog())
			return null;
		return JOptionPane.showInputDialog(parent, message, title, messageType);
	}

	public static Object showInputDialog(Component parent, Object message, String title, int messageType, Icon icon,
			Object[] selectionValues, Object initialValue) {
		if (noDialog())
			return initialValue;
		return JOptionPane.showInputDialog(parent, message, title, messageType, icon, selectionValues, initialValue);
	}

	public static int showOptionDialog(Component parent, Object message, String title, int optionType, int messageType,
			Icon icon, Object[] options, Object initialValue) {
		if (noDialog()) {
			log(messageType, title, message);
			return resultOption();
		}
		return JOptionPane.showOptionDialog(parent, message, title, optionType, messageType, icon, options, initialValue);
	}

	private static String uiTitle(String key) {
		// Reads the localised title from the look-and-feel defaults, so the default titles match
		// those of the standard dialogs.
		return javax.swing.UIManager.getString(key);
	}
}
