package Tree;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

/**
 * Contextual menus of the fault trees: the selected gates and events may also be observed.
 */
public class TContextualActionsManager extends ObservedContextualActionsManager {

	public TContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED_WITHCUTS);
	}
}
