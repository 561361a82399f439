/*
 * Row of five checkboxes, one per vessel kind property, at columns 0 to 4 of row 0.
 * WResourcesNeeded embeds it and shows it only for the technicians-and-spares resource type.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.JCheckBoxLogModifier;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;

public class WVesselsNeeded extends PanelLogModifierWithDelegates implements ILogModifierBox {

    private final LogTypeDefine _logTypeDefine;

    public WVesselsNeeded(final LogTypeDefine logTypeDefine) {
        _logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory factory = new WLogModifierFactory(_logTypeDefine, this);
        JCheckBoxLogModifier modifier = new JCheckBoxLogModifier("neededVesselSOV");
        int x = 0 , y = 0;
        factory.addWithLbl(modifier, x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselDC"), ++x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselCTVO"), ++x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselCTVM"), ++x, y);
        factory.addWithLbl(new JCheckBoxLogModifier("neededVesselHeli"), ++x, y);
        doCreateModifiers();
    }

    /**
     * WResourcesNeeded passes this key as both the group title and its tooltip key.
     */
    @Override
    public String getTitle() {
        return "VESSELS_NEEDED";
    }

    @Override
    public String getTitleTips() {
        return "VESSELS_NEEDED_TOOLTIP";
    }

}
