package Cvt.Launcher;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;

import com.draririo.grif.messages.GRIFMessages;

import Cvt.Logging.GRIFMessagesBox;

import java.awt.Window;
import java.io.IOException;
import java.util.Objects;
import java.util.Properties;

/**
 * Edits some settings of the installation (GRIFSetup) in a box made of a GRIFConfigPanel, saves
 * them and, when they need it, offers to restart the application.
 */
public abstract class ConfigPanelAction<T extends GRIFConfigPanel>
{
	/** Whether a change only applies after a restart. */
	protected abstract boolean restartNeeded();

	protected abstract T createPanel();

	/** Copies the settings into the panel's values. */
	protected abstract void toDlg(T panel, Properties properties);

	/** Copies the panel's values into the settings; true when one changed. */
	protected abstract boolean fromDlg(T panel, Properties properties);

	/** Sets the property; true when its value changed. */
	protected final boolean setProperty(Properties properties, String key, String value)
	{
		Object old = properties.setProperty(key, value);
		return !Objects.equals(old, value);
	}

	/**
	 * Shows the box; on OK the changed settings are saved. Returns whether settings changed.
	 */
	public boolean execute(Window parent)
	{
		GRIFSetup setup = GRIFSetup.getInstance();
		Properties properties = setup.getProperties();
		T panel = createPanel();
		toDlg(panel, properties);
		DefaultBoxDialogEx box = new DefaultBoxDialogEx(parent, panel);
		if (!box.DoModal())
			return false;
		if (!fromDlg(panel, properties))
			return false;
		try
		{
			setup.saveProperties();
		}
		catch (IOException e)
		{
			GRIFMessagesBox.showMessages(parent, new GRIFMessages().addException(e));
			return true;
		}
		Appl appl = Appl.getAppl();
		if (restartNeeded() && appl != null)
			Appl.restart(appl, true);
		return true;
	}
}
