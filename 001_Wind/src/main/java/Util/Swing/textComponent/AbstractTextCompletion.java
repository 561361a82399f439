package Util.Swing.textComponent;

import Cvt.Script.ScriptTextAssistChoice;

import java.awt.BorderLayout;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.lang.ref.WeakReference;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JEditorPane;
import javax.swing.JPopupMenu;
import javax.swing.JTextArea;
import javax.swing.KeyStroke;
import javax.swing.UIManager;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;

/**
 * Shows one completion popup for any number of registered text components. The popup and its hints
 * component are created once and shared. The component that last asked for hints is the one whose
 * text receives the accepted hint.
 */
public abstract class AbstractTextCompletion {

	/**
	 * Popup qui contient l'ensemble des donnees desiree pour l'affichage.
	 */
	private JPopupMenu _popup;

	/**
	 * Composant representant l'ensemble des donnees desiree. Il est place dans
	 * la popup.
	 */
	private JComponent _hintsComponent;

	/**
	 * Held weakly so the shared popup does not keep a text component alive. It is replaced on
	 * every showHints call, and get() returns null once the component has been collected.
	 */
	private WeakReference<JTextComponent> _onPopupTextComponent;

	// Attribution du jeu d'actions au composant du jeu de l'auto completion.
	// Affiche la popup.
	protected static final boolean DEBUG = false;
	protected static final String SHOW_ACTION_NAME = "showAction";
	private AbstractAction _showAction;
	private KeyListener _showKeyListner;
	protected static final String HIDE_ACTION_NAME = "hideAction";
	protected static final String ACCEPT_ACTION_NAME = "acceptAction";

	protected void printDebug(String str) {
		if (DEBUG == false) {
			return;
		}

		System.out.println(str);
	}

	/**
	 * Must run before registerComponent, which installs the action and the key listener created
	 * here.
	 */
	protected void initInstance() {
		_showAction = new AbstractAction(SHOW_ACTION_NAME) {
			public void actionPerformed(ActionEvent e) {
				JTextComponent jTxtComponent = (JTextComponent) e.getSource();
				printDebug("actionPerformed : _showAction "
						+ e.getActionCommand());
				hidePopup();
				showHints(jTxtComponent, true, false);
			}
		};

		_showKeyListner = new KeyAdapter() {
			@Override
			public void keyReleased(KeyEvent e) {				
				JTextComponent jTxtComponent = (JTextComponent) e.getSource();
                // These keys are checked first, so on release they never open hints, even if
                // isShowHintsKey would accept them. Escape is handled in keyPressed and Enter by
                // the popup's accept action.
                if (e.getKeyCode() == KeyEvent.VK_ESCAPE ||
                		e.getKeyCode() == KeyEvent.VK_ENTER || 
                		e.getKeyCode() == KeyEvent.VK_SPACE) {
					// Gestion ESC
					printDebug("keyReleased : " + e.getKeyChar() + " -> on return");
                } else if (isHintsPopupVisible() && e.getKeyCode() == KeyEvent.VK_DOWN) {
                	printDebug("keyReleased : " + e.getKeyChar() + " -> popup visible, non focussé, on donne le focus");
                	hidePopup();
					showHints(jTxtComponent, true, true);                	
				} else if (isShowHintsKey(e)) {
					printDebug("keyReleased : " + e.getKeyChar() + " -> action surchargée ");							
					hidePopup();
					// Forcer l'affichage lorsque le popup n'est pas affichè.
					showHints(jTxtComponent, true, false);
				} else if (e.getKeyChar() == e.CHAR_UNDEFINED ||
						KeyEvent.getKeyModifiersText(e.getModifiers()).length() != 0) {
					// Gestion des caractères spéciales (flèches, shift, etc.)
					printDebug("keyReleased : " + e.getKeyChar()
							+ " -> combinaison de touche spéciales, on ne fait rien"); 
				} else {
					// Ca semble etre un caractere "simple" => proposition d'assistance
					printDebug("keyReleased : " + e.getKeyChar() + " -> showHints");
					// The popup is not forced here, so updateHints decides whether a plain
					// character opens or closes it.
					showHints(jTxtComponent, false, false);
				}				
			}			

			@Override
            public void keyPressed(KeyEvent e) {
				// Consumed so the text component does not also move its caret while the popup is
				// open.
				if (isHintsPopupVisible() && (e.getKeyCode() == KeyEvent.VK_ESCAPE || 
						e.getKeyCode() == KeyEvent.VK_UP ||
						e.getKeyCode() == KeyEvent.VK_LEFT)) {
					printDebug("keyPressed : " + e.getKeyChar() + " -> masquer la popup");
					e.consume();
					// On efface la fenetre
					hidePopup();
				} else if (isHintsPopupVisible() && (e.getKeyCode() == KeyEvent.VK_DOWN || 
						e.getKeyCode() == KeyEvent.VK_RIGHT)) {
					// Donner le focus
					printDebug("keyPressed : " + e.getKeyChar() + " -> popup visible, non focussée, donner le focus a la popup");
					e.consume();

					hidePopup();
					JTextComponent jTxtComponent = (JTextComponent) e.getSource();
                    showHints(jTxtComponent, true, true);
				}
			}
		};
	}

	/**
	 * Hook for subclasses. It is only consulted after the Escape, Enter, Space and visible-popup
	 * Down cases.
	 */
	protected boolean isShowHintsKey(KeyEvent e) {
		return false;
	}

	// lier le comportement a un JTextComponent.
	public void registerComponent(JTextComponent jTxtComponent) {
		printDebug("register");
		ActionMap amap = jTxtComponent.getActionMap();
		InputMap imap = jTxtComponent.getInputMap(JComponent.WHEN_FOCUSED);
		amap.put(SHOW_ACTION_NAME, _showAction);

		for (KeyStroke key : getShowHintsKeyStroke(jTxtComponent)) {
			imap.put(key, SHOW_ACTION_NAME);
		}

		// Removed before being added so that registering the same component twice does not fire
		// the listener twice.
		jTxtComponent.removeKeyListener(_showKeyListner);
		jTxtComponent.addKeyListener(_showKeyListner);
	}

	// delier le comportement a un JTextComponent.
	public void unregisterComponent(JTextComponent jTxtComponent) {
		printDebug("unregister");
		ActionMap amap = jTxtComponent.getActionMap();
		InputMap imap = jTxtComponent.getInputMap(JComponent.WHEN_FOCUSED);
		amap.remove(SHOW_ACTION_NAME);

		// Removes only the keystrokes returned now, which depend on the component's type.
		for (KeyStroke key : getShowHintsKeyStroke(jTxtComponent)) {
			imap.remove(key);
		}
		jTxtComponent.removeKeyListener(_showKeyListner);
	}	

	/**
	 * Retourne le composant affiche dans le popup.
	 * Aucune hypothese le JComponent retourne. Il doit simplement preciser les
	 * touche et les action associe et le focus de celle-ci.
	 */
	protected abstract JComponent getDelegateComponent();

	/**
	 * Preconditions: Le composant doit etre non null, rempli et s'afficher correctement.
	 */
	protected abstract JComponent createHintsComponent(
			JTextComponent jTextComponent);

	/**
	 * Mise a jour des donnees. Le context est la suite de caractere avant le curseur.
	 * retour: True si un popup et des donnees pour ce context doivent etre affichees.
	 * False dans le cas ou le popup ne doit pas s'afficher.
	 */
	protected abstract boolean updateHints(JTextComponent jTextComponent,
			String context, boolean forceShowPopup);

	/**
	 * Retourne l'element selectionnee. Le type et la nature des donnees n'a pas d'importance. 
	 * Est fonction du composant inserer. 
	 * @param jTextComponent 
	 */
	public abstract Object getSelectedHint(JTextComponent jTextComponent);

	/**
	 * Retourne la position de l'element selectionnée.
	 * Si aucune element n'est selectionné, retourne une valeur inferieure à zero.
	 */
	public abstract int getSelectedHintIdx(JTextComponent jTextComponent);
	
	/**
	 * Positionner le curseur sur l'element en parametre.
	 */
	public abstract void setSelectedHint(int selectedIdx);

	/**
	 * Insere l'element selectionné. Assume le paramètre selected est une instance de ScriptTextAssistChoice. 
	 */	
	protected void acceptHint(JTextComponent jTextComponent, Object selected) {

		if (selected == null) {
			return;
		}
		
		// Only checked when assertions are enabled. Otherwise a wrong type fails at the cast.
		assert(selected instanceof ScriptTextAssistChoice);
		ScriptTextAssistChoice choice = (ScriptTextAssistChoice) selected;
		

		String code = choice.getCode();
		if (code == null || code.length() == 0) {
			return;
		}	
		
		// Caret and selection are read before setText, which replaces the whole text.
		StringBuffer fullText = new StringBuffer(jTextComponent.getText());
		int pos = jTextComponent.getCaretPosition();
		int currentSelectionStart = jTextComponent.getSelectionStart();
		int currentSelectionEnd = jTextComponent.getSelectionEnd();
		
		// Mise a jour du texte
		int insertionStartPosition = -1;
		StringBuffer sb = new StringBuffer(fullText);
		
		if (pos == currentSelectionEnd && pos == currentSelectionStart) {
			int currentWordBeginningPos = 0;
			if (fullText.length() == 0) {
				currentWordBeginningPos = 0;
			} else {
				// pos - 1 is the character just before the caret.
				currentWordBeginningPos = positionOfWordBeginning(
						fullText.toString(), pos - 1);
			}
			insertionStartPosition = currentWordBeginningPos;
			// Remplace le mot courant par la nouvelle selection.
			sb.replace(currentWordBeginningPos, pos, code);
		} else {
			insertionStartPosition = currentSelectionStart;
			sb.replace(currentSelectionStart, currentSelectionEnd, code);
		}
		
		jTextComponent.setText(sb.toString());
		
		// Positionne la selection ou le curseur		
		int start = choice.getSelectionStart();
		
		if (start < 0) {
			// pas de selection 
			jTextComponent.setCaretPosition(insertionStartPosition+code.length());
		} else {
			// on positionne la selection
			jTextComponent.setSelectionStart(insertionStartPosition + start);
			jTextComponent.setSelectionEnd(insertionStartPosition + choice.getSelectionEnd());						
		}			
	}

	/**
	 * Creation du Popup
	 */
	protected JPopupMenu createPopup() {
		JPopupMenu popup = new JPopupMenu();
		popup.setFocusable(true);
		popup.setLayout(new BorderLayout());
		// Border colour comes from the current look and feel.
		popup.setBorder(BorderFactory.createLineBorder(UIManager.getColor("controlDkShadow"), 1));
		return popup;
	}
	
	protected boolean isHintsPopupVisible() {
		// isShowing is true only while the popup is actually on screen.
		return _popup != null && _popup.isShowing();
	}
	/**
	 * Combinaison de touche qui lance l'affichage du popup des assistances.
	 */
	protected KeyStroke[] getShowHintsKeyStroke(JTextComponent jTextComponent) {
		// Down is left out for multiline components so it keeps moving the caret between lines. In
		// single-line fields it opens the hints.
		if (isMultilineTextComponent(jTextComponent)) {
			return new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
					InputEvent.CTRL_DOWN_MASK) };
		} else {
			return new KeyStroke[] { KeyStroke.getKeyStroke(KeyEvent.VK_SPACE,
					InputEvent.CTRL_DOWN_MASK),
					KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0) };
		}
	}	
	
	private AbstractAction _hideAction = null;
	private AbstractAction _acceptAction = null;
	private MouseAdapter _mouseAction = null;

	/**
	 * Bindings go in the delegate's WHEN_IN_FOCUSED_WINDOW map, so Escape, Enter, Up and Down
	 * reach it without it having focus. Hide, accept and mouse handlers are created once and
	 * reused.
	 */
	protected void installDelegateActions() {
		printDebug("installDelegateActions");
		ActionMap amap = getDelegateComponent().getActionMap();
		InputMap imap = getDelegateComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (_hideAction == null) {
			_hideAction = new AbstractAction(HIDE_ACTION_NAME) {
				public void actionPerformed(ActionEvent e) {
					printDebug("actionPerformed : _hideAction "
							+ e.getActionCommand());

					hidePopup();
				}
			};
		}
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), HIDE_ACTION_NAME);
		amap.put(HIDE_ACTION_NAME, _hideAction);

		if (_acceptAction == null) {
			_acceptAction = new AbstractAction(ACCEPT_ACTION_NAME) {
				public void actionPerformed(ActionEvent e) {
					JTextComponent jTxtComponent = _onPopupTextComponent.get();
					printDebug("actionPerformed : _acceptAction "
							+ e.getActionCommand());
					hidePopup();
					// The popup is hidden before the text is changed.
					acceptHint(jTxtComponent, getSelectedHint(jTxtComponent));
				}
			};
		}
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ACCEPT_ACTION_NAME);
		amap.put(ACCEPT_ACTION_NAME, _acceptAction);

		if (_mouseAction == null) {
			_mouseAction = new MouseAdapter() {
				public void mouseClicked(MouseEvent e) {
					JTextComponent jTxtComponent = _onPopupTextComponent.get();
					printDebug("mouseClicked : _mouseAction ");

					hidePopup();
					acceptHint(jTxtComponent, getSelectedHint(jTxtComponent));
				}
			};
		}

		AbstractAction down = new AbstractAction("Down") {
			public void actionPerformed(ActionEvent e) {
				JTextComponent jTxtComponent = _onPopupTextComponent.get();
				int sel = getSelectedHintIdx(jTxtComponent);
				// At the last entry setSelectedHint ignores the out-of-range index. With nothing
				// selected, -1 becomes 0.
				setSelectedHint(sel + 1);
			}
		};
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), "Down");
		amap.put("Down", down);

		AbstractAction up = new AbstractAction("Up") {
			public void actionPerformed(ActionEvent e) {
				JTextComponent jTxtComponent = _onPopupTextComponent.get();
				int sel = getSelectedHintIdx(jTxtComponent);
				// From 0, or from no selection, the negative index is ignored, so the selection
				// stays put.
				setSelectedHint(sel - 1);
			}
		};
		imap.put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), "Up");
		amap.put("Up", up);

		// Remove before add so repeated calls leave a single mouse listener.
		getDelegateComponent().removeMouseListener(_mouseAction);
		getDelegateComponent().addMouseListener(_mouseAction);
	}

	protected void removeDelegateActions() {
		printDebug("removeDelegateActions");

		ActionMap amap = getDelegateComponent().getActionMap();
		InputMap imap = getDelegateComponent().getInputMap(JComponent.WHEN_IN_FOCUSED_WINDOW);

		if (_hideAction != null) {
			imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0));
			amap.remove(HIDE_ACTION_NAME);
		}

		if (_acceptAction != null) {
			imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0));
			amap.remove(ACCEPT_ACTION_NAME);
		}

		imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0));
		amap.remove("Down");
		imap.remove(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0));
		amap.remove("Up");

		if (_mouseAction != null) {
			getDelegateComponent().removeMouseListener(_mouseAction);
		}
	}
	
	/**
	 * pré-condition: jTextComponent ne doit pas être null.
	 */
	protected void showHints(JTextComponent jTextComponent, boolean forceSHowPopup, boolean focusPopup) {
		_onPopupTextComponent = new WeakReference<JTextComponent>(jTextComponent);
		printDebug("showHints "+forceSHowPopup+" / "+focusPopup);

		if (_popup == null) {
			_popup = createPopup();
		}

		if (_hintsComponent == null) {
			_hintsComponent = createHintsComponent(jTextComponent);
			_popup.add(_hintsComponent);
			// Le composant affiche dans le popup vient d'etre cree. Installation
			// de ces actions.
			installDelegateActions();
		}
		
		// When updateHints returns false the popup is hidden instead of shown.
		if (updateHints(jTextComponent, getContext(jTextComponent), forceSHowPopup )) {
			printDebug("hints updated");
			int x = 0;
			int y = 0;
			
			try {
				int pos = getCaretPositionForPopup(jTextComponent);
				Point position = getCaretLocationForPopup(jTextComponent, pos);
				// Placed 15 pixels below the top of the caret's line.
				y = position.y + 15;
				
				x = position.x;
			} catch (BadLocationException exc) {
			}
			
			// Focusable only when asked, so a passively shown popup leaves typing in the text
			// component.
			_popup.setFocusable(focusPopup);
			getDelegateComponent().setFocusable(focusPopup);
			
			_popup.show(jTextComponent, x, y);		
			if (focusPopup) {
				_popup.requestFocus();
				getDelegateComponent().requestFocus();
				// Gaining focus selects the first entry so Enter has something to accept.
				setSelectedHint(0);
				printDebug("setSelectedHint 0");
			}
		} else {
			_popup.setVisible(false);
		}
	}

	protected Point getCaretLocationForPopup(JTextComponent jTextComponent,
			int caretPosition) throws BadLocationException {
		Rectangle rect = jTextComponent.getUI().modelToView(jTextComponent,
				caretPosition);
		return new Point(rect.x, rect.y);
	}
	
	protected int getCaretPositionForPopup(JTextComponent jTextComponent) {
		// The lower of dot and mark is the selection start, so the popup aligns with where the
		// replacement will begin.
		return Math.min(jTextComponent.getCaret().getDot(), jTextComponent
				.getCaret().getMark());
	}	
	
	protected boolean isMultilineTextComponent(JTextComponent jTextComponent) {
		return jTextComponent instanceof JTextArea
				|| jTextComponent instanceof JEditorPane;
	}

	/**
	 * Retourne le contexte courant.
	 */
	protected String getContext(JTextComponent jTextComponent) {
		String full = jTextComponent.getText().toString();
		int pos = jTextComponent.getCaretPosition();
		int currentWordBeginningPos = positionOfWordBeginning(full, pos - 1);
		String currentWord = full.substring(currentWordBeginningPos, pos);
		printDebug("getContext " + currentWord);
		return currentWord;
	}

	/**
	 * Masque le popup des donnees.
	 */
	protected void hidePopup() {
		printDebug("hidePopup");

		if (_popup != null) {
			_popup.setVisible(false);
		}
	}

	/**
	 * Retourne la position du mot courant.
	 * 
	 * @param text
	 * 
	 * @param carPosition
	 *            - position d'un caractere dans un mot.
	 * @return position du 1er caractere du mot au curseur,
	 *         0 si carPosition invalide
	 */
	protected final int positionOfWordBeginning(String text, int carPosition) {
		if (carPosition < 0) {
			return 0;
		}
		int lenght = text.length();
		assert carPosition < lenght;

		// Le caractere en cours ne fait pas partie d'un mot.
		if (isCaracterForWord(text.charAt(carPosition)) == false) {
			return carPosition + 1;
		}

		for (int i = carPosition - 1; i >= 0; i--) {
			char car = text.charAt(i);
			if (isCaracterForWord(car) == false) {
				return i + 1;
			}
		}

		return 0;
	}

	/**
	 * Caracteres valides dans un mot.
	 */
	protected boolean isCaracterForWord(char car) {
		if (car == '\r' || car == '\n') {
			return false;
		} else if (Character.isSpaceChar(car)) {
			return false;

		} else if (Character.isLetterOrDigit(car)) {
			return true;

		} else if (car == '/') {
			return true;

		} else if (car == '$' || car == '#') {
			return true;

		} else if ("_".charAt(0) == car) {
			return true;
		}

		return false;
	}
}
