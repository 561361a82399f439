/*
 * Builds the edit form for a cable logical. Its fields are the name, the downstream and upstream
 * endpoint combos, an entered length with its unit, and a read-only calculated length with a
 * button that copies the calculated value into the entered length. doCreate lays the controls out
 * through a WLogModifierFactory on a grid whose row counter y grows by one per row, and it calls
 * doCreateModifiers last. copyToCtrl lets the base class fill the bound controls first, then
 * writes the calculated length, in metres, into the display field, which is bound to no property.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.Swing.CvtJTextField;
import Util.Swing.GBC;

import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WithCable;
import Wind.Math.RangeUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.WCable.Tables.WModelTableCableDst;
import Wind.Ui.WCable.Tables.WModelTableCableSrc;

import java.awt.GridBagConstraints;

import javax.swing.JButton;
import javax.swing.ListCellRenderer;

public class WFormCable extends WFormPanel
{

    /**
     * Display-only field with no property behind it; its text is set only by copyToCtrl, so it
     * never feeds back into the logical.
     */
    private CvtJTextField lengthCtrl;
    private JButton btnUpdate;

    public WFormCable(LogTypeDefine typeDef)
    {
        super(typeDef);
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

        JTFLogModifierString string = new JTFLogModifierString("Name");
        int x = 0, y = 0;
        factory.addWithLbl(string, x, y, 2, 1);
        // downstream id
        JComboLogModifierFL cbo = new JComboLogModifierFL("downstream", WithCable.DATATYPES_WITH_CABLE) {
            @Override
            public ListCellRenderer<? super Logical> getRenderer()
            {
                // The downstream endpoint draws its entries with the destination-table renderer,
                // and the upstream combo below uses the source-table renderer, so each list
                // matches its matching table view.
                return WModelTableCableDst.getRenderer();
            }
        };
        x = 0;
        // ++y starts a new row, and the span of two columns keeps the combo as wide as the name
        // field above it.
        factory.addWithLbl(cbo, x, ++y, 2, 1);
        // upstream id
        cbo = new JComboLogModifierFL("upstream", WithCable.DATATYPES_WITH_CABLE) {
            @Override
            public ListCellRenderer<? super Logical> getRenderer()
            {
                return WModelTableCableSrc.getRenderer();
            }
        };
        x = 0;
        factory.addWithLbl(cbo, x, ++y, 2, 1);

        JTFLogModifierFL length = new JTFLogModifierFL("length");
        x = 0;
        factory.addWithLbl(length, x, ++y);
        // The unit combo shares the length row in the next column, so the number and its unit sit
        // side by side.
        factory.addWithBorder(new JComboEnumLogModifier("length_unit", RangeUnit.getUnitsOnShore()), ++x, y);

        lengthCtrl = new CvtJTextField();
        lengthCtrl.setEditable(false);
        lengthCtrl.setEnabled(false);
        // Placed in column 0 of a new row, with the button added in column 1 of that same row
        // below.
        factory.addWithLbl(this, lengthCtrl, true, "CABLE_LENGTH_CALCULATED", "CABLE_LENGTH_CALCULATED_TIP", 0, ++y, 1, 1);
        btnUpdate = new JButton(ResIcon.getIcon("DOWNLOAD_UP"));
        btnUpdate.setToolTipText(ResCvt.getString("CABLE_LENGTH_CALCULATED_ACTION_TIP"));
        btnUpdate.addActionListener((l) -> {
            // The modifier is looked up by property name, which works only once doCreateModifiers
            // has registered it at the end of doCreate; the cast relies on "length" being the
            // JTFLogModifierFL created above.
            JTFLogModifierFL mod = (JTFLogModifierFL) this.getModifierForProp("length").getModifier();
            Logical log = this._log;
            // When the form holds anything other than a WLogCable, the click does nothing.
            if (log instanceof WLogCable) {
                WLogCable cable = (WLogCable) log;
                mod.setText(Double.toString(cable.getCalculatedLength()));
                JComboEnumLogModifier modUnit = (JComboEnumLogModifier) this.getModifierForProp("length_unit").getModifier();
                // The calculated length is a metre value, the same unit copyToCtrl shows, so the
                // unit combo is forced to METER to keep the copied number and its unit consistent.
                modUnit.setSelectedItem(RangeUnit.METER);
                this.repaint();
                return;
            }
        });
        // No fill and zero weight keep the button at its natural size, left-aligned next to the
        // calculated field.
        factory.add(btnUpdate, new GBC(1, y).setFill(GridBagConstraints.NONE).setWeight(0., 0.).setAnchor(GridBagConstraints.WEST));
        factory.addFiller();

        // doit etre appelé apres que tout soit cree
        this.doCreateModifiers();
    }

    @Override
    public void copyToCtrl()
    {
        super.copyToCtrl();

        Logical _log = this._log;
        if (_log instanceof WLogCable) {
            WLogCable cable = (WLogCable) _log;
            // For a calculated length of 1250.0 the field shows "1250.0", a space, then the
            // description of RangeUnit.METER.
            String len = Double.toString(cable.getCalculatedLength());
            String txtValue = len + " " + RangeUnit.METER.getDesc();
            lengthCtrl.setText(txtValue);
            return;
        }
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_CABLE";
    }
};
