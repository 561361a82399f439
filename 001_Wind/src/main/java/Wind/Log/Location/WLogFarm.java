/*
 * Farm data built on the define 600, 15, with a GPS area and a weather profile. A farm is its own
 * farm, and it takes its mobilisation start date from the wind turbine templates that use it.
 */
package Wind.Log.Location;

import Cvt.Logical.LogDataWithDefine;

import Petri12.Doc.QLogTab;

import Wind.Log.HasFarm;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WLogical;

import java.util.Collection;

public class WLogFarm extends LogDataWithDefine implements WLogical, WithGPSArea, HasFarm {
	public static final String ID_XML = "farm";

	public static final String PROP_WEATHER_PROFILE = "weather_profile";

	/**
	 * Constructeur
	 */
	public WLogFarm() {
		super(600, 15);
	}

	/* (non-Javadoc)
	 * @see Cvt.Logical.LogDataWithDefine#clone()
	 */
	@Override
	public WLogFarm clone() {
		WLogFarm clone = new WLogFarm();
		clone.copy(this);
		return clone;
	}

	/* (non-Javadoc)
	 * @see Wind.Log.HasFarm#getFarm()
	 */
	@Override
	public WLogFarm getFarm() {
		// Returning itself lets HasFarm callers treat a farm like any item that belongs to a farm.
		return this;
	}


	/**
	 * Access to PROP_WEATHER_PROFILE
	 * @return weather profile of the farm
	 */
	public QLogTab getWeatherProfile() {
		return getLogicalUsed(WLogFarm.PROP_WEATHER_PROFILE, QLogTab.class);
	}

	@Override
	public long getMobilisationStartDate() {
		// The result is the earliest date among the templates that reference this farm through
		// "farm". For example, dates 100, 50 and 70 give 50. With no users the result is 0, not
		// Long.MAX_VALUE.
		Collection<WLogWTGTemplate> logs = getParentUsers(WLogWTGTemplate.class, "farm");
		if (logs.isEmpty()) {
			return 0;
		}
		long startDate = Long.MAX_VALUE;
		for (WLogWTGTemplate log : logs) {
			startDate = Math.min(startDate, log.getMobilisationStartDate());
		}
		return startDate;
	}
}
