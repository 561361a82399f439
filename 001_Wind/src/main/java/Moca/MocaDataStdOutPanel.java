/*
 * Output tab with two checkboxes that map to the Moca PrintDelay and Verbose options. copyToCtrl
 * loads them from the options, and copyFromCtrl writes them back together with a fixed OutTab
 * value.
 */
package Moca;

import Moca.Res.ResMoca;

import Util.Exception.DialogException;
import Util.Swing.GBC;

import javax.swing.JCheckBox;
import javax.swing.JPanel;

public class MocaDataStdOutPanel extends MocaDataPanel {

    protected JCheckBox _delais;
    protected JCheckBox _verbose;

    public MocaDataStdOutPanel() {
        super("DLG_DATABOX_TABS_OUTPUT_TITLE");
    }

    @Override
    public void doCreate() {
        int y = 0;
        _delais = new JCheckBox(ResMoca.getString("DLG_DATABOX_DELAIS"), false);
        _verbose = new JCheckBox(ResMoca.getString("DLG_DATABOX_VERBOSE"));

        add(_delais, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));
        add(_verbose, new GBC(0, y++).setAnchor(GBC.WEST).setInsets(1, 5, 1, 5));

        // An empty panel filling both directions takes the leftover space, so the checkboxes stay
        // at the top left.
        add(new JPanel(), new GBC(0, y).setFill(GBC.BOTH).setInsets(1));
    }

    @Override
    public void copyToCtrl() {
        _delais.setSelected(_options.isProperty("Moca", "PrintDelay"));
        _verbose.setSelected(_options.isProperty("Moca", "Verbose"));
    }

    @Override
    public void copyFromCtrl() throws DialogException {
        _options.setProperty("Moca", "Verbose", new Boolean(_verbose.isSelected()));
        // OutTab has no control on this tab and is always written as 1.
        _options.setProperty("Moca", "OutTab", new Long(1L));
        _options.setProperty("Moca", "PrintDelay", new Boolean(_delais.isSelected()));
    }
}
