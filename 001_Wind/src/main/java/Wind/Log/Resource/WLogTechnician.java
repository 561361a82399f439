package Wind.Log.Resource;

import Cvt.Logical.LogDataWithDefine;

import Wind.Log.WLogical;
import Wind.Log.WithCampaign;
import Wind.Log.WithIconCustom;

/**
 * A team of technicians of one type, based in a port ("location") or on a vessel ("vessel"). It is
 * drawn as a miniature on its port.
 */
public class WLogTechnician extends LogDataWithDefine implements WLogical, WithCampaign, WithTechnicianSchedule, WithIconCustom.Log {
	public static final String ID_XML = "tech";

	public WLogTechnician() {
		super(618, 15);
	}

	@Override
	public WLogTechnician clone() {
		WLogTechnician clone = new WLogTechnician();
		clone.copy(this);
		return clone;
	}

	@Override
	public long getMobilisationStartDate() {
		return getLongProperty(PROP_SCHEDULE_START_DATE, 0L);
	}
}
