/*
 * Declares the seasonal campaign properties for a logical type: a boolean switch plus five
 * sub-properties for start, duration with its unit, and delay with its unit. The value checker on
 * each sub-property, except the anterior-date check on the start, returns at once unless the
 * seasonal flag is true. So non-seasonal logicals may leave these empty without errors.
 * getSeasonalSubProp lists the five sub-property keys together.
 */
package Wind.Log;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;

import Wind.Doc.WLogDefineFactory;

import java.util.List;

public interface WithCampaign {

    String PROP_SEASONAL = "seasonal";
    String PROP_START_SEASON = "start_season";
    String PROP_DURATION_SEASON = "duration_season";
    String PROP_DURATION_SEASON_UNIT = "duration_season_unit";

    String PROP_DELAY_SEASON = "delay_season";
    String PROP_DELAY_SEASON_UNIT = "delay_season_unit";

    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
        // Six properties are added in order and the same builder is returned for chaining.
        builder
                .property(LogPropDefine.builder()
                        .key(PROP_SEASONAL)
                        .defaultValueSupplier(() -> CvtBool.False)
                        .type(CvtBool.class)
                        .descKey("TECHNICIAN_SEASONAL")
                        .tipKey("TECHNICIAN_SEASONAL_TIP")
                        .scriptCode("seasonal")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_START_SEASON)
                        .type(CvtLong.class)
                        .descKey("TECHNICIAN_START_SEASON")
                        .tipKey("TECHNICIAN_START_SEASON_TIP")
                        .scriptCode("start")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
                        .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                            // When not seasonal the start may be empty, because the required check
                            // is never reached.
                            if (!log.getBoolProperty(PROP_SEASONAL)) {
                                return;
                            }
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        })
                        .valueChecker(WLogDefineFactory.ANTERIOR_DATE_VALUE_CHECKER)
                        .stringToLogConverter(WLogDefineFactory::convertDateString)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_DURATION_SEASON)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("6"))
                        .descKey("DURATION_SEASON")
                        .tipKey("DURATION_SEASON_TIP")
                        .scriptCode("duration")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                            if (!log.getBoolProperty(PROP_SEASONAL)) {
                                return;
                            }
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                            // The duration must be strictly above 0, while the delay below only
                            // needs to be 0 or more.
                            ValueChecker.positiveStrictChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        })
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_DURATION_SEASON_UNIT)
                        .type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.MONTH)
                        .descKey("DURATION_SEASON")
                        .tipKey("DURATION_SEASON_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode("duration_unit")
                        .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                            if (!log.getBoolProperty(PROP_SEASONAL)) {
                                return;
                            }
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        })
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_DELAY_SEASON)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("1"))
                        .descKey("DELAY_SEASON")
                        .tipKey("DELAY_SEASON_TIP")
                        .scriptCode(PROP_DELAY_SEASON.substring(0, PROP_START_SEASON.indexOf('_')))
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                            if (!log.getBoolProperty(PROP_SEASONAL)) {
                                return;
                            }
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                            // A delay of 0 passes here, unlike the duration, which must be
                            // strictly positive.
                            ValueChecker.positiveOrNullChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        })
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_DELAY_SEASON_UNIT)
                        .type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.YEAR)
                        .descKey("DELAY_SEASON")
                        .tipKey("DELAY_SEASON_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode(PROP_DELAY_SEASON_UNIT.substring(0, PROP_START_SEASON.indexOf('_')) + "_unit")
                        .valueChecker((evaluateHelper, log, value, propDescKeyForUser) -> {
                            if (!log.getBoolProperty(PROP_SEASONAL)) {
                                return;
                            }
                            ValueChecker.requiredChecker.check(evaluateHelper, log, value, propDescKeyForUser);
                        })
                        .build());
        return builder;
    }

    static List<String> getSeasonalSubProp() {
        // Returns an immutable list in the order start, delay, duration, delay unit, duration
        // unit. The seasonal flag itself is not included.
        return List.of(PROP_START_SEASON, PROP_DELAY_SEASON, PROP_DURATION_SEASON, PROP_DELAY_SEASON_UNIT, PROP_DURATION_SEASON_UNIT);
    }
}
