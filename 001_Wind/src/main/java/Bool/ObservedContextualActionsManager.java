package Bool;

import Cvt.Appl;

import javax.swing.JPopupMenu;

/**
 * Contextual menus of a boolean model whose selected nodes may also be observed (by the menu given)
 * and put in groups of common cause failures.
 */
public class ObservedContextualActionsManager extends BoolContextualActionsManager {

	private final String _observedMenu;

	public ObservedContextualActionsManager(Appl appl, String observedMenu) {
		super(appl);
		_observedMenu = observedMenu;
	}

	@Override
	protected JPopupMenu createPopup(Integer id) {
		JPopupMenu menu = super.createPopup(id);
		if (id == SELECT_DEFAULT || id == SELECT_DEFAULT_MULTI) {
			menu.addSeparator();
			menu.add(createMenuItem(_observedMenu));
			menu.add(createMenuItem(MENU_CCF));
		}
		return menu;
	}
}
