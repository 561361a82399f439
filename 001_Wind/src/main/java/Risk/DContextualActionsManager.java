package Risk;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

/**
 * Contextual menus of the risk studies: the selected states and barriers may also be observed.
 */
public class DContextualActionsManager extends ObservedContextualActionsManager {

	public DContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED);
	}
}
