package Cvt.Action;

import java.awt.Component;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.WeakHashMap;

import javax.swing.Action;
import javax.swing.ActionMap;
import javax.swing.InputMap;
import javax.swing.KeyStroke;

/**
 * The actions of the application by key, the menus and tool bars built from them, and the
 * keyboard shortcuts they define.
 */
public class GrifActionMap
{
	private final Map<String, GrifUIAction> _actions = new LinkedHashMap<>();
	/** UI element (menu, menu item, button) built for each action of the UI description. */
	private final Map<Component, GrifUIAction> _components = new WeakHashMap<>();
	/** Changes whenever the actions are refreshed or their states visited. */
	private int _codeRefresh = 0;

	/** Adds (or replaces) the action of the key. */
	public void addAction(String key, GrifUIAction action)
	{
		_actions.put(key, action);
	}

	public GrifUIAction getAction(String key)
	{
		return _actions.get(key);
	}

	public GrifUIAction removeAction(String key)
	{
		return _actions.remove(key);
	}

	public Map<String, GrifUIAction> getActions()
	{
		return _actions;
	}

	/** Records the action a menu, menu item or button was built from. */
	public void registerActionMenu(Component comp, GrifUIAction action)
	{
		_components.put(comp, action);
	}

	/** The action a menu, menu item or button was built from, or null. */
	public GrifUIAction getActionMenu(Component comp)
	{
		return _components.get(comp);
	}

	public int getCodeRefresh()
	{
		return _codeRefresh;
	}

	/** Applies the visitor to every action. */
	public void visit(GrifUIActionVisitor visitor)
	{
		_codeRefresh++;
		for (GrifUIAction action : new ArrayList<>(_actions.values()))
			action.visit(visitor);
		for (GrifUIAction action : new ArrayList<>(_components.values()))
			if (action instanceof GrifUIMenu || action instanceof GrifToolBarAction)
				action.visit(visitor);
	}

	/** Reloads the texts of every action and menu in the current language. */
	public void refreshUI()
	{
		_codeRefresh++;
		for (GrifUIAction action : _actions.values())
			action.refreshUI();
		for (GrifUIAction action : new ArrayList<>(_components.values()))
			if (!_actions.containsValue(action))
				action.refreshUI();
	}

	/**
	 * Binds the shortcut of the action of the key (when it has one) in the maps of a window.
	 */
	public void addActionKey(InputMap imap, ActionMap amap, String key)
	{
		GrifUIAction action = _actions.get(key);
		if (action == null)
			return;
		KeyStroke stroke = (KeyStroke) action.getValue(Action.ACCELERATOR_KEY);
		if (stroke == null)
			return;
		imap.put(stroke, key);
		amap.put(key, action);
	}

	/** Binds the shortcuts of the actions of a component (key to action) in its maps. */
	public static void addActionKeys(Map<String, ? extends Action> actions, InputMap imap, ActionMap amap)
	{
		for (Map.Entry<String, ? extends Action> e : actions.entrySet())
		{
			KeyStroke stroke = e.getValue() == null ? null : (KeyStroke) e.getValue().getValue(Action.ACCELERATOR_KEY);
			if (stroke == null)
				continue;
			imap.put(stroke, e.getKey());
			amap.put(e.getKey(), e.getValue());
		}
	}

	/** Binds the shortcuts of all actions. */
	public void addActionKeys(InputMap imap, ActionMap amap)
	{
		for (String key : _actions.keySet())
			addActionKey(imap, amap, key);
	}
}
