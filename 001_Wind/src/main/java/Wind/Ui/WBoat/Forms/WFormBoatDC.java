/*
 * Builds the edit form for this vessel log type. Its order is the same as in the other boat forms,
 * except that the mother vessel is chosen from a labelled combo box instead of a panel. All boxes
 * go through one factory before doCreateModifiers runs.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Box.Modifiers.JComboLogModifierFL;
import Cvt.Logical.LogTypeDefine;

import Wind.Log.Vehicule.WithSOV;
import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatDC extends WFormPanel
{
	public WFormBoatDC(LogTypeDefine logTypeDefine)
	{
		super(logTypeDefine);
	}

	@Override public void doCreate()
	{
		var factory = new WLogModifierFactory(logTypeDefine,this);
		//
		createNamePanel(factory, WJComboLogModifierIcon.IconPackage.VEHICLES);
		//
		factory.addWithLbl(new JComboLogModifierFL("mother_vessel",WithSOV.getAllowedTypes()));
		// The location box here is added with a false second argument, unlike in the CTV forms.
		factory.addWithGroup( new WBoatLocation(logTypeDefine), false);
		//
		factory.addWithGroup( new WBoatSchedule(logTypeDefine));
		// Weather
		factory.addWithGroup( new WWeatherConditions(logTypeDefine));
		factory.addWithGroup( new WBoatSpeedLimit(logTypeDefine));
		factory.addWithGroup( new WBoatTaskDuration(logTypeDefine));
		// capacités
		factory.addWithGroup( new WBoatCapacity(logTypeDefine),true,true);

		doCreateModifiers();
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_BOAT_DC";
	}
	@Override
	public String getTitleTips()
	{
		return "MENU_NET_BOAT_DC_TOOLTIP";
	}
}
