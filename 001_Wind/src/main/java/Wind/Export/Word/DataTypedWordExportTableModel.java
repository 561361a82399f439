/*
 * Builds a table model for a Word export that lists every logical of one data type in a document,
 * with one row per logical and one column per reported attribute. The constructor runs the column
 * builder. The builder reads the type definition and the logicals from the document's logical
 * manager, then appends columns in a fixed order. It passes a running column index through
 * helpers, and each helper returns the next free index. The data type code and the marker
 * interfaces the logical class implements decide which columns appear, and cells show formatted
 * values with unit symbols or a "not applicable" text.
 */
package Wind.Export.Word;

import Cvt.Document;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.HasLogTypeDefine;
import Cvt.Logical.LogPropDefine;
import Cvt.Logical.LogSet;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Util.Math.CvtUnit;
import Util.Math.TimeUnit;
import Util.Swing.Table.CvtDefaultTableModel;
import Util.Time.DateUtility;

import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.Resource.WSupplyMode;
import Wind.Log.Vehicule.WithMotherVessels;
import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.WithWeatherCondition;

import java.util.Collection;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Rows line up across columns only because every column list is streamed from the same logicals
 * collection, in its iteration order.
 */
class DataTypedWordExportTableModel extends CvtDefaultTableModel {

	/**
	 * Finds the unit enum class from the logical's own type definition. A logical that does not
	 * implement HasLogTypeDefine raises ClassCastException here, outside the catching overload.
	 */
	private String getUserPropWithUnitValue(Logical log, String propKey, String propUnitKey) {
		return getUserPropWithUnitValue(log, propKey, propUnitKey,
				(Class<? extends Enum<?>>) ((HasLogTypeDefine) log).getDefine().getProperty(propUnitKey).getType());
	}

	/**
	 * Formats the value and adds a space and the unit symbol, for example "12.5 m". Any exception,
	 * such as a null unit or a missing formatter, gives an empty cell instead of stopping the
	 * export.
	 */
	private String getUserPropWithUnitValue(Logical log, String propKey, String propUnitKey, Class<? extends Enum<?>> clazz) {
		try {
			CvtUnit unit = (CvtUnit) log.getEnumProperty(propUnitKey, clazz);
			FormatLogicals fl = log.getFLProperty(propKey);
			return fl.getFormatedText() + " " + unit.getSymbol();
		} catch (Exception e) {
			return "";
		}
	}

	/**
	 * Adds no column and returns the index unchanged when the type does not define propKey. When
	 * it does, the type must also define propUnitKey, because its enum class is resolved once for
	 * all rows.
	 */
	private int setColUserPropWithUnitValue(int index, Collection<Logical> logs, LogTypeDefine typeDefine, String propKey, String propUnitKey,
			String propBoolean) {

		LogPropDefine logPropDefineValue = typeDefine.getProperty(propKey);
		if (logPropDefineValue != null) {
			Class<? extends Enum<?>> clazz = (Class<? extends Enum<?>>) typeDefine.getProperty(propUnitKey).getType();
			setColumn(index++, ResCvt.getString(logPropDefineValue.getDescKey()),
					logs.stream().map(log -> propBoolean != null && !log.isBoolProperty(propBoolean) ? ResCvt.getString("EXPORT_WORD_DLG_NOT_APPLICABLE")
							: getUserPropWithUnitValue(log, propKey, propUnitKey, clazz)).toList());
		}
		return index;
	}

	/**
	 * Each cell is built by the property definition's own converter. When propBoolean is given and
	 * false on a logical, that row shows the "not applicable" text instead.
	 */
	private int setColUserProp(int index, Collection<Logical> logs, LogTypeDefine typeDefine, String propKey, String propBoolean) {
		LogPropDefine logPropDefineValue = typeDefine.getProperty(propKey);
		if (logPropDefineValue != null) {
			setColumn(index++, ResCvt.getString(logPropDefineValue.getDescKey()),
					logs.stream().map(log -> propBoolean != null && !log.isBoolProperty(propBoolean) ? ResCvt.getString("EXPORT_WORD_DLG_NOT_APPLICABLE")
							: logPropDefineValue.getLogToStringConverter().apply(log.getProperty(propKey))).toList());
		}
		return index;
	}

	/**
	 * The header comes from resKey, not from the property description. Each list entry is cast to
	 * CvtProperties and its long sub-property is joined, so values 3 and 7 give "3,\n7".
	 */
	private int setColUserPropWithCvtProperties(int index, Collection<Logical> logs, LogTypeDefine typeDefine, String propKey, String suPropsKey,
			String resKey, String propBoolean) {

		LogPropDefine logPropDefineValue = typeDefine.getProperty(propKey);
		if (logPropDefineValue != null) {
			setColumn(index++, ResCvt.getString(resKey), logs.stream()
					.map(log -> propBoolean != null && !log.isBoolProperty(propBoolean) ? ResCvt.getString("EXPORT_WORD_DLG_NOT_APPLICABLE")
							: log.getLstProperty(propKey).stream().map(o -> ((CvtProperties) o).getLongProperty(suPropsKey)).map(String::valueOf)
									.collect(Collectors.joining(",\n")))
					.toList());
		}
		return index;
	}

	/**
	 * Splits decimal hours into whole hours and rounded minutes, so 8.5 gives h=8, m=30 and the
	 * result "08h30".
	 */
	private String formatHour(double hour) {
		int h = (int) hour;
		int m = (int) Math.round((hour - h) * 60);
		return String.format("%02dh%02d", h, m);
	}

	/**
	 * The order of the blocks below is the column order in the exported table. Helpers that return
	 * an index must have their result reassigned to i, or later columns would overwrite earlier
	 * ones.
	 */
	private void createColumes(int dataType, Document doc) {
		LogTypeDefine typeDefine = doc.getLogicalManager().getLogTypeDefine(dataType);

		Collection<Logical> logs = doc.getLogicalManager().logicals(dataType);

		// Set-type logicals are labelled as a type, and they get a child-count column further
		// down.
		boolean isTemplate = LogSet.class.isAssignableFrom(typeDefine.getLogClass());
		int i = 0;
		List<String> names = logs.stream().map(l -> l.getDisplayedName()).toList();
		if (isTemplate)
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_TYPE"), names);
		else
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_NAME"), names);

		// Columns tied to specific data type codes, each added only if the type defines the
		// property.
		if (600 == dataType) {
			i = setColUserProp(i, logs, typeDefine, "north", null);
			i = setColUserProp(i, logs, typeDefine, "east", null);
			i = setColUserProp(i, logs, typeDefine, "south", null);
			i = setColUserProp(i, logs, typeDefine, "west", null);
		}
		if (601 == dataType) {
			i = setColUserProp(i, logs, typeDefine, "lat", null);
			i = setColUserProp(i, logs, typeDefine, "long", null);
		}

		// Columns driven by marker interfaces apply to any data type whose logical class
		// implements them.
		if (WithPort.class.isAssignableFrom(typeDefine.getLogClass())) {
			i = setColUserProp(i, logs, typeDefine, "port", null);
		}

		if (WithFarm.class.isAssignableFrom(typeDefine.getLogClass())) {
			i = setColUserProp(i, logs, typeDefine, "farm", null);
		}

		// Counts the direct children of each set, so a set holding four logicals shows 4.
		if (isTemplate) {
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_NUMBER"), logs.stream().map(log -> ((LogSet) log).getLogChildren().size()).toList());
		}

		if (WithCapacity.class.isAssignableFrom(typeDefine.getLogClass())) {
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_CAPACITY"),
					logs.stream().map(log -> getUserPropWithUnitValue(log, "nominal_capacity", "nominal_capacity_unit")).toList());
		}

		// Adds two count columns, one for failure modes and one for preventive maintenances.
		if (WithFailure.class.isAssignableFrom(typeDefine.getLogClass())) {
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_FM"),
					logs.stream().map(log -> ((WithFailure) log).getFailureModes().size()).toList());
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_PM"),
					logs.stream().map(log -> ((WithFailure) log).getPreventiveMaintenances().size()).toList());
		}

		if (618 == dataType) {
			// Shows the formatted location, falls back to the vessel, and otherwise leaves the
			// cell empty.
			setColumn(i++, ResCvt.getString("COMPONENTS_ATTACHED"), logs.stream().map(log -> {
				FormatLogicals flLoc = log.getFLProperty("location");
				if (flLoc != null)
					return flLoc.getFormatedText();
				FormatLogicals flVessel = log.getFLProperty("vessel");
				if (flVessel != null)
					return flVessel.getFormatedText();
				return "";
			}).toList());

			i = setColUserProp(i, logs, typeDefine, "number_initial", null);
		}

		if (618 == dataType || 620 == dataType) {
			// Counts the enabled weekdays from 0 to 7 and appends a resource suffix. Monday to
			// Friday enabled gives "5" followed by that suffix.
			setColumn(i++, ResCvt.getString("WORK_SCHEDULE_DAYS"), logs.stream().map(log -> {
				int nbDay = 0;
				nbDay += (log.isBoolProperty("work_schedule_monday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_tuesday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_wednesday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_thursday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_friday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_saturday") ? 1 : 0);
				nbDay += (log.isBoolProperty("work_schedule_sunday") ? 1 : 0);
				return nbDay + ResCvt.getString("EXPORT_WORD_DLG_WEEK_7J7");
			}).toList());
		}

		if (618 == dataType) {
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_WORKING_HOURS"),
					logs.stream().map(log -> formatHour(log.getFloatProperty("work_schedule_start_hour")) + "-"
							+ formatHour(log.getFloatProperty("work_schedule_end_hour"))).toList());
		}

		if (620 == dataType) {
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_WORKING_HOURS"), logs.stream().map(log -> {
				if (!log.isBoolProperty("work_24_24"))
					return ResCvt.getString("EXPORT_WORD_DLG_24H24");
				else
					return formatHour(log.getFloatProperty("work_schedule_start_hour")) + "-"
							+ formatHour(log.getFloatProperty("work_schedule_end_hour"));
			}).toList());
		}

		if (621 == dataType) {

			i = setColUserProp(i, logs, typeDefine, "initial_stock", null);
			i = setColUserProp(i, logs, typeDefine, "nominal_stock", null);

			i = setColUserPropWithUnitValue(i, logs, typeDefine, "mob_time_in_port", "mob_time_in_port_unit", null);

			// On-demand supply shows the minimal stock and the request time with its unit. Any
			// other mode is treated as periodic.
			setColumn(i++, ResCvt.getString("EXPORT_WORD_DLG_REPLENISHMENT"), logs.stream().map(log -> {
				if (WSupplyMode.ONDEMAND.equals(log.getEnumProperty("supply_mode", WSupplyMode.class))) {
					return ResCvt.msgFormat("EXPORT_WORD_DLG_ON_DEMAND", log.getFLProperty("minimal_stock").getFormatedText(),
							log.getFLProperty("request_time").getFormatedText() + " "
									+ log.getEnumProperty("request_time_unit", TimeUnit.class).getSymbol());
				} else {
					// A missing supply period leaves the cell empty. Otherwise the epoch value is
					// turned into a date string and shown with the theta delay and its unit.
					Long tau = log.getLongProperty("SupplyPeriod");
					if (tau == null)
						return "";
					else
						return ResCvt.msgFormat("EXPORT_WORD_DLG_PERIODIC", DateUtility.getDateStrFromEpoch(tau),
								log.getFLProperty("SupplyPeriodTheta").getFormatedText() + " "
										+ log.getEnumProperty("SupplyPeriodThetaUnit", TimeUnit.class).getSymbol());
				}
			}).toList());
		}

		// Seasonal columns show the "not applicable" text on logicals whose "seasonal" flag is
		// false.
		if (618 == dataType || 620 == dataType || 621 == dataType) {

			i = setColUserProp(i, logs, typeDefine, "number_new_campaign", "seasonal");
			i = setColUserProp(i, logs, typeDefine, "start_season", "seasonal");
			i = setColUserPropWithUnitValue(i, logs, typeDefine, "delay_season", "delay_season_unit", "seasonal");
			i = setColUserPropWithUnitValue(i, logs, typeDefine, "duration_season", "duration_season_unit", "seasonal");

		}

		// Weather limit columns show each value with its own unit symbol.
		if (WithWeatherCondition.class.isAssignableFrom(typeDefine.getLogClass())) {
			i = setColUserPropWithUnitValue(i, logs, typeDefine, "maxWaveHeight", "maxWaveHeightUnit", null);
			i = setColUserPropWithUnitValue(i, logs, typeDefine, "maxWindSpeedSea", "maxWindSpeedSeaUnit", null);
			i = setColUserPropWithUnitValue(i, logs, typeDefine, "maxWindSpeedHub", "maxWindSpeedHubUnit", null);

		}
		if (602 == dataType) {
			i = setColUserProp(i, logs, typeDefine, "substructure", null);

		}

		if (WithMotherVessels.class.isAssignableFrom(typeDefine.getLogClass())) {
			i = setColUserProp(i, logs, typeDefine, "mother_vessels", null);
		}
	}

	/**
	 * Columns are filled once, here, from the document's logicals at construction time.
	 */
	public DataTypedWordExportTableModel(int dataType, Document doc) {
		createColumes(dataType, doc);
	}
}
