/*
 * Lays out a cable template editor and leaves the cable type to subclasses. doCreate builds the
 * name panel with cable icons, then a group that pairs nominal capacity with its power unit. It
 * then adds the template's cable table for getCableType(), the failure mode and preventive
 * maintenance sets, and a filler, and only then calls doCreateModifiers.
 */
package Wind.Ui.WCable.Forms;

import Cvt.Box.Modifiers.JComboEnumLogModifier;
import Cvt.Box.Modifiers.JTFLogModifierFL;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Cable.WLogCableTemplate;
import Wind.Math.PowerUnit;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.Modifiers.WCriticalFailureLogSetModifier;
import Wind.Ui.Forms.Modifiers.WPreventiveMaintenanceLogSetModifier;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WCable.Forms.Modifiers.WCableTemplateLogSetModifier;

public abstract class WFormCableTemplate extends WFormPanel
{
	protected WFormCableTemplate(LogTypeDefine typeDef)
	{
		super(typeDef);
	}

	@Override
	public void doCreate()
	{
		WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

		createNamePanel(factory, WJComboLogModifierIcon.IconPackage.CABLES);

		factory.createGroup();
		factory.addWithLbl(new JTFLogModifierFL("nominal_capacity"), 0, 0);
		factory.addWithBorder(new JComboEnumLogModifier<>("nominal_capacity_unit", PowerUnit.getUnits()), 1, 0);
		factory.endGroup();

		// getCableType is called here, during doCreate, so a subclass must be able to answer it at
		// that point.
		factory.addWithGroup(new WCableTemplateLogSetModifier(getCableType()), true, false);

		// Casts the edited logical to WLogCableTemplate to read which failure mode and maintenance
		// properties its parent inhibits; a logical of any other type fails here.
		factory.addWithGroup(new WCriticalFailureLogSetModifier("failure_modes", ((WLogCableTemplate) getLogical()).getFmInhibitedPropByParent(), getLogical().getDataType()), true, false);
		factory.addWithGroup(new WPreventiveMaintenanceLogSetModifier("preventive_maintenances", ((WLogCableTemplate) getLogical()).getPmInhibitedPropByParent(), getLogical().getDataType()), true, false);
		factory.addFiller();
		// Runs after every modifier has been added to the factory.
		doCreateModifiers();

	}

	@Override
	public boolean isBoxDisplayMode()
	{
		return super.isBoxDisplayMode();
	}

	/**
	 * Chooses which cable type the template's cable table edits and creates.
	 */
	protected abstract WLogCableTemplate.Type getCableType();

}
