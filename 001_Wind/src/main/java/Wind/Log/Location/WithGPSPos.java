/*
 * Gives a logical a latitude and longitude stored as float properties, which read as NaN when
 * unset. The static define registers both properties with range checkers, and makes them required
 * unless asked otherwise.
 */
package Wind.Log.Location;

import Cvt.Check.ValueChecker;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;

import Wind.Cmd.WCmdLogChgDataProperty;

public interface WithGPSPos {
	public static final String PROP_GPS_LONGITUDE = "long";
	public static final String PROP_GPS_LATITUDE = "lat";

	/**
	 * The latitude and longitude getters return NaN when the property is unset.
	 */
	default double getLatitude() {
		return ((Logical) this).getFloatProperty(PROP_GPS_LATITUDE, Double.NaN);
	}

	default double getLongitude() {
		return ((Logical) this).getFloatProperty(PROP_GPS_LONGITUDE, Double.NaN);
	}

	/**
	 * Define GPS position of logical object.
	 * @param builder
	 * @param required
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, boolean required) {
		// Both properties start with the required checker followed by a range checker.
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_LATITUDE).type(CvtFloat.class)
				.descKey("GPS_LATITUDE").tipKey("GPS_LATITUDE_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("latitude").valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.latitudeChecker).build());
		builder.property(LogPropDefine.builder()
				.key(PROP_GPS_LONGITUDE).type(CvtFloat.class)
				.descKey("GPS_LONGITUDE").tipKey("GPS_LONGITUDE_TIP").cmdLogModifierClass(WCmdLogChgDataProperty.class)
				.scriptCode("longitude").valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.longitudeChecker).build());
		// For an optional position, each property is rebuilt with its checkers cleared and only
		// the range checker added back, which drops the required checker.
		if (!required) {
			builder.property(builder.getPropertyBuilder(PROP_GPS_LATITUDE).clearValueCheckers().valueChecker(ValueChecker.latitudeChecker).build());
			builder.property(builder.getPropertyBuilder(PROP_GPS_LONGITUDE).clearValueCheckers().valueChecker(ValueChecker.longitudeChecker).build());
		}
		return builder;
	}

}
