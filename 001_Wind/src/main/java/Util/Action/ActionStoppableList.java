/*
 * Holds the tasks in a plain list to which they are added before launchAction, which starts each
 * one in the order added.
 */
package Util.Action;

import java.util.ArrayList;
import java.util.List;

/**
 * Several tasks run together as one: launched all at once, finished when all are, correct when all
 * are; a stop request goes to each.
 */
public class ActionStoppableList implements ActionStoppable {

	private final String _name;
	private final List<Action> _actions = new ArrayList<>();
	private volatile boolean _launched = false;
	private volatile boolean _stopped = false;

	public ActionStoppableList(String name) {
		_name = name;
	}

	public void addAction(Action action) {
		_actions.add(action);
	}

	public List<Action> getActions() {
		return _actions;
	}

	@Override
	public String getActionName() {
		return _name;
	}

	@Override
	public void launchAction() {
		_launched = true;
		for (Action a : _actions)
			a.launchAction();
	}

	@Override
	public boolean isLaunched() {
		return _launched;
	}

	@Override
	public boolean isFinished() {
		// A launched list with no task counts as finished at once, because allMatch over an empty
		// stream is true. Before launch, the list is never finished.
		return _launched && _actions.stream().allMatch(Action::isFinished);
	}

	@Override
	public boolean isResultOK() {
		// The result is correct only once the list is finished, not stopped, and every task is
		// correct. An empty launched list counts as correct.
		return isFinished() && !_stopped && _actions.stream().allMatch(Action::isResultOK);
	}

	@Override
	public boolean isVisible() {
		return true;
	}

	@Override
	public void requestStop() {
		_stopped = true;
		for (Action a : _actions)
			if (a instanceof ActionStoppable s)
				s.requestStop();
	}

	@Override
	public boolean isStopped() {
		return _stopped;
	}
}
