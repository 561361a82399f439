package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Color;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JScrollBar;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

public class CvtJTabbedPane extends JTabbedPane implements ICvtTabbedablePanel, LanguageChangeListener {

    protected String _keyTitle;
    protected Icon _icon;

    /**
     * <code>CvtJTabbedPane</code> construit une instance pour des tabs.
     */
    public CvtJTabbedPane() {
        // Tabs stay on one row and scroll instead of wrapping into several rows.
        setTabLayoutPolicy(SCROLL_TAB_LAYOUT);
    }

    public void setMouseWheelAdapter() {
        // Each call adds another listener, so calling it twice moves the bar twice per wheel
        // event.
        addMouseWheelListener(e -> {
            // Moteur de scroll
            JScrollPane parentScroll = (JScrollPane) SwingUtilities.getAncestorOfClass(JScrollPane.class, this);
            if (parentScroll != null) {
                JScrollBar verticalBar = parentScroll.getVerticalScrollBar();
                // Calculer le déplacement basé sur l'incrémentation unitaire
                int units = e.getUnitsToScroll() * verticalBar.getUnitIncrement();

                // Appliquer le déplacement à la scrollbar
                int newValue = verticalBar.getValue() + units;
                // Example: 3 units at an increment of 16 move the bar 48 pixels. The bar's model
                // clamps values outside its range.
                verticalBar.setValue(newValue);
            }
        });
    }

    @Override
    public final String getKeyTitle() {
        return _keyTitle;
    }

    @Override
    public final void setKeyTitle(String title) {
        _keyTitle = title;
    }

    @Override
    public final Icon getIcon() {
        return _icon;
    }

    @Override
    public final void setIcon(Icon icon) {
        _icon = icon;
    }

    /**
     * <code>refreshUI</code> met à jour l'IHM avec des données traduites.
     */
    @Override
    public void refreshUI() {
        // Boucles à travers tous les onglets
        for (int i = 0; i < getTabCount(); i++) {
            // The tab content is refreshed (getTabComponentAt would give the header, null for a
            // plain title).
            Component comp = getComponentAt(i);
            if (comp instanceof LanguageChangeListener) {
                ((LanguageChangeListener) comp).refreshUI();
            }
        }
    }

    @Override
    public final void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        for (int i = 0; i < getComponentCount(); i++) {
            Component comp = getComponent(i);
            // Box.Filler children keep their own enabled state.
            if (comp != null && !(comp instanceof Box.Filler)) {
                comp.setEnabled(enabled);
            }
        }
    }

    @Override
    public Component add(String title, Component component) {
        // Assertions only run with -ea; without them, a null component is handed to JTabbedPane
        // unchanged.
        assert component != null;
        return super.add(title, component);
    }

    @Override
    public void insertTab(String title, Icon icon, Component component, String tip, int index) {
        assert component != null;
        super.insertTab(title, icon, component, tip, index);
    }

    /**
     * <code>containsData</code> retourne vrai si le panel comporte des données utiles.
     *
     * @return true si le panel comporte des données utiles.
     */
    @Override
    public boolean containsData() {
        boolean containsData = false;
        for (int i = 0; i < getTabCount(); i++) {
            Component comp = getTabComponentAt(i);
            // A tab without a custom header counts as data. A Box.Filler header counts as nothing,
            // and any other header counts as data.
            if (comp != null && comp instanceof ICvtTabbedablePanel) {
                containsData |= ((ICvtTabbedablePanel) comp).containsData();
            } else if (comp == null || !(comp instanceof Box.Filler)) {
                return true;
            }
        }
        return containsData;
    }

    /**
     * <code>addTabSeperator</code> ajoute un séparateur entre deux onglets.
     *
     * @param orientation : orientation si BoxLayout.X_AXIS, alors horizontal.
     */
    public void addTabSeperator(final int orientation) {
        // Inserer une cellule de séparation à la fin
        super.insertTab(null, null, null, null, getTabCount());

        // Charger l'image correspondante au séparateur
        setTabComponentAt(getTabCount() - 1, new JLabel(new Icon() {
            @Override
            public void paintIcon(Component c, Graphics g, int x, int y) {
                Graphics2D g2d = (Graphics2D) g;
                g2d.setColor(Color.LIGHT_GRAY);
                if (orientation == BoxLayout.X_AXIS) {
                    // The line spans the width of the host component c, not just the 25-pixel
                    // icon.
                    g2d.drawLine(x, y + getIconHeight() / 2, x + c.getWidth(), y + getIconHeight() / 2);
                } else {
                    g2d.drawLine(x + getIconWidth() / 2, y, x + getIconWidth() / 2, y + c.getHeight());
                }
            }

            @Override
            public int getIconWidth() {
                // The icon is 25x10 for X_AXIS and 10x25 otherwise.
                return (orientation == BoxLayout.X_AXIS) ? 25 : 10;
            }

            @Override
            public int getIconHeight() {
                return (orientation == BoxLayout.X_AXIS) ? 10 : 25;
            }
        }));
        // The tab was inserted through super.insertTab with a null component, which bypasses the
        // assertion and any subclass insertTab override. It is disabled so a click cannot select
        // it.
        setEnabledAt(getTabCount() - 1, false);
    } // addTabSeperator

    @Override
    public void setSelectedIndex(int index) {
        // Empêcher l'activation du séparateur
        Component comp = getTabComponentAt(index);
        // A tab whose header is a Box.Filler is not selected: selection moves right, or left when
        // it is the last tab, and recurses until it reaches another tab. A lone tab is selected
        // anyway.
        if (comp != null && comp instanceof Box.Filler) {
            // Essayer de définir l'onglet à droite
            if (index + 1 < getTabCount()) {
                setSelectedIndex(index + 1);
            } else if (index - 1 >= 0) {
                // il n'y a pas d'onglet à droite, retour tab précédent.
                setSelectedIndex(index - 1);
            } else {
                // et s'il y a 1 seul onglet :)
                super.setSelectedIndex(index);
            }
        } else {
            // Utiliser le comportement par défaut
            super.setSelectedIndex(index);
        }
    }

} // CvtJTabbedPane
