/*
 * Registers the work-schedule properties of a logical on a LogTypeDefine builder: a mobilization
 * start date, one flag per weekday, a round-the-clock flag, and daily start and end hours. define
 * adds these eleven definitions and returns the same builder for chaining. getTimeSlotSubProp
 * names the two hour properties, so callers can treat them together as the daily time slot.
 */
package Wind.Log.Resource;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import Wind.Doc.WLogDefineFactory;

import java.util.List;

public interface WithTechnicianSchedule {
	/**
	 * Key of the start date, held as a CvtLong that starts as null. It carries the required
	 * checker and WLogDefineFactory.ANTERIOR_DATE_VALUE_CHECKER, and text is converted through
	 * WLogDefineFactory.convertDateString.
	 */
	public static final String PROP_SCHEDULE_START_DATE = "time_mobilization_start_date";
	/**
	 * Weekday flags, each a CvtBool: Monday to Friday default to true, and Saturday and Sunday
	 * default to false.
	 */
	public static final String PROP_WORK_SCHEDULE_MONDAY = "work_schedule_monday";
	public static final String PROP_WORK_SCHEDULE_TUESDAY = "work_schedule_tuesday";
	public static final String PROP_WORK_SCHEDULE_WEDNESDAY = "work_schedule_wednesday";
	public static final String PROP_WORK_SCHEDULE_THURSDAY = "work_schedule_thursday";
	public static final String PROP_WORK_SCHEDULE_FRIDAY = "work_schedule_friday";
	public static final String PROP_WORK_SCHEDULE_SATURDAY = "work_schedule_saturday";
	public static final String PROP_WORK_SCHEDULE_SUNDAY = "work_schedule_sunday";
	/**
	 * Round-the-clock flag, false by default; define attaches no checker to it and does not link
	 * it to the weekday flags or hours.
	 */
	public static final String PROP_WORK_SCHEDULE_24_24 = "work_24_24";
	/**
	 * Start and end hours are CvtFloat values defaulting to 8.0 and 18.0. Each carries the
	 * required checker and timeChecker0_24, and its tooltip key depends on the data type.
	 */
	public static final String PROP_WORK_SCHEDULE_START_HOUR = "work_schedule_start_hour";
	public static final String PROP_WORK_SCHEDULE_END_HOUR = "work_schedule_end_hour";

	/**
	 * dataType only changes the tooltips of the two hour properties: 618 selects the TECH tip
	 * keys, and any other value selects the VENDOR ones. Every other definition is the same for
	 * all types, and the builder passed in is returned after all eleven properties are added.
	 */
	public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int dataType) {
//START TYPES_TECHNICIANSCHEDULE
		builder
				.property(LogPropDefine.builder().key(PROP_SCHEDULE_START_DATE).type(CvtLong.class)
						.defaultValueSupplier(() -> null)
						.descKey("WORK_SCHEDULE_START_DATE").tipKey("WORK_SCHEDULE_START_DATE_TIP").scriptCode("time_mobilization_start_date")
						.cmdLogModifierClass(CmdLogChgDataProperty.class)
						.tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
						.valueChecker(ValueChecker.requiredChecker)
						.valueChecker(WLogDefineFactory.ANTERIOR_DATE_VALUE_CHECKER)
						.stringToLogConverter(WLogDefineFactory::convertDateString)
						.build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_MONDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(true))
						.descKey("WORK_SCHEDULE_MONDAY").tipKey("WORK_SCHEDULE_MONDAY_TIP").scriptCode("workScheduleMonday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_TUESDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(true))
						.descKey("WORK_SCHEDULE_TUESDAY").tipKey("WORK_SCHEDULE_TUESDAY_TIP").scriptCode("workScheduleTuesday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_WEDNESDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(true))
						.descKey("WORK_SCHEDULE_WEDNESDAY").tipKey("WORK_SCHEDULE_WEDNESDAY_TIP").scriptCode("workScheduleWednesday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_THURSDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(true))
						.descKey("WORK_SCHEDULE_THURSDAY").tipKey("WORK_SCHEDULE_THURSDAY_TIP").scriptCode("workScheduleThursday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_FRIDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(true))
						.descKey("WORK_SCHEDULE_FRIDAY").tipKey("WORK_SCHEDULE_FRIDAY_TIP").scriptCode("workScheduleFriday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_SATURDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("WORK_SCHEDULE_SATURDAY").tipKey("WORK_SCHEDULE_SATURDAY_TIP").scriptCode("workScheduleSaturday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_SUNDAY).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("WORK_SCHEDULE_SUNDAY").tipKey("WORK_SCHEDULE_SUNDAY_TIP").scriptCode("workScheduleSunday")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_24_24).type(CvtBool.class)
						.defaultValueSupplier(() -> new CvtBool(false))
						.descKey("WORK_SCHEDULE_24_24").tipKey("WORK_SCHEDULE_24_24_TIP").scriptCode("workSchedule24_24")
						.cmdLogModifierClass(CmdLogChgDataProperty.class).build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_START_HOUR).type(CvtFloat.class)
						.defaultValueSupplier(() -> new CvtFloat(8.0))
						.descKey("WORK_SCHEDULE_START_HOUR")
						.tipKey(dataType == 618 ? "WORK_SCHEDULE_START_HOUR_TECH_TIP" : "WORK_SCHEDULE_START_HOUR_VENDOR_TIP")
						.scriptCode("workScheduleStartHour").cmdLogModifierClass(CmdLogChgDataProperty.class)
						.valueChecker(ValueChecker.requiredChecker)
						.valueChecker(ValueChecker.timeChecker0_24)
						.build())

				.property(LogPropDefine.builder().key(PROP_WORK_SCHEDULE_END_HOUR).type(CvtFloat.class)
						.defaultValueSupplier(() -> new CvtFloat(18.0))
						.descKey("WORK_SCHEDULE_END_HOUR")
						.tipKey(dataType == 618 ? "WORK_SCHEDULE_END_HOUR_TECH_TIP" : "WORK_SCHEDULE_END_HOUR_VENDOR_TIP")
						.scriptCode("workScheduleEndHour").cmdLogModifierClass(CmdLogChgDataProperty.class)
						.valueChecker(ValueChecker.requiredChecker)
						.valueChecker(ValueChecker.timeChecker0_24)
						.build())
		//END TYPES_TECHNICIANSCHEDULE
		;
		return builder;
	}

	/**
	 * Returns an immutable list with the end-hour key first and then the start-hour key.
	 */
	public static List<String> getTimeSlotSubProp(){
		return List.of(PROP_WORK_SCHEDULE_END_HOUR, PROP_WORK_SCHEDULE_START_HOUR);
	}
}
