/*
 * Adds a waiting-point latitude and longitude to vehicle log types and reads them back as doubles.
 * define registers both properties whenever withWaitingPoint approves the type code, and the two
 * getters fall back to NaN when a coordinate is absent.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtFloat;

public interface WithGPSWaitingPoint {

    String PROP_WAITING_POINT_LATITUDE  = "wp_lat";
    String PROP_WAITING_POINT_LONGITUDE = "wp_long";



    // every data type has a waiting point
    static boolean withWaitingPoint(final int dataType) {
        return true;
    }
    /**
     * Instance form of the check: reads the data type from this cast to Logical and delegates, so
     * it agrees with define for the same type.
     */
    default boolean withWaitingPoint() {
        final Logical logical = (Logical) this;
        return WithGPSWaitingPoint.withWaitingPoint(logical.getDataType());
    }
    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder, final int boatType){
        // When the check passes, two CvtFloat properties with no default supplier are appended.
        // Required and latitude or longitude checkers apply to each, and otherwise the builder is
        // returned unchanged.
        return (WithGPSWaitingPoint.withWaitingPoint(boatType) ? builder.property(LogPropDefine.builder()
                        .key(PROP_WAITING_POINT_LATITUDE)
                        .type(CvtFloat.class)
                        .descKey("WAITING_POINT_LATITUDE")
                        .tipKey("WAITING_POINT_LATITUDE_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.latitudeChecker)
                        .scriptCode("wp_latitude")
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_WAITING_POINT_LONGITUDE)
                        .type(CvtFloat.class)
                        .descKey("WAITING_POINT_LONGITUDE")
                        .tipKey("WAITING_POINT_LONGITUDE_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.longitudeChecker)
                        .scriptCode("wp_longitude")
                        .build()) : builder);
    }
    default double getWaitingPointLatitude() {
        final Logical logical = (Logical) this;
        // NaN is the fallback, so callers should test with Double.isNaN; a comparison with == is
        // false even when both sides are NaN.
        return logical.getFloatProperty(WithGPSWaitingPoint.PROP_WAITING_POINT_LATITUDE, Double.NaN);
    }
    default double getWaitingPointLongitude() {
        final Logical logical = (Logical) this;
        return logical.getFloatProperty(WithGPSWaitingPoint.PROP_WAITING_POINT_LONGITUDE, Double.NaN);
    }
}
