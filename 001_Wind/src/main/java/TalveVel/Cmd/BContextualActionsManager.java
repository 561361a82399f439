package TalveVel.Cmd;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

/**
 * Contextual menus of the block diagrams: the selected blocs and connectors may also be observed.
 */
public class BContextualActionsManager extends ObservedContextualActionsManager {

	public BContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED);
	}
}
