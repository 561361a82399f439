package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.GridBagLayout;
import java.awt.LayoutManager;
import java.awt.event.MouseWheelEvent;
import java.util.ArrayDeque;
import java.util.Deque;

import javax.swing.Icon;
import javax.swing.JScrollPane;
import javax.swing.JViewport;

/**
 * <code>CvtJScrollPane</code> JScrollPane avec titre, icône et défilement accéléré.
 */
public class CvtJScrollPane extends JScrollPane implements ICvtTabbedablePanel, LanguageChangeListener {

    protected String _keyTitle;
    protected Icon _icon;

    /**
     * <code>CvtJScrollPane</code> construit une instance.
     */
    public CvtJScrollPane() {
        // Every constructor ends with setScrollSpeed, so all instances scroll at the same speed.
        setScrollSpeed();
    }

    /**
     * <code>CvtJScrollPane</code> construit une instance.
     */
    public CvtJScrollPane(int vsbPolicy, int hsbPolicy) {
        super(vsbPolicy, hsbPolicy);
        setScrollSpeed();
    }

    /**
     * <code>CvtJScrollPane</code> construit une instance.
     *
     * @param view : view to add to this component.
     */
    public CvtJScrollPane(Component view) {
        super(view);
        setScrollSpeed();
    }

    /**
     * <code>CvtJScrollPane</code> construit une instance.
     *
     * @param view      : view below to this component.
     * @param vsbPolicy : politique de la barre verticale.
     * @param hsbPolicy : politique de la barre horizontale.
     */
    public CvtJScrollPane(Component view, int vsbPolicy, int hsbPolicy) {
        super(view, vsbPolicy, hsbPolicy);
        setScrollSpeed();
    }

    protected void setScrollSpeed() {
        // 16 pixels per wheel unit or arrow click. Once a value is set explicitly, the bars no
        // longer ask a Scrollable view for its own increment.
        getVerticalScrollBar().setUnitIncrement(16);
        getHorizontalScrollBar().setUnitIncrement(16);
    }

    /**
     * <code>setEnabled</code> invoque super et sous-composantes.
     *
     * @param enabled : set enabled.
     */
    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // getComponents covers the viewport, the bars and the corners. The view sits inside the
        // viewport, so it is enabled separately below.
        Component[] components = getComponents();
        for (Component component : components) {
            component.setEnabled(enabled);
        }
        Component view = viewport.getView();
        if (view != null) {
            view.setEnabled(enabled);
        }
    }

    @Override
    public void processMouseWheelEvent(MouseWheelEvent e) {
        super.processMouseWheelEvent(e);
    }

    @Override
    public String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public void setKeyTitle(String title) {
        _keyTitle = title;
    }

    @Override
    public Icon getIcon() {
        return _icon;
    }

    @Override
    public void setIcon(Icon icon) {
        _icon = icon;
    }

    /**
     * <code>refreshUI</code> met à jour l'IHM avec des données traduites.
     */
    @Override
    public void refreshUI() {
        // Only the viewport view is refreshed; an empty viewport does nothing.
        Component comp = getComponent();
        if (comp instanceof LanguageChangeListener) {
            ((LanguageChangeListener) comp).refreshUI();
        }
    }

    /**
     * <code>containsData</code> retourne vrai si le panel comporte des données utiles.
     *
     * @return true si le panel comporte des données utiles.
     */
    @Override
    public boolean containsData() {
        Component comp = getComponent();
        if (comp instanceof ICvtTabbedablePanel) {
            return ((ICvtTabbedablePanel) comp).containsData();
        } else {
            // A view that is not tabbable counts as data, and so does an empty viewport, since
            // null reaches this branch.
            return true;
        }
    }

    /**
     * <code>getComponent</code> retourne le composant sous-jacent.
     *
     * @return le composant sous-jacent (ou null si aucun).
     */
    public Component getComponent() {
        // Null when no view is set.
        return viewport.getView();
    }

    /**
     * Absorbe le premier {@link JScrollPane} trouvé sous un descendant de ce ScrollPane :
     * sa vue remplace ce JScrollPane dans son parent.
     *
     * @param childCompWithJSP comp contenant un JScrollPane qui va être absorbe (garde le layout original).
     * @throws IllegalStateException Si une des étapes échoue.
     */
    public void absorbe(Class<? extends Component> childCompWithJSP) {

        JScrollPane remoteJSP;

        // 1) Récupère le sous-arbre de l'absorbé (le premier descendant de type childCompWithJSP)
        Component subTreeRoot = findFirstDescendantOfType(this, childCompWithJSP);
        if (subTreeRoot == null) {
            // Steps 1 to 4 only read the tree, so any exception thrown up to step 4 leaves the
            // hierarchy unchanged.
            throw new IllegalStateException("Aucun descendant de type " + childCompWithJSP.getSimpleName() + " trouvé.");
        }

        // 2) Récupère dans cet absorbé, le premier Remote ScrollPane
        remoteJSP = findFirstDescendantScrollPane(subTreeRoot);
        if (remoteJSP == null) {
            throw new IllegalStateException("Aucun JScrollPane trouvé au-dessous de " + childCompWithJSP.getSimpleName() + ".");
        }

        // 3) Récupère l'actuel viewportView du remoteJSP
        JViewport vp = remoteJSP.getViewport();
        Component view = (vp != null) ? vp.getView() : null;
        if (view == null) {
            throw new IllegalStateException("Le JScrollPane trouvé n'a pas de viewportView.");
        }

        // 4) Récupère le parent du remoteJSP
        Container parent = remoteJSP.getParent();
        if (parent == null) {
            throw new IllegalStateException("Le JScrollPane trouvé n'a pas de parent.");
        }

        // 5) Mémorise l'index du remoteJSP dans son parent
        int z = parent.getComponentZOrder(remoteJSP);

        // 6) Mémorise les contraintes layout du remoteJSP (si BorderLayout ou GridBagLayout)
        LayoutManager lm = parent.getLayout();
        Object addConstraint = null;
        // Constraints must be read before the scroll pane is removed, because removal drops them
        // from the layout. Other layouts fall back to the z-order index taken above.
        if (lm instanceof BorderLayout) {
            BorderLayout bl = (BorderLayout) lm;
            addConstraint = bl.getConstraints(remoteJSP);
        } else if (lm instanceof GridBagLayout) {
            GridBagLayout gbl = (GridBagLayout) lm;
            addConstraint = gbl.getConstraints(remoteJSP);
        }

        // 7) Annule le viewportView du RemoteJScrollPane, pour pouvoir le déplacer.
        vp.setView(null);

        // 8) Retire le remoteJSP de son parent
        parent.remove(remoteJSP);

        // Réajout de la vue avec les mêmes contraintes layout (si BorderLayout ou GridBagLayout)
        // ou à la position z (sinon)
        if (lm instanceof GridBagLayout) {
            // The view takes the scroll pane's place: with the same constraints under GridBag or
            // Border layout, and at the saved index z otherwise.
            parent.add(view, addConstraint);
        } else if (lm instanceof BorderLayout) {
            parent.add(view, addConstraint);
        } else
            parent.add(view, z);

        // The parent's children have changed, so layout and paint are requested explicitly.
        parent.revalidate();
        parent.repaint();
    } // absorbe

    /* BFS, retourne le 1er descendant strict de <c>clazz</c> sous <c>root</c>. */
    private static Component findFirstDescendantOfType(Container root, Class<? extends Component> clazz) {
        Deque<Container> q = new ArrayDeque<>();
        q.add(root);
        while (!q.isEmpty()) {
            Container c = q.removeFirst();
            for (Component child : c.getComponents()) {
                // Children are tested before being queued, so the root is never returned and a
                // shallower match beats a deeper one.
                if (clazz.isInstance(child)) return child;
                if (child instanceof Container cc) q.addLast(cc);
            }
        }
        return null;
    }

    /* BFS sur la totalité du sous-arbre (racine comprise), retourne le premier JScrollPane rencontré. */
    private static JScrollPane findFirstDescendantScrollPane(Component root) {
        Deque<Component> q = new ArrayDeque<>();
        q.add(root);
        while (!q.isEmpty()) {
            Component c = q.removeFirst();
            // Unlike the search above, the root itself is tested, so a root that is already a
            // JScrollPane is returned as is.
            if (c instanceof JScrollPane sp) return sp;
            if (c instanceof Container cont) {
                for (Component kid : cont.getComponents()) q.addLast(kid);
            }
        }
        return null;
    }

} // CvtJScrollPane
