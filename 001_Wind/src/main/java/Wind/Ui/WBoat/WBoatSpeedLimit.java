/*
 * Builds the speed limit section. Each limit is a numeric field at column 0 with a unit combo
 * beside it at column 1, and every unit list comes from SpeedUnit.getUnitsOffShore(). The in-farm
 * limit always fills row 0. The out-farm limit is skipped for data types 612 and 610. The dynamic
 * position approach and remoteness speeds appear only for types that WithDynamicPosition accepts.
 * For 610 with dynamic positioning the rows are in-farm 0, approach 1 and remoteness 2.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Vehicule.WithDynamicPosition;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

public class WBoatSpeedLimit extends PanelLogModifierWithDelegates implements ILogModifierBox {
    private final LogTypeDefine _logTypeDefine;

    public WBoatSpeedLimit(final LogTypeDefine logTypeDefine) {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        // The ancestor lookup result is used directly, so this panel must already sit inside a
        // WFormPanel when doCreate runs.
        WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        formPanel.isBoxDisplayMode();
        WLogModifierFactory factory;
        factory = new WLogModifierFactory(this._logTypeDefine, this);

        int x = 0;
        int y = 0;

        JTFLogModifierFL fl = new JTFLogModifierFL("maxSpeedLimitInFarm");
        x = 0;
        y = 0;

        factory.addWithLbl(fl, x, y);
        factory.addWithBorder(new JComboEnumLogModifier(
                "maxSpeedLimitInFarmUnit",
                SpeedUnit.getUnitsOffShore()), ++x, y);

        // x is reset to 0 before each field, so every limit starts a new row at the first column
        // with its unit at column 1.
        if (_logTypeDefine.getDataType() != 612 &&_logTypeDefine.getDataType() != 610 ) {
            JTFLogModifierFL fl1 = new JTFLogModifierFL("maxSpeedLimitOutFarm");
            x = 0;
            factory.addWithLbl(fl1, x, ++y);

            factory.addWithBorder(new JComboEnumLogModifier(
                    "maxSpeedLimitOutFarmUnit",
                    SpeedUnit.getUnitsOffShore()), ++x, y);
        }
        // Adds two rows, approach then remoteness, each with its own unit property.
        if (WithDynamicPosition.isDefined(this._logTypeDefine.getDataType())) {
            JTFLogModifierFL fl1 = new JTFLogModifierFL("speedDpApproach");
            x = 0;
            factory.addWithLbl(fl1, x, ++y);

            factory.addWithBorder(new JComboEnumLogModifier(
                    "speedDpApproachUnit",
                    SpeedUnit.getUnitsOffShore()), ++x, y);
            JTFLogModifierFL fl2 = new JTFLogModifierFL("speedDpRemoteness");
            x = 0;
            factory.addWithLbl(fl2, x, ++y);

            factory.addWithBorder(new JComboEnumLogModifier(
                    "speedDpRemotenessUnit",
                    SpeedUnit.getUnitsOffShore()), ++x, y);
        }
        this.doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "SPEED_LIMIT";
    }

    @Override
    public String getTitleTips() {
        return "SPEED_LIMIT_TOOLTIP";
    }
}
