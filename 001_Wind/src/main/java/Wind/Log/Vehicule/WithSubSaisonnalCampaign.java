/*
 * Defines the settings of a seasonal campaign under a name prefix and reads its weather thresholds
 * back. The shared define registers six prefixed properties on a type builder. The nested summer
 * and winter interfaces fix the prefix and a default start date, and their
 * getThersholdSubSaisonnal reads the wave height and wind speed minimums for that prefix into
 * per-column threshold sets.
 */
package Wind.Log.Vehicule;

import Cvt.Box.Modifiers.JTFLogModifierDayMonth;
import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.TableLog.Delegates.ModelTableLogPropLocalDate;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;

import Wind.Log.WeatherAndProdProfile;
import Wind.Math.RangeUnit;
import Wind.Math.SpeedUnit;
import Wind.Math.Utils;

import java.time.LocalDate;
import java.time.Month;
import java.util.HashMap;
import java.util.TreeSet;

public  interface WithSubSaisonnalCampaign {
	
	/**
	 * Property keys are built as a prefix plus one of these suffixes, so define and
	 * getThersholdSubSaisonnal must be given the same prefix to reach the same properties.
	 */
	static final String SUFFIX_START_DATE="_start_date";
	static final String SUFFIX_MINIMUM_BACKLOG="_minimum_backlog";
	static final String SUFFIX_MINIMUM_WAVE_HEIGHT="_minimum_wave_height";
	static final String SUFFIX_MINIMUM_WAVE_HEIGHT_UNIT="_minimum_wave_height_unit";
	static final String SUFFIX_MINIMUM_WIND_SPEED="_minimum_wind_speed";
	static final String SUFFIX_MINIMUM_WIND_SPEED_UNIT="_minimum_wind_speed_unit";

	/**
	 * For campaign "winter" the keys become winter_start_date, winter_minimum_backlog,
	 * winter_minimum_wave_height and so on. The start date defaults to defaultDate and is edited
	 * as a local date. Backlog, wave height and wind speed must be present and zero or above. The
	 * wave height unit defaults to METER and the wind speed unit to METERSPERSECOND.
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, String campaign, CvtLong defaultDate) {
		builder.property(
				LogPropDefine.builder()
							 .key(campaign+SUFFIX_START_DATE)
							 .type(CvtLong.class)	
						     .defaultValueSupplier(() -> defaultDate)
						     .descKey("HELI_SCHEDULE_START_DATE")				 
						     .cmdLogModifierClass(CmdLogChgDataProperty.class)
							 .tableModelSupplier(ModelTableLogPropLocalDate::new)
							 .valueChecker(ValueChecker.requiredChecker)
							 .build() 
				)
				.property(
						LogPropDefine.builder()
						 			 .key(campaign+SUFFIX_MINIMUM_BACKLOG)
						 			 .type(FormatLogicals.class)
						 			 .descKey("HELI_SCHEDULE_MINIMUM_BACKLOG")
						 			 .valueChecker(ValueChecker.requiredChecker)
						 			 .valueChecker(ValueChecker.positiveOrNullChecker)
						 			 .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
						 			 .isDefault(false)
						 			 .build() 
				)
		 		.property(
				           LogPropDefine.builder()
								        .key(campaign+SUFFIX_MINIMUM_WAVE_HEIGHT)
								        .type(FormatLogicals.class)
								        .descKey("HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT")
								        .tipKey("HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT_TIP")
								        .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
								        .valueChecker(ValueChecker.requiredChecker)
								        .valueChecker(ValueChecker.positiveOrNullChecker)
								        .isDefault(false)
								        .build() 
					 )
					 .property(
							 	LogPropDefine.builder()
								     		 .key(campaign+SUFFIX_MINIMUM_WAVE_HEIGHT_UNIT)
								     		 .type(RangeUnit.class)
								     		 .defaultValueSupplier(()-> RangeUnit.METER)	
								     		 .descKey("HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT")
								     		 .tipKey("HELI_SCHEDULE_MINIMUM_WAVE_HEIGHT_TIP")
								     		 .cmdLogModifierClass(CmdLogChgDataProperty.class)
								     		 .valueChecker(ValueChecker.requiredChecker)
								     		 .isDefault(false)
								     		 .build()
					    )
					.property(
							 LogPropDefine.builder()
								 		  .key(campaign+SUFFIX_MINIMUM_WIND_SPEED)
								 		  .type(FormatLogicals.class)
								 		  .descKey("HELI_SCHEDULE_MINIMUM_WIND_SPEED")
								 		  .tipKey("HELI_SCHEDULE_MINIMUM_WIND_SPEED_TIP")
								 		  .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
								 		  .valueChecker(ValueChecker.requiredChecker)
								 		  .valueChecker(ValueChecker.positiveOrNullChecker)
								 		  .isDefault(false)
								 		  .build() 
					  )
					 .property(
							 LogPropDefine.builder()
								 		  .key(campaign+SUFFIX_MINIMUM_WIND_SPEED_UNIT)
								 		  .type(SpeedUnit.class)
								 		  .defaultValueSupplier(()-> SpeedUnit.METERSPERSECOND)	
								 		  .descKey("HELI_SCHEDULE_MINIMUM_WIND_SPEED")
								 		  .tipKey("HELI_SCHEDULE_MINIMUM_WIND_SPEED_TIP")
								 		  .cmdLogModifierClass(CmdLogChgDataProperty.class)
								 		  .valueChecker(ValueChecker.requiredChecker)
								 		  .isDefault(false)
								 		  .build()
					     );
				return builder; } 
	
	
	/**
	 * Fixes the prefix to summer, so implementers pass only a builder to define.
	 */
	interface WithSummerCampaign extends WithSubSaisonnalCampaign{
		static final String PREFIX="summer";
		/**
		 * Written as a literal, but it equals PREFIX plus SUFFIX_START_DATE, which is the key
		 * define gives the start date.
		 */
		static final String PROP_SUMMER_START_DATE="summer_start_date";
		static final String PROP_SUMMER_MINIMUM_BACKLOG=PREFIX+SUFFIX_MINIMUM_BACKLOG;
		static final String PROP_SUMMER_MINIMUM_WAVE_HEIGHT=PREFIX+SUFFIX_MINIMUM_WAVE_HEIGHT;
		static final String PROP_SUMMER_MINIMUM_WAVE_HEIGHT_UNIT=PREFIX+SUFFIX_MINIMUM_WAVE_HEIGHT_UNIT;
		static final String PROP_SUMMER_MINIMUM_WIND_SPEED=PREFIX+SUFFIX_MINIMUM_WIND_SPEED;
		static final String PROP_SUMMER_MINIMUM_WIND_SPEED_UNIT=PREFIX+SUFFIX_MINIMUM_WIND_SPEED_UNIT;
		
		public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
			// The default start is April 1 of JTFLogModifierDayMonth.DEFAULT_YEAR, stored as an
			// epoch day count inside a CvtLong.
			return WithSubSaisonnalCampaign.define(builder,PREFIX,new CvtLong(LocalDate.of(JTFLogModifierDayMonth.DEFAULT_YEAR.intValue(),Month.APRIL,1).toEpochDay()));
		}
		
		/**
		 * Delegates with the summer prefix, so it reads the same keys that define registered.
		 */
		public static HashMap<Integer, TreeSet<Double>> getThersholdSubSaisonnal(Logical log) throws GrifException {
			return WithSubSaisonnalCampaign.getThersholdSubSaisonnal(PREFIX,log);
		};
		
	}
	
	/**
	 * Same layout as the summer campaign, with the prefix winter.
	 */
	static interface WithWinterCampaign extends WithSubSaisonnalCampaign{
		
		static final String PREFIX="winter";
		static final String PROP_WINTER_START_DATE="winter_start_date";
		static final String PROP_WINTER_MINIMUM_BACKLOG=PREFIX+SUFFIX_MINIMUM_BACKLOG;
		static final String PROP_WINTER_MINIMUM_WAVE_HEIGHT=PREFIX+SUFFIX_MINIMUM_WAVE_HEIGHT;
		static final String PROP_WINTER_MINIMUM_WAVE_HEIGHT_UNIT=PREFIX+SUFFIX_MINIMUM_WAVE_HEIGHT_UNIT;
		static final String PROP_WINTER_MINIMUM_WIND_SPEED=PREFIX+SUFFIX_MINIMUM_WIND_SPEED;
		static final String PROP_WINTER_MINIMUM_WIND_SPEED_UNIT=PREFIX+SUFFIX_MINIMUM_WIND_SPEED_UNIT;
		
		public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder) {
			// The default start is October 1 of the same default year, also stored as an epoch day
			// count.
			return WithSubSaisonnalCampaign.define(builder,PREFIX,new CvtLong(LocalDate.of(JTFLogModifierDayMonth.DEFAULT_YEAR.intValue(),Month.OCTOBER,1).toEpochDay()));
		}
		
		public static HashMap<Integer, TreeSet<Double>> getThersholdSubSaisonnal(Logical log) throws  GrifException{
			return WithSubSaisonnalCampaign.getThersholdSubSaisonnal(PREFIX,log);
		};
		
	}
	
	
	/**
	 * Builds a map from weather column index to a sorted set of thresholds. Each set holds one
	 * value here, read through Utils.getUnitValue from the value key, its unit key and the target
	 * unit. A GrifException from those reads propagates to the caller.
	 */
	public static HashMap<Integer, TreeSet<Double>> getThersholdSubSaisonnal(String prefix, Logical log) throws  GrifException{
		HashMap<Integer, TreeSet<Double>> res=new HashMap<Integer, TreeSet<Double>>();
		// Both columns get an empty set first so the adds below find one. The map keys are the
		// WeatherAndProdProfile column constants.
		res.put(WeatherAndProdProfile.COL_WAVE_HEIGHT, new TreeSet<Double>());
		res.put(WeatherAndProdProfile.COL_WIND_100M, new TreeSet<Double>());
		// Wave height is read against RangeUnit.METER and wind speed against
		// SpeedUnit.METERSPERSECOND, the same units define uses as defaults.
		res.get(WeatherAndProdProfile.COL_WAVE_HEIGHT).add(Utils.getUnitValue(log, prefix+SUFFIX_MINIMUM_WAVE_HEIGHT, prefix+SUFFIX_MINIMUM_WAVE_HEIGHT_UNIT, RangeUnit.METER));
		res.get(WeatherAndProdProfile.COL_WIND_100M).add(Utils.getUnitValue(log, prefix+SUFFIX_MINIMUM_WIND_SPEED,prefix+SUFFIX_MINIMUM_WIND_SPEED_UNIT, SpeedUnit.METERSPERSECOND));
		return res;
	}
	


}
