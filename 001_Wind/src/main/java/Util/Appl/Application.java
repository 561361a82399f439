package Util.Appl;

import Util.Appl.Option.OptionProvider;
import Util.Appl.Option.OptionsToolsInterface;

import java.awt.Window;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;

/**
 * The running application: one instance per program, reached through {@link #getApplication()}.
 * It knows its main frame, its options, its log configuration and the stack of open modal dialogs.
 */
public abstract class Application implements OptionProvider {

	private static Application _appl;

	/** Modal dialogs currently open, the last one on top. */
	private final List<Window> _modals = new ArrayList<>();

	public static Application getApplication() {
		return _appl;
	}

	public static void setAppl(Application appl) {
		_appl = appl;
	}

	public abstract String getID();

	public abstract JFrame getFrame();

	/** Name of the application's folder in the user's home. */
	public abstract String getUserHomeDir();

	/** Path of the java.util.logging configuration file read by Loggeur.loadConfig. */
	public abstract String getLogPropertiesPath();

	public abstract int getLanguage();

	public abstract OptionsToolsInterface getApplOptions();

	public abstract OptionsToolsInterface getDocOptions();

	@Override
	public abstract OptionsToolsInterface getOptionsTools(int type);

	public void registerModal(Window modal) {
		_modals.remove(modal);
		_modals.add(modal);
	}

	public void unRegisterModal(Window modal) {
		_modals.remove(modal);
	}

	/**
	 * The top modal dialog still showing, or the main frame when no modal dialog is open.
	 */
	public Window getCurrentModal() {
		for (int i = _modals.size() - 1; i >= 0; i--) {
			Window w = _modals.get(i);
			if (w.isShowing())
				return w;
		}
		return getFrame();
	}
}
