/*
 * Adds speed limits inside and outside the farm to a logical type, each stored as a format value
 * plus a speed unit. define registers these properties on a type builder according to the vessel
 * type code, and compilFormat sends the two value properties to a format compiler.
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

import Wind.Math.SpeedUnit;

public interface WithSpeedLimit {
	
    /**
     * Each value key is paired with the unit key that follows it, and that unit says how the value
     * is expressed.
     */
    public static final String PROP_MAX_SPEED_LIMIT_IN_FARM="maxSpeedLimitInFarm";
    public static final String PROP_MAX_SPEED_LIMIT_IN_FARM_UNIT="maxSpeedLimitInFarmUnit";
    public static final String PROP_MAX_SPEED_LIMIT_OUT_FARM="maxSpeedLimitOutFarm";
    public static final String PROP_MAX_SPEED_LIMIT_OUT_FARM_UNIT="maxSpeedLimitOutFarmUnit";
	
	/**
	 * Only the value properties are compiled, because the unit properties hold plain SpeedUnit
	 * data that CmdLogChgDataProperty edits.
	 */
	public static void compilFormat(WithSpeedLimit log, FormatLogsCompiler lfc) {
		lfc.action(((Logical)log).getFLProperty(PROP_MAX_SPEED_LIMIT_IN_FARM));
		lfc.action(((Logical)log).getFLProperty(PROP_MAX_SPEED_LIMIT_OUT_FARM));
	};
		
	/**
	 * vesselType is a type code: 613 gets the MAX_SPEED_LIMIT_IN_FARM_SOV_TIP tip on the in-farm
	 * pair and other codes get a null tip, while 610 and 612 skip the out-of-farm pair.
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int vesselType) {
	 
		// The in-farm pair is always added. Its value must be present and strictly positive, and
		// its unit defaults to KNOTS.
		builder.property(
				LogPropDefine.builder()
							 .key(PROP_MAX_SPEED_LIMIT_IN_FARM)
							 .type(FormatLogicals.class)
							.descKey("MAX_SPEED_LIMIT_IN_FARM")
							.tipKey(vesselType == 613 ?  "MAX_SPEED_LIMIT_IN_FARM_SOV_TIP" :  null)
							.scriptCode("max_speed_limit_in_farm")
							.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
							.valueChecker(ValueChecker.requiredChecker)
							.valueChecker(ValueChecker.positiveStrictChecker)
							.isDefault(false)
							.build()
				)
				.property(
						LogPropDefine.builder()
						 .key(PROP_MAX_SPEED_LIMIT_IN_FARM_UNIT)
						 .type(SpeedUnit.class)
						 .defaultValueSupplier(()-> SpeedUnit.KNOTS)	
						.descKey("MAX_SPEED_LIMIT_IN_FARM")
						.tipKey(vesselType == 613 ?  "MAX_SPEED_LIMIT_IN_FARM_SOV_TIP" :  null)
						.scriptCode("max_speed_limit_in_farm_unit")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.valueChecker(ValueChecker.requiredChecker)
                        .isDefault(false)
                        .build()
	            )
	        ;
    	// Example: vesselType 612 ends with two properties, while 613 or 611 gets all four.
    	if(vesselType != 612 && vesselType != 610 ) { 
			builder.property(
					LogPropDefine.builder()
								 .key(PROP_MAX_SPEED_LIMIT_OUT_FARM)
								 .type(FormatLogicals.class)
								.descKey("MAX_SPEED_LIMIT_OUT_FARM")
								.tipKey("MAX_SPEED_LIMIT_OUT_FARM_TIP")
								.scriptCode("max_speed_limit_out_farm")
								.cmdLogModifierClass(CmdLogModifierFormatLogical.class)
								.valueChecker(ValueChecker.requiredChecker)
								.valueChecker(ValueChecker.positiveStrictChecker)
								.isDefault(false)
								.build()
					)
					.property(
							LogPropDefine.builder()
							 .key(PROP_MAX_SPEED_LIMIT_OUT_FARM_UNIT)
							 .type(SpeedUnit.class)
							 .defaultValueSupplier(()-> SpeedUnit.KNOTS)	
							.descKey("MAX_SPEED_LIMIT_OUT_FARM")
							.tipKey("MAX_SPEED_LIMIT_OUT_FARM_TIP")
							.scriptCode("max_speed_limit_out_farm_unit")
							.cmdLogModifierClass(CmdLogChgDataProperty.class)
							.valueChecker(ValueChecker.requiredChecker)
                            .isDefault(false)
                            .build()
		            );
		}
        return builder;
    } 
	
}
