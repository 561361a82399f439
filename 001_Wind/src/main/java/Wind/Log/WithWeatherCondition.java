/*
 * Registers weather limit properties for wave height, sea wind speed and hub wind speed, each
 * paired with a unit property, plus a daylight flag. define chooses from the dataType code which
 * properties to add and which tip keys they get. Limit values are formulas with a required check
 * and a non-negative check, and unit properties default to meters or meters per second.
 * WithFailure reads these keys back through Utils.getUnitValue to build weather thresholds.
 */
package Wind.Log;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;

import Wind.Doc.WValueChecker;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;

/**
 * Weather limit properties shared by several logical types
 */
public interface WithWeatherCondition{

    /**
     * Each limit key pairs with a unit key, and readers convert the value using the unit stored
     * under the matching key.
     */
    String PROP_MAX_WAVE_HEIGHT ="maxWaveHeight";
    String PROP_MAX_WAVE_HEIGHT_UNIT="maxWaveHeightUnit";

    String PROP_MAX_WIND_SPEED_SEA="maxWindSpeedSea";
    String PROP_MAX_WIND_SPEED_SEA_UNIT="maxWindSpeedSeaUnit";

    String PROP_MAX_WIND_SPEED_HUB="maxWindSpeedHub";
    String PROP_MAX_WIND_SPEED_HUB_UNIT="maxWindSpeedHubUnit";

    String PROP_DAYLIGHT_SENSIBLE = "daylightSensible";

    /**
     * Worked cases: 608 gets wave height and sea wind with the FM tips plus hub wind. 620 gets
     * wave height and sea wind with vendor tips and no hub wind. 622 gets wave height with the
     * generic tip, hub wind and the daylight flag, but no sea wind. Any other code gets wave
     * height and sea wind with generic tips only.
     */
    static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder,int dataType){
        // The wave height builder is kept in a variable so the tip key can be chosen before build.
        LogPropDefine.LogPropDefineBuilder propBuilder=LogPropDefine.builder().key(PROP_MAX_WAVE_HEIGHT)
                .type(FormatLogicals.class)
                .descKey("MAX_WAVE_HEIGHT")
                .shortDescKey("MAX_WAVE_HEIGHT_TIP")
                .scriptCode("max_hs_work")
                .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                .valueChecker(WValueChecker.requiredChecker(616))
                .valueChecker(ValueChecker.positiveOrNullChecker)
                .isDefault(false);
                // 608 and 609 share the FM tip, 620 gets the vendor tip, and every other code gets
                // the generic tip.
                if(dataType==608 || dataType== 609){
                    propBuilder.tipKey("MAX_WAVE_HEIGHT_FM_TIP");
                }else if(dataType==620){
                    propBuilder.tipKey("MAX_WAVE_HEIGHT_VENDOR_TIP");
                }else{
                    propBuilder.tipKey("MAX_WAVE_HEIGHT_TIP");
                }
                builder.property(propBuilder.build());

        // The wave height unit is added for every dataType, always with the generic tip, whatever
        // tip the value received.
        builder.property( LogPropDefine.builder().key(PROP_MAX_WAVE_HEIGHT_UNIT)
                        .type(RangeUnit.class)
                        .defaultValueSupplier(()->RangeUnit.METER)
                        .descKey("MAX_WAVE_HEIGHT")
                        .tipKey("MAX_WAVE_HEIGHT_TIP")
                        .cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .scriptCode("max_hs_work_unit")
                        .valueChecker(WValueChecker.requiredChecker(616))
                        .isDefault(false)
                        .build()
                        );

                // Code 622 gets no sea wind properties at all.
                if(dataType!=622){
                // propBuilder is reassigned to a new builder here, so no wave height settings
                // carry over.
                propBuilder=LogPropDefine.builder().key(PROP_MAX_WIND_SPEED_SEA)
                            .type(FormatLogicals.class)
                            .descKey("MAX_WIND_SPEED_SEA")
                            .shortDescKey("MAX_WIND_SPEED_SEA")
                            .scriptCode("max_wind_sea_work")
                            .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                            .valueChecker(WValueChecker.requiredChecker(616))
                            .valueChecker(ValueChecker.positiveOrNullChecker)
                            .isDefault(false);
                            if(dataType==608 || dataType== 609){
                                propBuilder.tipKey("MAX_WIND_SPEED_SEA_FM_TIP");
                            }else if(dataType==620){
                                propBuilder.tipKey("MAX_WIND_SPEED_SEA_VENDOR_TIP");


                            }else{
                                propBuilder.tipKey("MAX_WIND_SPEED_SEA_TIP");
                            }
                            builder.property( propBuilder.build());
                    // The sea wind unit is added only together with its value, keeping the limit
                    // paired with a unit.
                    builder.property(LogPropDefine.builder().key(PROP_MAX_WIND_SPEED_SEA_UNIT)
                                .type(SpeedUnit.class)
                                .defaultValueSupplier(()->SpeedUnit.METERSPERSECOND)
                                .descKey("MAX_WIND_SPEED_SEA")
                                .tipKey("MAX_WIND_SPEED_SEA_TIP")
                                .scriptCode("max_wind_sea_work_unit")
                                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                                .valueChecker(WValueChecker.requiredChecker(616))
                                .isDefault(false)
                                .build());
                }

                // Hub wind limits exist only for 608, 609 and 622, and their required checker
                // lists four codes where the other limits list one.
                if(dataType==608 || dataType== 609 || dataType==622){
                    builder.property(LogPropDefine.builder()
                            .key(PROP_MAX_WIND_SPEED_HUB)
                            .type(FormatLogicals.class)
                            .descKey("MAX_WIND_SPEED_HUB")
                            .tipKey("MAX_WIND_SPEED_HUB_TIP")
                            .scriptCode("max_wind_hub_work")
                            .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                            .valueChecker(WValueChecker.requiredChecker(616,614,606,605))
                            .valueChecker(ValueChecker.positiveOrNullChecker)
                            .isDefault(false)
                            .build()
                    )
                    .property( LogPropDefine.builder().key(PROP_MAX_WIND_SPEED_HUB_UNIT)
                            .type(SpeedUnit.class)
                            .defaultValueSupplier(()->SpeedUnit.METERSPERSECOND)
                            .descKey("MAX_WIND_SPEED_HUB")
                            .tipKey("MAX_WIND_SPEED_HUB_TIP")
                            .scriptCode("max_wind_hub_work_unit")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .valueChecker(WValueChecker.requiredChecker(616,614,606,605))
                            .isDefault(false)
                            .build());
                }


               // Only 622 gets the daylight flag, which defaults to False.
               if(dataType==622){
                   builder.property(LogPropDefine.builder()
                            .key(PROP_DAYLIGHT_SENSIBLE)
                            .defaultValueSupplier(()-> CvtBool.False)
                            .type(CvtBool.class)
                            .descKey("HELI_DAYLIGHT_SENSIBLE")
                            .tipKey("HELI_DAYLIGHT_SENSIBLE_TIP")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .build()
                   ).build();
               }
                // Returns the same builder that was passed in, with the properties added to it.
                return builder;
    }


}
