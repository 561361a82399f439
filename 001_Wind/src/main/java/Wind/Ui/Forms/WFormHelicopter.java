/*
 * Edit form for a helicopter, made up of a name panel plus the location, mother-vessel, schedule,
 * speed-limit, task-duration and capacity panels from the WBoat package, with the weather and
 * summer and winter campaign panels in between. Each panel is added as its own group in a fixed
 * top-to-bottom order.
 */
package Wind.Ui.Forms;

import Cvt.Logical.LogTypeDefine;

import Wind.Ui.Component.WJComboLogModifierIcon;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.WBoat.WBoatCapacity;
import Wind.Ui.WBoat.WBoatLocation;
import Wind.Ui.WBoat.WBoatMotherVesselsPanel;
import Wind.Ui.WBoat.WBoatSchedule;
import Wind.Ui.WBoat.WBoatSpeedLimit;
import Wind.Ui.WBoat.WBoatTaskDuration;

public class WFormHelicopter extends WFormPanel
{
    public WFormHelicopter(LogTypeDefine typeDef)
    {
        super(typeDef);
    }

    @Override
    public void doCreate()
    {
        WLogModifierFactory factory = new WLogModifierFactory(logTypeDefine, this);

        // The name panel takes its icon choices from the vehicle icon package.
        this.createNamePanel(factory, WJComboLogModifierIcon.IconPackage.VEHICLES);

        factory.addWithGroup(new WBoatLocation(this.logTypeDefine));

        factory.addWithGroup(new WBoatMotherVesselsPanel(this.logTypeDefine));

        factory.addWithGroup(new WBoatSchedule(this.logTypeDefine));

        factory.addWithGroup(new WWeatherConditions(this.logTypeDefine));

        factory.addWithGroup(new WSummerCampaign(this.logTypeDefine));

        factory.addWithGroup(new WWinterCampaign(this.logTypeDefine));

        factory.addWithGroup(new WBoatSpeedLimit(logTypeDefine));

        factory.addWithGroup(new WBoatTaskDuration(logTypeDefine));

        factory.addWithGroup(new WBoatCapacity(logTypeDefine), true, true);

        // Called only after every group is added, so the modifiers of all panels get created.
        this.doCreateModifiers();
    }

    @Override
    public String getTitleKey()
    {
        return "MENU_NET_HELICOPTER";
    }
}
