/*
 * Builds the edit form for a WLogONSSTemplate by adding modifiers in order through one
 * WLogModifierFactory. The order is: name panel with station icons, a "farm" combo, the capacity
 * panel, the template's components set, failure-mode and preventive-maintenance sets, then a
 * filler. doCreateModifiers() is called only after all of them are added.
 */
package Wind.Ui.WStation.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.WLogONSSTemplate;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.WCapacityPanelGeneral;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WStation.Forms.Modifiers.WONSSTemplateLogSetModifier;

@SuppressWarnings("serial")
public class WFormONSSTemplate extends WFormPanel
{
	public WFormONSSTemplate(LogTypeDefine logTypeDefine)
	{
		super(logTypeDefine);
	}
	/**
	 * doCreate casts getLogical() to WLogONSSTemplate twice, so the form must already be bound to
	 * such a logical or a ClassCastException follows.
	 */
	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);
		// Station name and picture
		createNamePanel(factory, WJComboLogModifierIcon.IconPackage.STATIONS);
		factory.addWithLbl(new JComboLogModifierFL("farm", 600));
		// Capacities
		WCapacityPanelGeneral capacityPanel = new WCapacityPanelGeneral(logTypeDefine);
		factory.addWithGroup(capacityPanel, true);
		// Components
		factory.addWithGroup(new WONSSTemplateLogSetModifier(), true, false);
		// Maintenance
		WCriticalFailureLogSetModifier wcritMaintGW = new WCriticalFailureLogSetModifier(
				"failure_modes",
				((WLogONSSTemplate) getLogical()).getFmInhibitedPropByParent(),
				getLogical().getDataType());
		factory.addWithGroup(wcritMaintGW, true, false);
		// Like the failure-mode set above, this modifier gets the template's parent-inhibited
		// property and the logical's data type.
		WPreventiveMaintenanceLogSetModifier wpreventMaintGW = new WPreventiveMaintenanceLogSetModifier(
				"preventive_maintenances",
				((WLogONSSTemplate) getLogical()).getPmInhibitedPropByParent(),
				getLogical().getDataType());
		factory.addWithGroup(wpreventMaintGW, true, false);
		factory.addFiller();
		// Comes last, once every modifier and the filler are in place.
		doCreateModifiers();
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_ONSS_TEMPLATE";
	}
}
