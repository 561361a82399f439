package Cvt.Events;

import Cvt.Action.GrifUIAction;

import Util.Logging.Loggeur;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import javax.swing.AbstractButton;

/**
 * Publishes what happens in the application (actions run by the user, errors) to the listeners
 * that follow it, such as a monitoring plug-in, and traces it in the logs.
 */
public class ApplPublisher
{
	/** Follows the application's events. */
	public interface ApplListener
	{
		void actionPerformed(String actionKey);

		void errorOccured(Throwable error);
	}

	private static final ApplPublisher __instance = new ApplPublisher();

	private final List<ApplListener> _listeners = new CopyOnWriteArrayList<>();

	public static ApplPublisher getInstance()
	{
		return __instance;
	}

	public void addListener(ApplListener listener)
	{
		_listeners.add(listener);
	}

	public void removeListener(ApplListener listener)
	{
		_listeners.remove(listener);
	}

	/** Publishes each use of the button as a run of the action. */
	public void register(AbstractButton button, GrifUIAction action)
	{
		button.addActionListener(e -> notifyActionPerformed(action.getKey()));
	}

	public void notifyActionPerformed(String actionKey)
	{
		Loggeur.log(Level.FINEST, "Action performed: " + actionKey);
		for (ApplListener listener : _listeners)
			listener.actionPerformed(actionKey);
	}

	public void notifyErrorOccured(Throwable error)
	{
		Loggeur.log(Level.FINEST, "Error published: " + error);
		for (ApplListener listener : _listeners)
			listener.errorOccured(error);
	}
}
