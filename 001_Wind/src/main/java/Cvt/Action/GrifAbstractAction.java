package Cvt.Action;

import Cvt.Events.ApplPublisher;
import Cvt.Help.CvtHelp;
import Cvt.Res.ResCvt;

import Util.CvtDesktop;
import Util.Swing.ToolBarButtonUtils;

import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;

/**
 * Classe abstraite d'action de l'application. En plus d'une action, elle gere
 * la creation des bouttons, et peut etre traduit dans toutes les langues que
 * l'on desire.
 */
public abstract class GrifAbstractAction extends AbstractAction implements GrifUIAction {

	/**
	 * Resource key for the texts. setTitle sets it to null, and then refreshUI leaves the name
	 * alone.
	 */
	protected String _keyName;

	/**
	 * Always returns null here.
	 */
	static public List<GrifAbstractAction> getInstances() {
		return null;
	};

	/**
	 * Every button and menu item made for this action. Visibility, selection and text updates
	 * reach only the ones listed here.
	 */
	private List<AbstractButton> _listButton = new ArrayList<>();

	/**
	 * Constructeur d'une action.
	 * 
	 * @param keyName Cle du nom de ce menu
	 * @param icon    Icone devant representer cette action
	 */
	public GrifAbstractAction(String keyName, Icon icon, KeyStroke keyStroke) {
		_keyName = keyName;
		// Called from the constructor, so an override runs before the subclass's own fields are
		// set. For example, GrifAbstractCheckAction still sees _withText as false at this point.
		this.refreshUI();
		if (icon != null) {
			putValue(Action.SMALL_ICON, icon);
		}
		if (keyStroke != null) {
			putValue(Action.ACCELERATOR_KEY, keyStroke);
		}
	}

	public GrifAbstractAction(String name, Icon icon) {
		this(name, icon, null);
	}

	public GrifAbstractAction(String name) {
		this(name, null, null);
	}

	/**
	 * Changement de la langue : recuperation dans le ResourceBundle du current
	 * LocalId du contenu du menu _keyName.
	 */
	@Override
	public void refreshUI() {
		if (_keyName != null) {
			// met a jour les valeurs d'affichage
			String name = ResCvt.getString(_keyName);
			putValue(Action.NAME, name);
			// findString may return null. The tooltip then falls back to the display name.
			String tooltip = ResCvt.findString(_keyName + "_TOOLTIP");
			putValue(Action.SHORT_DESCRIPTION, tooltip != null ? tooltip : name);

			// The long description is filled only in documentation mode, again falling back to the
			// name.
			if (CvtDesktop.isDocumentationMode()) {
				String help = ResCvt.findString(_keyName + "_HELP");					
				putValue(Action.LONG_DESCRIPTION, help != null ? help : name);
			}
		}
	}

	/**
	 * Permet notamment d'effacer tout ce qui concerne le ResBundle.
	 * 
	 * @param name Nouveau nom a afficher pour le menu
	 */
	public void setTitle(String name) {
		// With the key cleared, later language changes keep this name, and getKey returns null.
		_keyName = null;
		putValue(Action.NAME, name);
	}

	/**
	 * Permet de fixer l'infobulle associee au menu.
	 * 
	 * @param tooltip Infobulle
	 */
	public void setToolTip(String tooltip) {
		putValue(Action.SHORT_DESCRIPTION, tooltip);
	}

	/**
	 * Permet de modifier la cle du menu. A utiliser uniquement si vous connaissez
	 * le ResBundle de l'application.
	 * 
	 * @param keyName Changement de la cle de ressource
	 */
	public void setKeyName(String keyName) {
		_keyName = keyName;
		// Only the name is updated. The tooltip keeps its old text until the next refreshUI.
		String name = ResCvt.getString(_keyName);
		putValue(Action.NAME, name);
	}

	/**
	 * permet de g&eacute;rer les op&eacute;rations communes a toutes les actions
	 * facon Grif.
	 */
	public void visit(GrifUIActionVisitor visitor) {
		visitor.visit(this);
	}

	/**
	 * Permet de fixer cette action pour une barre d'outils ou un menu deroulant, On
	 * fixera le nom de l'action pour les menus, un texte invisible mais
	 * redimmenssionnant automatiquement pour les boutons.
	 * 
	 * @param bar Barre d'outils ou menu
	 */
	@Override
	public Component addTo(JComponent bar) {
		// Menus get a named menu item. Any other container gets a sized button without text.
		if (bar instanceof JPopupMenu) {
			return addTo((JPopupMenu) bar);
		} else if (bar instanceof JMenu) {
			return addTo((JMenu) bar);
		} else {
			AbstractButton but = createButton();
			// Set again here because subclasses may override createButton without hiding the text.
			but.setHideActionText(true);
			ToolBarButtonUtils.configureSize(but);
			bar.add(but);
			return but;
		}
	}

	/**
	 * Permet de fixer cette action pour une barre d'outils ou un menu deroulant, On
	 * fixera le nom de l'action pour les menus, un texte invisible et sans
	 * redimmenssionnement automatique pour les boutons.
	 * 
	 * @param menu Menu
	 */
	@Override
	public Component addTo(JMenu menu) {
		JMenuItem item = createMenuItem();
		menu.add(item);
		CvtHelp.setHelpID(item, getHelpId());
		return item;
	}

	/**
	 * Permet de fixer cette action pour un menu contextuel. On fixera le nom de
	 * l'action pour les menus, un texte invisible et sans redimmenssionnement
	 * automatique pour les boutons.
	 * 
	 * @param menu Menu
	 */
	@Override
	public Component addTo(JPopupMenu menu) {
		JMenuItem item = createMenuItem();
		menu.add(item);
		CvtHelp.setHelpID(item, getHelpId());
		return item;
	}

	/**
	 * ID pour l'aide ; par defaut, l'id des menus
	 */
	public String getHelpId() {
		return "Presentation.Menus";
	}

	/**
	 * Obtention d'un bouton a partir de cette action.
	 * 
	 * @return Bouton inclue l'icone et minimisant l'affichage du texte. (pas de
	 *         texte pour touches acc&eacute;l&eacute;ratrices)
	 */
	public AbstractButton createButton() {
		return createButton(true, false);
	}

	/**
	 * Obtention d'un bouton, choix de l'affichage ou non du texte.(pas de texte
	 * pour touches acc&eacute;l&eacute;ratrices)
	 */
	public AbstractButton createButton(boolean withIcon, boolean withText) {
		JButton btn = new JButton();
		// setAction copies the action's icon and name onto the button. Both are then removed as
		// requested.
		btn.setAction(this);
		if (!withIcon) {
			btn.setIcon(null);
		}
		if (!withText) {
			btn.setHideActionText(true);
		}
		// Registration tracks the button for later updates and links it to the publisher.
		return add(btn);
	}

	/**
	 * Obtention d'un Menu item avec comme nom le nom de cette action. Event si vous
	 * n'affichez pas le texte...
	 * 
	 * @return Le menu item. (sans icone et avec nom complet)
	 */
	public JMenuItem createMenuItem() {
		return add(new JMenuItem(this));
	}

	/**
	 * Obtention d'un bouton a bascule a partir de cette action.
	 * 
	 * @return Le bouton a bascule.
	 */
	public JToggleButton createToggleButton() {
		return add(new JToggleButton(this));
	}

	/**
	 * Ajoute le bouton à la liste des boutons à metre à jour lorsque l'action est
	 * executer
	 * 
	 * @param but Bouton a ajouter
	 * @return Le bouton ajoute
	 */
	protected final <T extends AbstractButton> T add(T but) {
		// New buttons take the current visibility, so a hidden action stays hidden in newly built
		// bars and menus.
		but.setVisible(isVisible());
		_listButton.add(but);
		ApplPublisher.getInstance().register(but, this);
		return but;
	}

	protected final Collection<AbstractButton> getButtonList() {
		return _listButton;
	}

	/**
	 * Permet de supprimer les textes associes aux differents boutons.
	 */
	public void deleteTextButtons() {
		for (AbstractButton but : _listButton) {
			// Menu items keep their text; only other buttons lose it.
			if (but instanceof JMenuItem) {
				continue;
			}
			but.setText(null);
		}
	}

	/** Indique si la touche CTRL etait pressee */
	protected boolean isCtrlPressed(ActionEvent ae) {
		// True whenever Ctrl is among the modifiers, whatever other keys are held.
		return (ae.getModifiers() & ActionEvent.CTRL_MASK) != 0;
	}

	@Override
	public String getKey() {
		return _keyName;
	}

	private boolean _visible = true;

	@Override
	public void setVisible(boolean visible) {
		_visible = visible;

		// The parent is revalidated so its layout closes or reopens the space the button uses.
		for (AbstractButton but : _listButton) {
			but.setVisible(visible);
			Container pt = but.getParent();
			if (pt != null) {
				pt.revalidate();
				pt.repaint();
			}
		}
	}

	public boolean isVisible() {
		return _visible;
	}

	/**
	 * By default an action takes no sub-arguments.
	 */
	public int getNBSubArgs() {
		return 0;
	}

}
