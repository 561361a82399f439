package Util.Swing;

import Util.LanguageChangeListener;

import java.awt.Component;
import java.awt.LayoutManager;

import javax.swing.Icon;

public class CvtJPanelWithTitleAndIcon extends CvtJPanel implements LanguageChangeListener, ICvtTabbedablePanel {

    protected String _keyTitle;
    protected Icon _icon;

    /**
     * <code>CvtJPanelWithTitleAndIcon</code> construit une instance.
     */
    public CvtJPanelWithTitleAndIcon() {
    }

    /**
     * <code>CvtJPanelWithTitleAndIcon</code> construit une instance.
     *
     * @param layout : layout à affecter à ce panel.
     */
    public CvtJPanelWithTitleAndIcon(LayoutManager layout) {
        super(layout);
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
        Component[] components = getComponents();
        // Only direct children are refreshed; deeper listeners must pass the refresh on
        // themselves.
        for (Component component : components) {
            if (component instanceof LanguageChangeListener) {
                ((LanguageChangeListener) component).refreshUI();
            }
        }
    }

    /**
     * <code>containsData</code> retourne vrai si le panel comporte des données utiles.
     *
     * @return true si le panel comporte des données utiles.
     */
    @Override
    public boolean containsData() {
        boolean containsData = false;
        Component[] components = getComponents();
        // Any child that is not an ICvtTabbedablePanel counts as data and ends the scan; an empty
        // panel returns false.
        for (Component component : components) {
            if (component instanceof ICvtTabbedablePanel) {
                // |= keeps scanning after a true result, so every tabbable child is still asked.
                containsData |= ((ICvtTabbedablePanel) component).containsData();
            } else {
                return true;
            }
        }
        return containsData;
    }

} // CvtJPanelWithTitleAndIcon
