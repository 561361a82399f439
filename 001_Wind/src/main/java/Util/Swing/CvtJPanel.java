package Util.Swing;

import Util.BoxDialog.BoxDialog;

import java.awt.Cursor;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.Window;

import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

public class CvtJPanel extends JPanel {

    /**
     * <code>CvtJPanel</code> construit une instance.
     */
    public CvtJPanel() {
        // The default layout is GridBagLayout, so subclasses add their children with GridBag-style
        // constraints.
        super(new GridBagLayout());
    }

    /**
     * <code>CvtJPanel</code> construit une instance.
     *
     * @param layout : layout à affecter à ce panel.
     */
    public CvtJPanel(LayoutManager layout) {
        super(layout);
    }

    /**
     * <code>setEnabled</code> définit ou reset l'activation du bean avec sous-composantes.
     *
     * @param enabled : l'activation à définir.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // super.setEnabled does not change children, so the state is pushed down to the
        // sub-components as well.
        SwingUtils.setEnabled(this, enabled);
    }

    /**
     * <code>getParentBox</code> retourne le parent sous forme de box ou null.
     *
     * @return la boîte.
     */
    public BoxDialog getParentBox() {
        // Returns null while the panel is not inside a BoxDialog, for example before it is added.
        return (BoxDialog) SwingUtilities.getAncestorOfClass(BoxDialog.class, this);
    }

    /**
     * <code>getParentFrame</code> retourne le parent sous forme de frame ou null.
     *
     * @return la frame.
     */
    public JFrame getParentFrame() {
        return (JFrame) SwingUtilities.getAncestorOfClass(JFrame.class, this);
    }

// Utilitaires
    /**
     * <code>getParentWindow</code> retourne le parent sous forme de fenêtre ou null.
     *
     * @return la fenêtre.
     */
    public Window getParentWindow() {
        return (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
    }

    /**
     * <code>packParentBox</code> recompacte le parent sous forme de box, s'il existe.
     */
    public void packParentBox() {
        BoxDialog box = getParentBox();
        if (box != null) {
            box.pack();
        }
    }

    /**
     * <code>setCursor</code> définit un curseur pour ce panel et sa fenêtre parente si possible.
     *
     * @param cursorType : type du curseur.
     */
    protected void setCursor(int cursorType) {
        // cursorType must be one of the predefined Cursor constants, or getPredefinedCursor throws
        // IllegalArgumentException.
        Cursor cur = Cursor.getPredefinedCursor(cursorType);
        setCursor(cur);
        // The window gets the cursor too; without an ancestor window only the panel changes.
        Window parent = (Window) SwingUtilities.getAncestorOfClass(Window.class, this);
        if (parent != null) {
            parent.setCursor(cur);
        }
    }

} // CvtJPanel
