package Util.Swing;

import Cvt.Action.GrifAbstractAction;
import Cvt.ApplFrame;
import Cvt.Res.ResIcon;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.util.function.BiConsumer;

import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTabbedPane;

/**
 * <code>CvtJTabbedPaneTabRemovable</code> composant JTabbedPane redéfini
 * pour afficher une croix à droite des tabs, dynamiquement (sauf sous FlatLaf, natif).
 */
public class CvtJTabbedPaneTabRemovable extends CvtJTabbedPane {

    private GrifAbstractAction _removeAction;

    /**
     * <code>CvtJTabbedPaneTabRemovable</code> construit une instance.
     * <p>Important: déclarer un GrifAbstractAction removeAction préalablement pour la suite.
     *
     * @param removeAction : action de suppression du tab.
     */
    public CvtJTabbedPaneTabRemovable(GrifAbstractAction removeAction) {
        _removeAction = removeAction;
        // Under FlatLaf the close button comes from the look-and-feel client properties; otherwise
        // insertTab installs a custom header for each tab.
        if (ApplFrame.isFlatLightLaf()) {
            putClientProperty("JTabbedPane.tabClosable", true);
            putClientProperty("JTabbedPane.tabCloseToolTipText", "Close");
            putClientProperty("JTabbedPane.tabCloseCallback", (BiConsumer<JTabbedPane, Integer>) (tabPane, tabIndex) -> {
                // The tab index is ignored and the event is null, so the remove action has to find
                // its target by itself.
                _removeAction.actionPerformed(null);
            });
        }
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        super.insertTab(title, icon, component, tip, index);

        // Uses the remove action's own small icon for the per-tab button.
        if (!ApplFrame.isFlatLightLaf()) {
            Icon actionIcon = (Icon) _removeAction.getValue(Action.SMALL_ICON);
            setTabComponentAt(index, new JTabbedPaneTabComponentRemovable(title,
                    new GrifAbstractAction(_removeAction.getKey(), actionIcon) {
                        // The clicked tab is selected first, so the shared remove action, which
                        // gets no tab index, acts on it. The previous selection is restored
                        // afterwards unless it was the clicked tab.
                        @Override
                        public void actionPerformed(ActionEvent e) {
                            // Assurer que le tab actionné est le tab en cours
                            Component oldSelect = CvtJTabbedPaneTabRemovable.this.getSelectedComponent();

                            // Sélectionner le tab dont la croix a été cliquée
                            CvtJTabbedPaneTabRemovable.this.setSelectedComponent(component);

                            // activer la remove Action
                            _removeAction.actionPerformed(e);

                            // Restaurer la sélection précédente
                            if (oldSelect != component) {
                                CvtJTabbedPaneTabRemovable.this.setSelectedComponent(oldSelect);
                            }
                        }
                    }));
        }
    } // insertTab

    // Classe interne pour le JTabbedPane.setTabComponent(JTabbedPaneTabComponentRemovable)
    private class JTabbedPaneTabComponentRemovable extends CvtJPanel {

        public JTabbedPaneTabComponentRemovable(String title, GrifAbstractAction removeAction) {
            // Configurer le panneau comme étant non opaque
            setOpaque(false);
            setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
            // With weight 100 against 10, the title label takes the extra width and the button
            // stays at its preferred size on the east side.
            add(new JLabel(title), new GBC(0, 0).setInsets(0, 0, 0, 5).setAnchor(GBC.WEST).setWeight(100, 0).setFill(GBC.HORIZONTAL).setAnchor(GBC.CENTER));
            if (removeAction != null) {
                AbstractButton but = removeAction.createButton();
                but.setHideActionText(true);
                but.setBorder(BorderFactory.createEtchedBorder());
                // The button is square at 90% of the icon size; an icon size of 16 gives 14 after
                // int truncation of 14.4.
                but.setPreferredSize(new Dimension((int) (ResIcon.getIconSize() * .9), (int) (ResIcon.getIconSize() * .9)));
                add(but, new GBC(1, 0).setInsets(0, 10, 0, 0).setAnchor(GBC.EAST).setWeight(10, 0).setFill(GBC.NONE).setAnchor(GBC.EAST));
            }
        } // JTabbedPaneTabComponentRemovable

        @Override
        public Dimension getMaximumSize() {
            Dimension size = super.getMaximumSize();
            // The height is pinned to the icon size whatever the children ask for, so the header
            // keeps the same height on every tab.
            size.height = ResIcon.getIconSize();
            return size;
        }

        @Override
        public Dimension getPreferredSize() {
            Dimension size = super.getPreferredSize();
            size.height = ResIcon.getIconSize();
            return size;
        }

    } // JTabbedPaneTabComponentRemovable

} // CvtJTabbedPaneTabRemovable
