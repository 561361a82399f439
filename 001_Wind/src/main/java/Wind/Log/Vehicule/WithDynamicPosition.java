/*
 * Declares the dynamic-positioning properties that a vehicle log type can carry, and the hooks
 * that add them. define appends eight property definitions to a LogTypeDefine builder. They form
 * four pairs, each a numeric FormatLogicals value (approach distance, approach speed, departure
 * speed, activation time) with a unit enum property that shares its description and tip keys.
 * compilFormat then gives only the four value properties to a FormatLogsCompiler. isDefined tells
 * which data type these properties belong to, and both helpers that take a log cast it to Logical
 * first.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.FormatLogicals.FormatLogsCompiler;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Math.TimeUnit;

import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

/**
 * Implementers must also be Logical objects, because compilFormat casts the log to Logical and
 * throws ClassCastException on anything else.
 */
public interface WithDynamicPosition {

    /**
     * Keys under which the values are stored on the Logical; each value key has a matching
     * "...Unit" key that holds the unit the number is expressed in.
     */
    String PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION = "timeDynamicPositioningActivation";
    String PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION_UNIT = "timeDynamicPositioningActivationUnit";

    String PROP_APPROACH_DISTANCE_DP  = "approachDistanceDp";
    String PROP_APPROACH_DISTANCE_DP_UNIT = "approachDistanceDpUnit";

    String PROP_SPEED_DP_APPROACH = "speedDpApproach";
    String PROP_SPEED_DP_APPROACH_UNIT = "speedDpApproachUnit";

    /**
     * The remoteness pair is exposed to scripts as speed_dp_departure and speed_dp_departure_unit,
     * so its script name differs from its property key.
     */
    String PROP_SPEED_DP_REMOTENESS = "speedDpRemoteness";
    String PROP_SPEED_DP_REMOTENESS_UNIT = "speedDpRemotenessUnit";


    // only data type 613 carries dynamic positioning
    static boolean isDefined(final int dataType) {
        // An exact match on a single code: every other data type, neighbouring codes included,
        // yields false.
        return (dataType == 613);
    }
    /**
     * Registers the four value properties with the compiler, one action per property. The four
     * unit properties are typed as RangeUnit, SpeedUnit and TimeUnit rather than FormatLogicals,
     * and are not passed.
     */
    static void compilFormat(final WithDynamicPosition log, final FormatLogsCompiler lfc){
        final Logical logical = (Logical)log;
        // Each key passed here is one that define declares with type FormatLogicals; a numeric
        // property added to define without a matching line here is never handed to the compiler.
        lfc.action(logical.getFLProperty(WithDynamicPosition.PROP_APPROACH_DISTANCE_DP));
        lfc.action(logical.getFLProperty(WithDynamicPosition.PROP_SPEED_DP_APPROACH));
        lfc.action(logical.getFLProperty(WithDynamicPosition.PROP_SPEED_DP_REMOTENESS));
        lfc.action(logical.getFLProperty(WithDynamicPosition.PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION));
    }

    /**
     * Returns the chained builder so the caller can keep appending; the definitions are added in
     * value-then-unit pairs.
     */
    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder){
        // Validation follows meaning. Distance and activation time must be present and zero or
        // more, so their default "0" passes. The two speeds must be strictly positive, so they
        // default to "1"; a "0" default would fail positiveStrictChecker at once. Unit properties
        // only need a value and default to METER, KNOTS and HOUR. Only value properties get a
        // shortDescKey menu label and are edited through CmdLogModifierFormatLogical, while units
        // change through CmdLogChgDataProperty. All eight set isDefault(false).
        return builder.property(LogPropDefine.builder()
                        .key(PROP_APPROACH_DISTANCE_DP)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("DYNAPOSI_APPROACH_DISTANCE_DP")
                        .tipKey("DYNAPOSI_APPROACH_DISTANCE_DP_TIP")
                        .shortDescKey("MENU_NET_DYNAPOSI_APPROACH_DISTANCE_DP")
                        .scriptCode("approach_distance_dp")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveOrNullChecker)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_APPROACH_DISTANCE_DP_UNIT)
                        .type(RangeUnit.class)
                        .defaultValueSupplier(() -> RangeUnit.METER)
                        .descKey("DYNAPOSI_APPROACH_DISTANCE_DP")
                        .tipKey("DYNAPOSI_APPROACH_DISTANCE_DP_TIP")
                        .scriptCode("approach_distance_dp_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_SPEED_DP_APPROACH)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("1"))
                        .descKey("DYNAPOSI_SPEED_DP")
                        .tipKey("DYNAPOSI_SPEED_DP_TIP")
                        .shortDescKey("MENU_NET_DYNAPOSI_SPEED_DP")
                        .scriptCode("speed_dp_approach")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveStrictChecker)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_SPEED_DP_APPROACH_UNIT)
                        .type(SpeedUnit.class)
                        .defaultValueSupplier(() -> SpeedUnit.KNOTS)
                        .descKey("DYNAPOSI_SPEED_DP")
                        .tipKey("DYNAPOSI_SPEED_DP_TIP")
                        .scriptCode("speed_dp_approach_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_SPEED_DP_REMOTENESS)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("1"))
                        .descKey("DYNAPOSI_SPEED_DP_R")
                        .tipKey("DYNAPOSI_SPEED_DP_R_TIP")
                        .scriptCode("speed_dp_departure")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveStrictChecker)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_SPEED_DP_REMOTENESS_UNIT)
                        .type(SpeedUnit.class)
                        .defaultValueSupplier(() -> SpeedUnit.KNOTS)
                        .descKey("DYNAPOSI_SPEED_DP_R")
                        .tipKey("DYNAPOSI_SPEED_DP_R_TIP")
                        .scriptCode("speed_dp_departure_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                        .tipKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP")
                        .shortDescKey("MENU_NET_DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                        .scriptCode("time_dynamic_positioning_activation")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .valueChecker(ValueChecker.positiveOrNullChecker)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_TIME_DYNAMIC_POSITIONING_ACTIVATION_UNIT)
                        .type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.HOUR)
                        .descKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION")
                        .tipKey("DYNAPOSI_TIME_DYNAMIC_POSITIONING_ACTIVATION_TIP")
                        .scriptCode("time_dynamic_positioning_activation_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker)
                        .isDefault(false)
                        .build());
    }
}
