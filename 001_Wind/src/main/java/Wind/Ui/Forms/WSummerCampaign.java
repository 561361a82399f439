/*
 * Summer variant of the helicopter campaign panel. It binds each field of the shared layout to a
 * summer_-prefixed property and supplies the summer title and tooltip resource keys.
 */
package Wind.Ui.Forms;

import Cvt.Logical.LogTypeDefine;

public class WSummerCampaign extends WHeliSubCampaign {

    public WSummerCampaign(LogTypeDefine logTypeDefine) {
        super(logTypeDefine);
    }

    @Override
    public String getTitle() {
        return "HELI_SUMMER_SCHEDULE";
    }

    @Override
    public String getTitleTips() {
        return "HELI_SUMMER_SCHEDULE_TIP";
    }

    @Override
    protected String getStartDateProp() {
        return "summer_start_date";
    }

    @Override
    protected String getMinNbBacklogProp() {
        return "summer_minimum_backlog";
    }

    @Override
    protected String getMinWaveHeightProp() {
        return "summer_minimum_wave_height";
    }

    @Override
    protected String getMinWaveHeightUnitProp() {
        return "summer_minimum_wave_height_unit";
    }

    @Override
    protected String getMinWindSpeedProp() {
        return "summer_minimum_wind_speed";
    }

    @Override
    protected String getMinWindSpeedUnitProp() {
        return "summer_minimum_wind_speed_unit";
    }

}
