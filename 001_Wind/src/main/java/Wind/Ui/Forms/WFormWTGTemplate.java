/*
 * Builds the edit form for a turbine template: a name row, a farm combo, a general panel, then
 * grouped sets for the template, critical failures and preventive maintenance. The farm combo and
 * the general panel are linked both ways. A user change of farm asks the general panel to refresh
 * its production summary. The general panel reads the weather profile through a supplier that
 * looks up the farm selected at the moment it is called.
 */
package Wind.Ui.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.Modifiers.WTGTemplateLogSetModifier;

public class WFormWTGTemplate extends WFormPanel {

    public WFormWTGTemplate(LogTypeDefine typeDef) {
        super(typeDef);
    }

    @Override
    public String getTitleKey() {
        return "MENU_NET_TURBINE_TEMPLATE";
    }

    private WTGPanelGeneral _wtgPanelGeneral;

    @Override
    public void doCreate() {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);
        createNamePanel(factory, WJComboLogModifierIcon.IconPackage.TURBINES);
        final JComboLogModifierFL comboFarm = new JComboLogModifierFL("farm", 600);
        // The listener is registered before _wtgPanelGeneral is assigned, so updateProductionPanel
        // checks it for null.
        comboFarm.addUserActionListener(e -> updateProductionPanel());
        factory.addWithLbl(comboFarm);
        // A method reference is passed instead of a value, so each refresh reads the farm selected
        // at that time rather than the one selected at creation.
        _wtgPanelGeneral = new WTGPanelGeneral(logTypeDefine, this::getWeatherProfile);
        factory.addWithGroup(_wtgPanelGeneral, true);
        factory.addWithGroup(new WTGTemplateLogSetModifier(), true, false);
        factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes"), true, false);
        factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances"), true, false);
        factory.addFiller();
        doCreateModifiers();
    }

    private void updateProductionPanel(){
        if(_wtgPanelGeneral != null){
            _wtgPanelGeneral.updateProductionPanel();
        }
    }

    /**
     * Follows the selected farm's weather_profile property to its first logical. It yields null
     * when no farm is selected or the farm has no such property.
     */
    private Logical getWeatherProfile(){
        // This cast relies on the "farm" modifier being the combo added in doCreate, so doCreate
        // must have run first.
        final JComboLogModifierFL comboFarm = (JComboLogModifierFL) getModifierForProp("farm").getModifier();
        final Logical farm = comboFarm.getSelectedLog();
        final FormatLogicals fl = farm == null? null : farm.getFLProperty("weather_profile");
        return fl == null? null : fl.getFirstLogical();
    }
}
