/*
 * Builds the edit form for this vessel log type. doCreate adds a name panel with the vehicle icon
 * set, then the location, mother-vessel, schedule, weather, speed-limit, task-duration and
 * capacity boxes to one factory in display order, and finally calls doCreateModifiers.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatMotherVesselsPanel;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatCTVmixed extends WFormPanel
{
	public WFormBoatCTVmixed(LogTypeDefine logTypeDefine)
	{
		super(logTypeDefine);
	}

	@Override public void doCreate()
	{
		var factory = new WLogModifierFactory(logTypeDefine,this);
		//
		createNamePanel(factory, WJComboLogModifierIcon.IconPackage.VEHICLES);
		//
		factory.addWithGroup( new WBoatLocation(logTypeDefine));
		// This form adds a mother-vessel panel right after the location box, which the onshore
		// form does not.
		factory.addWithGroup( new WBoatMotherVesselsPanel(logTypeDefine));
		//
		factory.addWithGroup( new WBoatSchedule(logTypeDefine));
		// Weather
		factory.addWithGroup( new WWeatherConditions(logTypeDefine));
		factory.addWithGroup( new WBoatSpeedLimit(logTypeDefine));
		factory.addWithGroup( new WBoatTaskDuration(logTypeDefine));
		
		// capacités
		factory.addWithGroup( new WBoatCapacity(logTypeDefine),true,true);

		// This call comes after every box has been handed to the factory.
		doCreateModifiers();
	}

	@Override
	public String getTitleKey()
	{
		return "MENU_NET_NEEDED_VESSEL_CTVM";
	}
	@Override
	public String getTitleTips()
	{
		return "MENU_NET_NEEDED_VESSEL_CTVM_TOOLTIP";
	}
}
