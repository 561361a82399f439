/*
 * Builds the edit form for this vessel log type. doCreate adds a name panel with the vehicle
 * icons, then the location, schedule, weather, speed-limit, task-duration and capacity boxes to
 * one factory in display order, and then calls doCreateModifiers.
 */
package Wind.Ui.WBoat.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.Forms.WWeatherConditions;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormBoatCTVonshore extends WFormPanel
{
	public WFormBoatCTVonshore(LogTypeDefine logTypeDefine)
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
		// Returns a resource key, not display text, and is paired with the tooltip key below.
		return "MENU_NET_NEEDED_VESSEL_CTVO";
	}
	@Override
	public String getTitleTips()
	{
		return "MENU_NET_NEEDED_VESSEL_CTVO_TOOLTIP";
	}
}
