package Torsalio;

import Bool.ObservedContextualActionsManager;

import Cvt.Appl;

/**
 * Contextual menus of the reliability networks: the selected nodes may also be observed.
 */
public class RContextualActionsManager extends ObservedContextualActionsManager {

	public RContextualActionsManager(Appl appl) {
		super(appl, MENU_OBSERVED);
	}
}
