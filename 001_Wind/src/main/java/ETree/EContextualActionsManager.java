package ETree;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

/**
 * Contextual menus of the event trees: the selected sequences may also be observed.
 */
public class EContextualActionsManager extends ObservedContextualActionsManager {

	public EContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED);
	}
}
