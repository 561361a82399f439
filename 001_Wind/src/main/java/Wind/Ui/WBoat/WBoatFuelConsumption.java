/*
 * Creates the fuel consumption panel: doCreate finds the enclosing WFormPanel, binds a
 * WLogModifierFactory to this panel and log type, and then lets doCreateModifiers build the
 * registered modifiers without adding any field itself.
 */
package Wind.Ui.WBoat;

import Cvt.Box.Modifiers.ILogModifierBox;
import Cvt.Box.Modifiers.PanelLogModifierWithDelegates;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;

import javax.swing.SwingUtilities;

public class WBoatFuelConsumption extends PanelLogModifierWithDelegates implements ILogModifierBox {
    private final LogTypeDefine _logTypeDefine;

    public WBoatFuelConsumption(final LogTypeDefine logTypeDefine) {
        this._logTypeDefine = logTypeDefine;
    }

    @Override
    public void doCreate() {
        // The ancestor lookup result is used without a null check, so doCreate must run only after
        // this panel has been placed inside a WFormPanel.
        WFormPanel formPanel = (WFormPanel) SwingUtilities.getAncestorOfClass(WFormPanel.class, this);
        formPanel.isBoxDisplayMode();
        new WLogModifierFactory(this._logTypeDefine, this);
        int x = 0;
        int y = 0;
        this.doCreateModifiers();
    }

    @Override
    public String getTitle() {
        return "FUEL_CONSUMPTION";
    }
}
