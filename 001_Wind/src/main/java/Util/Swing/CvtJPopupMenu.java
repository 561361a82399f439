package Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JSeparator;
import javax.swing.MenuElement;

/**
 * <code>CvtJPopupMenu</code> est destiné à gérer tous
 * les menus Popup des composants.
 */
public class CvtJPopupMenu extends JPopupMenu implements LanguageChangeListener {

    /**
     * Stays null for an untitled popup, and refreshUI then leaves the label unchanged.
     */
    private String _keyTitle = null;

    /**
     * <code>CvtJPopupMenu</code> construit sans titre un menuPopup.
     */
    public CvtJPopupMenu() {
        super();
    }

    /**
     * <code>CvtJPopupMenu</code> construit un menuPopup.
     *
     * @param keyTitle : le titre du popup.
     */
    public CvtJPopupMenu(String keyTitle) {
        super(ResCvt.getString(keyTitle));
        _keyTitle = keyTitle;
    }

    /**
     * <code>refreshUI</code> met à jour le titre et les éléments du menu avec des données traduites.
     */
    @Override
    public void refreshUI() {
        if (_keyTitle != null) {
            setLabel(ResCvt.getString(_keyTitle));
        }

        // Boucles à travers tous les composants du menu
        MenuElement[] elements = getSubElements();
        for (int i = 0; i < elements.length; i++) {
            MenuElement menuElement = elements[i];

            // Listener elements refresh themselves; for other items, only an attached Action that
            // is a listener gets refreshed.
            if (menuElement instanceof LanguageChangeListener) {
                ((LanguageChangeListener) menuElement).refreshUI();
            } else if (menuElement instanceof JMenuItem) {
                Action action = ((JMenuItem) menuElement).getAction();
                if (action != null && action instanceof LanguageChangeListener) {
                    ((LanguageChangeListener) action).refreshUI();
                }
            }
        }
    }

    /**
     * <code>add</code> construit un menuItem avec la fonction auto-proposée par l'action :
     * les actions GrifAbstractAction savent s'auto-afficher dans les menus.
     *
     * @param a : action à insérer.
     * @return menuItem inséré.
     */
    @Override
    public JMenuItem add(Action a) {
        if (a instanceof GrifAbstractAction) {
            // A GrifAbstractAction builds its own menu item; the cast requires addTo to return a
            // JMenuItem here.
            return (JMenuItem) ((GrifAbstractAction) a).addTo(this);
        } else {
            return super.add(a);
        }
    } // add(action)

    /**
     * <code>getActionsFromPopupMenu</code> retourne la liste des actions
     * émanant d'un popupMenu (récursif sur les JMenu).
     * Les actions sont extraites des JMenuItem.
     *
     * @param popupMenu : le menu Popup à parcourir.
     * @return la liste des actions contenues (vide si aucune).
     */
    public static List<Action> getActionsFromPopupMenu(JPopupMenu popupMenu) {
        List<Action> actions = new ArrayList<>();
        if (popupMenu == null) {
            return actions;
        }

        // Only direct components are scanned; JMenu is tested before JMenuItem because JMenu is a
        // JMenuItem, and a submenu would otherwise be read as a single action.
        Component[] components = popupMenu.getComponents();
        for (Component component : components) {
            if (component instanceof JMenu) {
                JMenu subMenu = (JMenu) component;
                // Recurses into the submenu's popup, so nested actions come out flattened in menu
                // order; separators and items without an action are skipped.
                actions.addAll(getActionsFromPopupMenu(subMenu.getPopupMenu()));
            } else if (component instanceof JMenuItem) {
                JMenuItem menuItem = (JMenuItem) component;
                Action action = menuItem.getAction();
                if (action != null) {
                    actions.add(action);
                }
            }
        }
        return actions;
    } // getActionsFromPopupMenu

    /**
     * <code>createNewPopup</code> clone un popup et y ajoute une action.
     *
     * @param menu        : popup à cloner (peut être null).
     * @param actionToAdd : action à ajouter (si null, alors un séparateur).
     * @return nouveau Popup cloné.
     */
    public static JPopupMenu createNewPopup(JPopupMenu menu, Action actionToAdd) {
        // A null action is kept in the list and becomes a separator.
        List<Action> list = new ArrayList<>();
        list.add(actionToAdd);
        return createNewPopup(menu, list);
    } // createNewPopup

    /**
     * <code>createNewPopup</code> clone un popup et y ajoute des actions.
     *
     * @param menu         : popup à cloner (peut être null).
     * @param actionsToAdd : actions à ajouter (un élément null ajoute un séparateur).
     * @return nouveau Popup cloné.
     */
    public static JPopupMenu createNewPopup(JPopupMenu menu, List<Action> actionsToAdd) {
        // The copy is a plain JPopupMenu, so items are built by JPopupMenu.add and not by
        // GrifAbstractAction.addTo.
        JPopupMenu newPopup = new JPopupMenu();

        if (menu != null) {
            // Ajouter les composants du menu original au nouveau menu
            for (int i = 0; i < menu.getComponentCount(); i++) {
                Component comp = menu.getComponent(i);
                // JMenu is tested before JMenuItem for the same subclass reason. Only the actions
                // are copied, so the new items share them, with their text and enabled state, with
                // the source menu.
                if (comp instanceof JMenu) {
                    newPopup.add(cloneMenu((JMenu) comp));
                } else if (comp instanceof JMenuItem) {
                    Action action = ((JMenuItem) comp).getAction();
                    newPopup.add(action);
                } else if (comp instanceof JSeparator) {
                    // Components of any other type are dropped from the copy.
                    newPopup.addSeparator();
                }
            }
        }

        // Ajouter des nouveaux éléments ?
        if (actionsToAdd != null) {
            for (Action action : actionsToAdd) {
                if (action != null) {
                    newPopup.add(action);
                } else {
                    newPopup.addSeparator();
                }
            }
        }

        // retour du nouveau menu
        return newPopup;
    } // createNewPopup

    // Fonction utilitaire pour cloner un JMenu
    private static JMenu cloneMenu(JMenu menu) {
        JMenu clone = null;

        // si menu possédant  une action, la renseigner
        Action action = menu.getAction();
        if (action != null) {
            // A menu backed by an action takes its text, icon and tooltip from that action.
            clone = new JMenu(action);
        } else { // Clone à la mano
            clone = new JMenu(menu.getText());
            clone.setToolTipText(menu.getToolTipText());
            clone.setIcon(menu.getIcon());
        }
        // getMenuComponents lists the submenu's popup children; nested submenus are copied
        // recursively.
        Component[] items = menu.getMenuComponents();
        for (Component comp : items) {
            if (comp instanceof JMenu) {
                clone.add(cloneMenu((JMenu) comp));
            } else if (comp instanceof JSeparator) {
                clone.addSeparator();
            } else if (comp instanceof JMenuItem) {
                Action itemAction = ((JMenuItem) comp).getAction();
                clone.add( itemAction);
            }
        }
        return clone;
    } // cloneMenu

} // CvtJPopupMenu
