package Util.Swing;

import java.awt.Component;
import java.awt.Window;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

import javax.swing.SwingUtilities;

/**
 * <code>CvtFocusAdapter</code> fait la distinction entre un focusGained et un vrai !
 */
public abstract class CvtFocusAdapter extends FocusAdapter {

    /**
     * Set on the first permanent gain and cleared on every loss, so repeated gains without a loss
     * in between call focusReallyGain only once.
     */
    private boolean _acquired = false; // Focus déjà gagné

    /**
     * <code>focusGained</code> : notification de réception du focus.
     *
     * @param e : évènement.
     */
    @Override
    public final void focusGained(FocusEvent e) {
        // Temporary gains are ignored, and so is any gain while already acquired.
        if (e.isTemporary() == false && _acquired == false) {
            _acquired = true;
            focusReallyGain(e);
        }
    }

    /**
     * <code>focusLost</code> : notification de perte du focus.
     *
     * @param e : évènement.
     */
    @Override
    public final void focusLost(FocusEvent e) {
        // Cleared even when the loss is not reported below, so the next permanent gain is reported
        // again.
        _acquired = false;
        // Relâchement du focus
        if (isTrueFocusLost(e) == false) {
            return;
        }
        focusReallyLost(e);
    }

    /**
     * <code>focusReallyLost</code> à redéfinir prévu pour "Really".
     *
     * @param e : évènement.
     */
    public void focusReallyLost(FocusEvent e) {
    }

    /**
     * <code>focusReallyGain</code> à redéfinir prévu pour "Really".
     *
     * @param e : évènement.
     */
    public void focusReallyGain(FocusEvent e) {
    }

    /**
     * <code>isTrueFocusLost</code> retourne le relâchement du focus.
     * On élimine les focus temporaires et ceux d'une fenêtre non visible.
     *
     * @param e : évènement.
     * @return true si le focus a été effectivement relâché.
     */
    private boolean isTrueFocusLost(FocusEvent e) {
        // temporary tells if the focus lost event is temporary and will be in effect again immediately (i.e. a window loses Z-order)
        if (e.isTemporary()) {
            return false;
        } else {
            Object src = e.getSource();
            if (src instanceof Component) {
                // When the source sits in a window that is no longer visible, the loss is not
                // reported, so hiding a window does not trigger focusReallyLost.
                Window parentWindow = (Window) SwingUtilities.getAncestorOfClass(Window.class, (Component) src);
                if (parentWindow != null) {
                    return parentWindow.isVisible();
                }
            }
        }
        // A source that is not a component, or has no ancestor window, always counts as a real
        // loss.
        return true;
    } // isTrueFocusLost

} // CvtFocusAdapter
