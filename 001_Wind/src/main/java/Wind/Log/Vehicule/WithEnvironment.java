/*
 * Declares the right-whale restriction properties for a vehicle log type: a speed limit, a
 * corridor impact distance, and a season start and end. Each is a numeric FormatLogicals value
 * stored with a companion unit enum. define appends these eight definitions to a LogTypeDefine
 * builder, and compilFormat passes only the four value properties to a FormatLogsCompiler. Unlike
 * the dynamic-positioning properties, none of these definitions attaches a value checker, so they
 * put no required or sign rule on the values.
 */
package Wind.Log.Vehicule;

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
import Wind.Ui.Tables.Delegate.WModelTableLogPropUnit;

/**
 * compilFormat casts the log to Logical, so an implementer that is not a Logical throws
 * ClassCastException there.
 */
public interface WithEnvironment {

    /**
     * Each value key is paired with a "...Unit" key, and the two definitions of a pair share one
     * descKey and tipKey.
     */
    String PROP_RIGHT_WHALE_SPEED_LIMIT = "rightWhaleSpeedLimit";
    String PROP_RIGHT_WHALE_SPEED_LIMIT_UNIT = "rightWhaleSpeedLimitUnit";

    /**
     * The corridor distance uses RangeUnit like the dynamic-positioning approach distance, but
     * defaults to KILOMETER instead of METER.
     */
    String PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT = "rightWhaleCorridorKmImpact";
    String PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT_UNIT = "rightWhaleCorridorKmImpactUnit";

    /**
     * Start and end are separate amounts, each defaulting to "0" with unit HOUR, so a log left at
     * its defaults has start and end both at zero.
     */
    String PROP_RIGHT_WHALE_START_SEASON = "rightWhaleStartSeason";
    String PROP_RIGHT_WHALE_START_SEASON_UNIT = "rightWhaleStartSeasonUnit";

    String PROP_RIGHT_WHALE_END_SEASON = "rightWhaleEndSeason";
    String PROP_RIGHT_WHALE_END_SEASON_UNIT = "rightWhaleEndSeasonUnit";

    /**
     * Passes the four value properties to the compiler, one action each and in the same order that
     * define declares them; the enum-typed unit properties are left out.
     */
    static void compilFormat(final WithEnvironment log, final FormatLogsCompiler lfc){
        final Logical logical = (Logical) log;
        // A new FormatLogicals property added to define must also get an action here, or its
        // format is not compiled with the log.
        lfc.action(logical.getFLProperty(WithEnvironment.PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT));
        lfc.action(logical.getFLProperty(WithEnvironment.PROP_RIGHT_WHALE_END_SEASON));
        lfc.action(logical.getFLProperty(WithEnvironment.PROP_RIGHT_WHALE_SPEED_LIMIT));
        lfc.action(logical.getFLProperty(WithEnvironment.PROP_RIGHT_WHALE_START_SEASON));
    }

    /**
     * Returns the chained builder for further appending; all eight definitions set
     * isDefault(false).
     */
    static LogTypeDefine.LogTypeDefineBuilder define(final LogTypeDefine.LogTypeDefineBuilder builder){
        // Every value property is edited through CmdLogModifierFormatLogical and every unit
        // through CmdLogChgDataProperty. The corridor unit is the only definition given a
        // tableModelSupplier, which points at
        // WModelTableLogPropUnit.createOnShoreRangeUnitTableModel. Most definitions here call
        // visible(false). Only value properties carry a shortDescKey menu label, and each unit's
        // script code is its value's script code plus "_unit".
        return builder.property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP")
                        .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                        .scriptCode("right_whale_corridor_km_impact")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_CORRIDOR_KM_IMPACT_UNIT)
                        .type(RangeUnit.class)
                        .defaultValueSupplier(() -> RangeUnit.KILOMETER)
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_CORRIDOR_KM_IMPACT_TIP")
                        .scriptCode("right_whale_corridor_km_impact_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .tableModelSupplier(WModelTableLogPropUnit::createOnShoreRangeUnitTableModel)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_END_SEASON)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP")
                        .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                        .scriptCode("right_whale_end_season")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_END_SEASON_UNIT)
                        .type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.HOUR)
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_END_SEASON_TIP")
                        .scriptCode("right_whale_end_season_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_SPEED_LIMIT)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP")
                        .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                        .scriptCode("right_whale_speed_limit")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_SPEED_LIMIT_UNIT)
                        .type(SpeedUnit.class)
                        .defaultValueSupplier(() -> SpeedUnit.KNOTS)
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_SPEED_LIMIT_TIP")
                        .scriptCode("right_whale_speed_limit_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_START_SEASON)
                        .type(FormatLogicals.class)
                        .defaultValueSupplier(() -> new FormatLogicals("0"))
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP")
                        .shortDescKey("MENU_NET_ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                        .scriptCode("right_whale_start_season")
                        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                        .isDefault(false)
                        .visible(false)
                        .build())
                .property(LogPropDefine.builder()
                        .key(PROP_RIGHT_WHALE_START_SEASON_UNIT)
                        .type(TimeUnit.class)
                        .defaultValueSupplier(() -> TimeUnit.HOUR)
                        .descKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON")
                        .tipKey("ENVIRONNEMENT_RIGHT_WHALE_START_SEASON_TIP")
                        .scriptCode("right_whale_start_season_unit")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .isDefault(false)
                        .visible(false)
                        .build());
    }
}
