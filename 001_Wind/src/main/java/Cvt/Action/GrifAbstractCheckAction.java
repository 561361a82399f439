package Cvt.Action;

import Cvt.Help.CvtHelp;

import java.awt.Component;

import javax.swing.AbstractButton;
import javax.swing.Icon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Action pouvant avoir la croix d'etre selectionnee.
 */
public abstract class GrifAbstractCheckAction extends GrifAbstractAction {
    /**
     * Defaults to true, but while the super constructor runs it is still false.
     */
    private boolean _withText = true;

    /**
     * Constructeur
     * 
     * @param keyName  Cle de la ressource, permettant d'obtenir l'actionCommand
     *                 (label) dans le Resource Bundle.
     * @param icon     Icone de cette action.
     * @param keyStroke Touche accelerateur
     * @param withText Indique si on rend visible ou non le texte de cette action
     *                 pour tous les boutons
     */
    public GrifAbstractCheckAction(String keyName, Icon icon, KeyStroke keyStroke, boolean withText) {
        super(keyName, icon, keyStroke);
        this._withText = withText;

    }

    /**
     * Constructeur
     * 
     * @param keyName  Cle de la ressource, permettant d'obtenir l'actionCommand
     *                 (label) dans le Resource Bundle.
     * @param icon     Icone de cette action.
     * @param keyStroke Touche accelerateur
     */
    public GrifAbstractCheckAction(String keyName, Icon icon, KeyStroke keyStroke) {
        super(keyName, icon, keyStroke);

    }

    /**
     * Constructeur
     * 
     * @param name Cle de la ressource, permettant d'obtenir l'actionCommand
     *             (label) dans le Resource Bundle.
     * @param icon Icone de cette action.
     */
    public GrifAbstractCheckAction(String name, Icon icon) {
        super(name, icon);
    }

    /**
     * Constructeur
     * 
     * @param name Cle de la ressource de cette action
     */
    public GrifAbstractCheckAction(String name) {
        super(name);
    }

    /**
     * Updates every registered button and the stored state. New buttons are built from that stored
     * state.
     */
    public void refreshSelect(boolean select) {
        for (AbstractButton but : this.getButtonList()) {
            but.setSelected(select);
        }
        this._selected = select;
    }

    /**
     * Starts selected. Buttons made before the first refreshSelect show as checked.
     */
    boolean _selected = true;

    /**
     * Indique si on est selectionne
     */
    public boolean isSelected() {
        return _selected;
    }

    protected boolean shouldBeSelect() {
        return false;
    }

    /**
     * Surcharge de la methode, en proposant cette fois-ci un bouton a bascule
     */
    @Override
    public Component addTo(JComponent bar) {
        JToggleButton item = createToggleButton();
        // A new toggle button starts with the stored state, not unchecked.
        item.setSelected(_selected);
        add(item);
        bar.add(item);
        return item;
    }

    /**
     * Surcharge de la methode, en proposant cette fois-ci une CheckBoxMenu
     */
    @Override
    public Component addTo(JMenu menu) {
        // Built directly rather than through createMenuItem, so add() is needed to track it.
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(_selected);
        add(item);
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    @Override
    public Component addTo(JPopupMenu menu) {
        JCheckBoxMenuItem item = new JCheckBoxMenuItem(this);
        item.setSelected(_selected);
        add(item);
        menu.add(item);
        CvtHelp.setHelpID(item, getHelpId());
        return item;
    }

    @Override
    public AbstractButton createButton() {
        AbstractButton btn = createToggleButton();
        // deleteTextButtons clears the text of every non-menu button of this action, not only the
        // new one.
        if (!_withText) {
            deleteTextButtons();
        }
        return btn;
    }

    @Override
    public void refreshUI() {
        super.refreshUI();
        // Setting the name during a language change puts text back on the buttons, so it is
        // cleared again afterwards.
        if (!_withText) {
            deleteTextButtons();
        }
    }

}
