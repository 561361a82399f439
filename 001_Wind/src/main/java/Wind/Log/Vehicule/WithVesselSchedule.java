/*
 * Adds the work-schedule properties of a vessel log to a log type builder, choosing which
 * properties and tip keys to add from an integer vessel type code, and lets implementing logs ask
 * which of them apply. define takes the builder and a type code and returns the same builder so
 * chaining can continue. The default methods cast this to Logical and read its data type, so an
 * implementer that is not a Logical fails with ClassCastException. The break checkers read
 * break_needed from the log being checked, so their result follows the current value of that flag.
 */
package Wind.Log.Vehicule;

import Cvt.Check.ValueChecker;
import Cvt.Cmd.CmdLogChgDataProperty;
import Cvt.Cmd.CmdLogModifierFormatLogical;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Doc.WLogDefineFactory;

import java.time.LocalDate;
import java.util.List;

public interface WithVesselSchedule {
    /**
     * The first five keys are also passed as scriptCode, so renaming one changes the name scripts
     * use as well as the stored key.
     */
    public final static String PROP_HOUR_START = "hour_to_start";
    public final static String PROP_HOUR_STOP = "hour_to_stop";
    public final static String PROP_HOUR_STOP_DROP = "hour_to_stop_drop";
    public final static String PROP_SCHEDULE_START_DATE = "time_mobilization_start_date";
    public final static String PROP_SCHEDULE_START_HOURS = "time_mobilization_start_hours";
    
    /**
     * Break properties, defined only for type 622; the last three are validated only while
     * PROP_BREAK_NEEDED is true.
     */
    public final static String PROP_BREAK_NEEDED = "break_needed";
    public final static String PROP_BREAK_HOUR_START = "break_hour_start";
    public final static String PROP_BREAK_DURATION = "break_duration";
    public final static String PROP_BREAK_DURATION_UNIT = "break_duration_unit";
    
    /**
     * Properties are added in this order: start hour, stop-drop hour, start-date hours, the start
     * date unless the type is 612, the stop hour for 611 and 613, then the four break properties
     * for 622. So 612 gets three properties, 613 gets five, 622 gets seven, and an unlisted code
     * gets four, with no tip on the start hour.
     */
    public static LogTypeDefine.LogTypeDefineBuilder define(LogTypeDefine.LogTypeDefineBuilder builder, int vesselType) {
        // Held in a variable rather than chained so the per-type tip key can be set before build;
        // the default supplier makes a new CvtFloat(8.0) each time it is called.
        LogPropDefine.LogPropDefineBuilder propBuilder = LogPropDefine.builder().key(PROP_HOUR_START).type(CvtFloat.class).defaultValueSupplier(() -> {
                    return new CvtFloat(8.0);
                }).descKey("WORK_SCHEDULE_START_HOUR").scriptCode(PROP_HOUR_START)
                .cmdLogModifierClass(CmdLogChgDataProperty.class)
                .valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.timeChecker0_24);
        // vessel types: 610 CTVM, 611 CTVO, 612 DC, 613 SOV, 622 helicopter
        if (vesselType == 610) {
            propBuilder.tipKey("WORK_SCHEDULE_START_HOUR_CTVM_TIP");
        } else if (vesselType == 611) {
            propBuilder.tipKey("WORK_SCHEDULE_START_HOUR_CTVO_TIP");
        } else if (vesselType == 612) {
            propBuilder.tipKey("WORK_SCHEDULE_START_HOUR_DC_TIP");
        } else if (vesselType == 613) {
            propBuilder.tipKey("WORK_SCHEDULE_START_HOUR_SOV_TIP");
        } else if (vesselType == 622) {
            propBuilder.tipKey("WORK_SCHEDULE_START_HOUR_HELI_TIP");
        }
        
         // The start hour is built here, after its tip has been set; the stop-drop hour defaults
         // to 18.0 and the start-date hours to 8.0, and both get requiredChecker and
         // timeChecker0_24.
         builder.property(propBuilder.build())
                .property(LogPropDefine.builder().key(PROP_HOUR_STOP_DROP).type(CvtFloat.class).defaultValueSupplier(() -> {
                    return new CvtFloat(18.0);
                }).descKey("WORK_SCHEDULE_END_DROP_HOUR").tipKey("WORK_SCHEDULE_END_DROP_HOUR_TIP")
                        .scriptCode(PROP_HOUR_STOP_DROP).cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.timeChecker0_24).build())
                .property(LogPropDefine.builder().key(PROP_SCHEDULE_START_HOURS).type(CvtFloat.class).defaultValueSupplier(() -> {
                    return new CvtFloat(8.0);
                }).descKey("WORK_SCHEDULE_START_DATE_HOURS").tipKey("WORK_SCHEDULE_START_DATE_HOURS_TIP")
                        .scriptCode(PROP_SCHEDULE_START_HOURS).cmdLogModifierClass(CmdLogChgDataProperty.class)
                        .valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.timeChecker0_24).build());
         // Type 612 never gets this key. For other types the date has no default value and must
         // pass requiredChecker and ANTERIOR_DATE_VALUE_CHECKER; it is stored as a CvtLong day
         // count and edited through the date table model.
         if (vesselType != 612)
         builder.property(LogPropDefine.builder().key(PROP_SCHEDULE_START_DATE).type(CvtLong.class).defaultValueSupplier(() -> null)
                                .descKey("WORK_SCHEDULE_START_DATE").tipKey("WORK_SCHEDULE_START_DATE_TIP").scriptCode(PROP_SCHEDULE_START_DATE)
                                .cmdLogModifierClass(CmdLogChgDataProperty.class).valueChecker(ValueChecker.requiredChecker)
                                .valueChecker(WLogDefineFactory.ANTERIOR_DATE_VALUE_CHECKER)
                                .tableModelSupplier(WLogDefineFactory::getModelTableLogPropLocalDate)
                                .logToStringConverter((o) -> {
                                    // The long is read as a count of days since the epoch with
                                    // LocalDate.ofEpochDay, then formatted by DateUtility; any
                                    // value that is not a CvtLong, including the null default,
                                    // converts to null.
                                    if (o instanceof CvtLong) {
                                        final CvtLong epoch = (CvtLong) o;
                                        final LocalDate date = LocalDate.ofEpochDay(epoch.Long());
                                        return DateUtility.getStrFromDate(DateTimeUtility.toDate(date));
                                    }
                                    return null;
                                }).stringToLogConverter(WLogDefineFactory::convertDateString).build());
        
        // propBuilder can be reused because the start-hour definition has already been built; only
        // 611 and 613 reach this branch, and each gets its own tip key.
        if (withHourToStop(vesselType)) {
            propBuilder = LogPropDefine.builder().key(PROP_HOUR_STOP).type(CvtFloat.class).defaultValueSupplier(() -> {
                        return new CvtFloat(18.0);
                    }).descKey("WORK_SCHEDULE_END_HOUR")
                    .scriptCode(PROP_HOUR_STOP).cmdLogModifierClass(CmdLogChgDataProperty.class)
                    .valueChecker(ValueChecker.requiredChecker).valueChecker(ValueChecker.timeChecker0_24);
            if (vesselType == 611) {
                propBuilder.tipKey("WORK_SCHEDULE_END_HOUR_CTVO_TIP");
            }
            if (vesselType == 613) {
                propBuilder.tipKey("WORK_SCHEDULE_END_HOUR_SOV_TIP");
            }
            builder.property(propBuilder.build());
        }

        if (vesselType == 622) {
            builder
                    .property(LogPropDefine.builder().key(PROP_BREAK_NEEDED).defaultValueSupplier(() -> CvtBool.True).type(CvtBool.class)
                            .descKey("HELI_SCHEDULE_BREAK_NEEDED")
                            .tipKey("HELI_SCHEDULE_BREAK_NEEDED_TIP")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class).build())
                    .property(LogPropDefine.builder().key(PROP_BREAK_HOUR_START)
                            .type(CvtFloat.class).defaultValueSupplier(() -> {
                        return new CvtFloat(8.0);
                    }).descKey("HELI_SCHEDULE_BREAK_HOUR_START")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .valueChecker((evt, log, value, propDescKeyForUser) -> {
                                // Returns before any check while break_needed is false, so a
                                // missing or invalid start hour is accepted when no break is
                                // wanted.
                                if (!log.getBoolProperty(WithVesselSchedule.PROP_BREAK_NEEDED))
                                    return;
                                ValueChecker.requiredChecker.check(evt, log, value, propDescKeyForUser);
                                ValueChecker.timeChecker0_24.check(evt, log, value, propDescKeyForUser);
                            })
                            .build())
                    .property(LogPropDefine.builder().key(PROP_BREAK_DURATION)
                            .type(FormatLogicals.class)
                            .defaultValueSupplier(() -> new FormatLogicals("0"))
                            .descKey("HELI_SCHEDULE_BREAK_DURATION")
                            .cmdLogModifierClass(CmdLogModifierFormatLogical.class)
                            .valueChecker((evt, log, value, propDescKeyForUser) -> {
                                // Same gate for the duration, a FormatLogicals defaulting to "0"
                                // and edited through CmdLogModifierFormatLogical; with a break
                                // needed it must be present and pass positiveStrictChecker.
                                if (!log.getBoolProperty(WithVesselSchedule.PROP_BREAK_NEEDED))
                                    return;
                                ValueChecker.requiredChecker.check(evt, log, value, propDescKeyForUser);
                                ValueChecker.positiveStrictChecker.check(evt, log, value, propDescKeyForUser);
                            }).build())
                    .property(LogPropDefine.builder().key(PROP_BREAK_DURATION_UNIT)
                            .type(TimeUnit.class)
                            .defaultValueSupplier(() -> TimeUnit.HOUR)
                            .descKey("HELI_SCHEDULE_BREAK_DURATION")
                            .cmdLogModifierClass(CmdLogChgDataProperty.class)
                            .valueChecker((evt, log, value, propDescKeyForUser) -> {
                                if (!log.getBoolProperty(WithVesselSchedule.PROP_BREAK_NEEDED))
                                    return;
                                ValueChecker.requiredChecker.check(evt, log, value, propDescKeyForUser);
                            }).build());
        }

        return builder;
    }
    
    default boolean withHourToStop() {
        return withHourToStop(((Logical)this).getDataType());
    }
    
    /**
     * A 622 log with break_needed false gives false for withBreakNeed(true) but true for
     * withBreakNeed(false); any other type gives false either way.
     */
    default boolean withBreakNeed(boolean testValue) {
        return ((Logical)this).getDataType() == 622 &&
                (((Logical)this).isBoolProperty(PROP_BREAK_NEEDED) || !testValue);
    }
    
    /**
     * The three properties whose checkers depend on break_needed, returned as an immutable List.of
     * list.
     */
    static List<String> getBreakSubProp() {
        return List.of(PROP_BREAK_DURATION, PROP_BREAK_DURATION_UNIT, PROP_BREAK_HOUR_START);
    }
    
    /**
     * Both define and the default withHourToStop call this, so the stop-hour property and the
     * query agree on 611 and 613.
     */
    static boolean withHourToStop(int boatType) {
        return boatType == 613
                || boatType == 611;
    }
}
