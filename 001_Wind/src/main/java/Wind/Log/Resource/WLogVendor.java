package Wind.Log.Resource;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithIconCustom;
import Wind.Log.WithWeatherCondition;

/**
 * An external service (vendor) doing whole repairs: number of concurrent tasks, mobilization and
 * demobilization times, work schedule and weather limits.
 */
public class WLogVendor extends LogDataWithDefine implements WLogical, WithCampaign, WithTechnicianSchedule, WithWeatherCondition, WithIconCustom.Log {
	public static final String ID_XML = "vendor";

	public WLogVendor() {
		super(620, 15);
	}

	@Override
	public WLogVendor clone() {
		WLogVendor clone = new WLogVendor();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}
}
