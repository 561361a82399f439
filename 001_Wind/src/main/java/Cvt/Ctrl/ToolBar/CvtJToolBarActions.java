package Cvt.Ctrl.ToolBar;

import Cvt.Action.GrifAbstractAction;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;

import javax.swing.AbstractButton;

/**
 * A tool bar whose actions are declared under an id, then placed by id (buildFromObjs); the
 * button of an action is found again by its id.
 */
public class CvtJToolBarActions extends CvtJToolBar
{
	private static final long serialVersionUID = 1L;

	private final Map<String, GrifAbstractAction> _actions = new HashMap<>();
	private final Map<String, Function<GrifAbstractAction, AbstractButton>> _creators = new HashMap<>();
	private final Map<String, AbstractButton> _buttons = new HashMap<>();

	public void declareAction(String id, GrifAbstractAction action)
	{
		declareAction(id, action, GrifAbstractAction::createButton);
	}

	/** Declares an action whose button is made by buttonCreator (a toggle button...). */
	public void declareAction(String id, GrifAbstractAction action, Function<GrifAbstractAction, AbstractButton> buttonCreator)
	{
		if (action == null)
			return;
		_actions.put(id, action);
		_creators.put(id, buttonCreator);
	}

	public GrifAbstractAction getAction(String id)
	{
		return _actions.get(id);
	}

	public AbstractButton getButton(String id)
	{
		return _buttons.get(id);
	}

	@Override
	protected void addItem(Object obj)
	{
		if (obj instanceof String id && _actions.containsKey(id))
		{
			AbstractButton button = _creators.get(id).apply(_actions.get(id));
			button.setHideActionText(button.getIcon() != null);
			button.setName(id);
			_buttons.put(id, button);
			add(button);
		}
		else
			super.addItem(obj);
	}
}
