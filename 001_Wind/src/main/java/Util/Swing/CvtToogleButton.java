package Util.Swing;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JToggleButton;

/**
 * <p>
 * Overlays un objet {@link JToggleButton} pour permettre la selection via programmation et/ou utilisateur.
 * </p>
 * <p>
 * Appeler {@link #addUserActionListener} plutot que {@link #addActionListener} pour avoir une selection utilisateur.
 * </p>
 * <p>
 * Appeler {@link #setSelectedCvt} plutot que {@link #setSelected}.
 * </p>
 */
@Deprecated
public class CvtToogleButton extends JToggleButton implements UserSelectableComponent {
    /** Listener utilisateur. */
    private List<ActionListener> _userListeners = new ArrayList<>();
    /** Lock. */
    private Object _lock = new Object();
    /** Selection par software. */
    private int _bySoftware = 0;

    /** Creates an initially unselected toggle button without setting the text or image. */
    public CvtToogleButton() {
    }

    /**
     * Creates a toggle button where properties are taken from the <code>Action</code> supplied.
     *
     * @param action an <code>Action</code>
     */
    public CvtToogleButton(final Action action) {
        super(action);
    }

    /**
     * Creates a toggle button with the specified image and selection state, but no text.
     *
     * @param icon the image that the button should display
     * @param selected if true, the button is initially selected; otherwise, the button is initially unselected
     */
    public CvtToogleButton(final Icon icon, final boolean selected) {
        super(icon, selected);
    }

    /**
     * Creates an initially unselected toggle button with the specified image but no text.
     *
     * @param icon the image that the button should display
     */
    public CvtToogleButton(final Icon icon) {
        super(icon);
    }

    /**
     * Creates a toggle button with the specified text and selection state.
     *
     * @param text the text of the toggle button
     * @param selected if true, the button is initially selected; otherwise, the button is initially unselected
     */
    public CvtToogleButton(String text, boolean selected) {
        super(text, selected);
    }

    /**
     * Creates a toggle button with the specified text, image and selection state.
     *
     * @param text the text of the toggle button
     * @param icon the image that the button should display
     * @param selected if true, the button is initially selected; otherwise, the button is initially unselected
     */
    public CvtToogleButton(String text, Icon icon, boolean selected) {
        super(text, icon, selected);
    }

    /**
     * Creates a toggle button that has the specified text and image, and that is initially unselected.
     *
     * @param text the text of the toggle button
     * @param icon the image that the button should display
     */
    public CvtToogleButton(String text, Icon icon) {
        super(text, icon);
    }

    /**
     * Creates an initially unselected toggle button with the specified text.
     *
     * @param text the text of the toggle button
     */
    public CvtToogleButton(String text) {
        super(text);
    }

    /**
     * Réaliser une selection par software.
     *
     * @param b Etat.
     */
    @Override
    public void setSelectedCvt(final boolean b) {
        // The counter is raised only for the duration of the selection change. Java locks are
        // reentrant, so a nested call on the same thread goes to 2 and back, keeping user
        // listeners muted until the outer call ends.
        synchronized (_lock) {
            _bySoftware++;
            super.setSelected(b);
            _bySoftware--;
        }
    }

    /**
     * Selection standard, preferer setSelectedCvt.
     *
     * @param b Etat.
     */
    @Override
    @Deprecated
    public void setSelected(final boolean b) {
        // This bypasses the counter, so user listeners are not muted for changes made through this
        // method.
        super.setSelected(b);
    }

    /**
     * Ajouter un listener d'item.
     *
     * @param aListener Listener.
     */
    @Override
    @Deprecated
    public void addItemListener(final ItemListener aListener) {
        super.addItemListener(aListener);
    }

    /**
     * Ajouter un listener d'action, prevenu pour toute selection.
     *
     * @param listener Listener.
     */
    @Override
    @Deprecated
    public void addActionListener(final ActionListener listener) {
        super.addActionListener(listener);
    }

    /**
     * Ajouter un listener prevenu uniquement pour une selection utilisateur.
     *
     * @param userActionListener Listener.
     */
    @Override
    public void addUserActionListener(final ActionListener userActionListener) {
        // Each registration is notified separately, so adding the same listener twice calls it
        // twice.
        _userListeners.add(userActionListener);
    }

    /**
     * Notifier le changement d'etat.
     *
     * @param e Evenement.
     */
    @Override
    @Deprecated
    protected void fireItemStateChanged(final ItemEvent e) {
        super.fireItemStateChanged(e);
    }

    /**
     * Notifier les listeners, et les listeners utilisateur si la selection ne vient pas du software.
     *
     * @param e Evenement.
     */
    @Override
    protected void fireActionPerformed(final ActionEvent e) {
        // Standard listeners are always notified first. User listeners are called only when no
        // setSelectedCvt is in progress.
        super.fireActionPerformed(e);
        // This is the same lock as setSelectedCvt, so the counter is read consistently with its
        // updates.
        synchronized (_lock) {
            if (_bySoftware == 0) {
                for (ActionListener listener : _userListeners) {
                    listener.actionPerformed(e);
                }
            }
        }
    }
}
