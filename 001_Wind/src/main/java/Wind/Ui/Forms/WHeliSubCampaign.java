/*
 * Abstract panel that lays out a helicopter campaign schedule: a start day/month, a minimum
 * backlog, a minimum wave height with its unit, and a minimum wind speed with its unit. Subclasses
 * supply only the six property names, so the same layout can be bound to different property sets.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierDayMonth;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Ui.Component.WLogModifierFactory;

public abstract class WHeliSubCampaign extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;


    public WHeliSubCampaign(final LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        // Each row resets x to 0 and pre-increments y. Value fields go at (0,1), (0,2), (0,3) and
        // (0,4), and the two unit combos sit at x=1 on the wave and wind rows.
        int x = 0, y = 0;
        factory.addWithLbl(new JTFLogModifierDayMonth(getStartDateProp()), x, ++y);
        x = 0;
        factory.addWithLbl(new JTFLogModifierFL(getMinNbBacklogProp()), x, ++y);
        x = 0;
        factory.addWithLbl(new JTFLogModifierFL(getMinWaveHeightProp()), x, ++y);
        factory.addWithBorder(new JComboEnumLogModifier(getMinWaveHeightUnitProp(), RangeUnit.getSmallUnits()), ++x, y);
        x = 0;
        factory.addWithLbl(new JTFLogModifierFL(getMinWindSpeedProp()), x, ++y);
        factory.addWithBorder(new JComboEnumLogModifier(getMinWindSpeedUnitProp(), SpeedUnit.getUnitsOffShore()), ++x, y);
        doCreateModifiers();
    }

    /**
     * doCreate reads each getter once, in declaration order, to bind one field to its property.
     */
    protected abstract String getStartDateProp();
    protected abstract String getMinNbBacklogProp();
    protected abstract String getMinWaveHeightProp();
    protected abstract String getMinWaveHeightUnitProp();
    protected abstract String getMinWindSpeedProp();
    protected abstract String getMinWindSpeedUnitProp();

}
