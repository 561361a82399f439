/*
 * Form with a name that cannot be edited, followed by two log-set groups, failure_modes and
 * preventive_maintenances, and a filler.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JTFLogModifierString;
import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;

public class WFormWTGSubStructure extends WFormPanel {

    public WFormWTGSubStructure(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    public void doCreate() {
        final WLogModifierFactory maker = new WLogModifierFactory(logTypeDefine, this);
        var name = new JTFLogModifierString("Name");
        // The name is shown but cannot be changed in this form.
        name.setModifiable(false);
        maker.addWithLbl(name);
        // Both groups are added with the same two flags, in this order.
        maker.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, true);
        maker.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, true);
        maker.addFiller();
        doCreateModifiers();
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_SUBSTRUCTURE_TEMPLATE";
    }
}
