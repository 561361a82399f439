/*
 * Winter variant of WHeliSubCampaign: each override returns the winter-prefixed property name for
 * the start date, minimum backlog, wave height, wind speed and their units, along with the winter
 * title and tip strings.
 */
package Wind.Ui.Forms;

import Cvt.Logical.LogTypeDefine;

public class WWinterCampaign extends WHeliSubCampaign {

    public WWinterCampaign(LogTypeDefine logTypeDefine) {
        super(logTypeDefine);
    }

    @Override
    protected String getStartDateProp() {
        return "winter_start_date";
    }

    @Override
    protected String getMinNbBacklogProp() {
        return "winter_minimum_backlog";
    }

    @Override
    protected String getMinWaveHeightProp() {
        return "winter_minimum_wave_height";
    }

    @Override
    protected String getMinWaveHeightUnitProp() {
        return "winter_minimum_wave_height_unit";
    }

    @Override
    protected String getMinWindSpeedProp() {
        return "winter_minimum_wind_speed";
    }

    @Override
    protected String getMinWindSpeedUnitProp() {
        return "winter_minimum_wind_speed_unit";
    }

    @Override
    public String getTitle() {
        // Returned as a key string, in the same way as the other panels' titles.
        return "HELI_WINTER_SCHEDULE";
    }

    @Override
    public String getTitleTips() {
        return "HELI_WINTER_SCHEDULE_TIP";
    }
}
