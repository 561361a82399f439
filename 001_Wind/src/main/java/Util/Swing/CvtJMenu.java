/*
 * A menu whose label and tooltip are looked up from the stored resource key; refreshUI re-reads
 * both on a language change, and the constructor calls it once.
 */
package Util.Swing;

import Cvt.Res.ResCvt;

import Util.LanguageChangeListener;

import javax.swing.JMenu;

public class CvtJMenu extends JMenu implements LanguageChangeListener {

    protected String _keyName;

    public CvtJMenu(String key) {
        _keyName = key;
        refreshUI();
    }

    /**
     * <code>refreshUI</code> met à jour l'IHM avec des données traduites.
     */
    @Override
    public void refreshUI() {
        String name = ResCvt.getString(_keyName);
        setText(name);
        // When findString gives null for the key plus "_TOOLTIP", the tooltip falls back to the
        // label text.
        String tooltip = ResCvt.findString(_keyName + "_TOOLTIP");
        setToolTipText((tooltip != null) ? tooltip : name);
    }

}
