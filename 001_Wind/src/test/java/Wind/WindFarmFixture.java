/*
 * Builds a small wind farm inside one WDoc, using the same commands the forms and the map run, and
 * keeps the created logicals in public fields for tests to read. build creates the holder and runs
 * fill on the event dispatch thread, so every create, link and table command runs there. fill
 * creates each object before any property that refers to it: the vendor before the failure mode,
 * the failure mode and tables before the turbine template, templates before the nodes attached to
 * them, nodes before the cables joining them, and the port before the vessel and team. Each
 * reference goes through WindFixture.ref, which attaches it to its parent at once.
 */
package Wind;

import static Wind.WindFixture.create;
import static Wind.WindFixture.ref;

import Cvt.Att.Cmd.CmdLogChgAttVal;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdLogDataAdd;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Petri12.Doc.QLogTab;

import Util.Bean.CvtBool;
import Util.Bean.CvtFloat;
import Util.Bean.CvtLong;

import Wind.Cmd.CmdAttachLogToTemplate;
import Wind.Cmd.WCmdCreateLink;
import Wind.Doc.WDoc;
import Wind.Log.Cable.WLogCableTemplateEXC;
import Wind.Log.Cable.WLogCableTemplateIAC;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WLogPort;
import Wind.Log.Location.WithFarm;
import Wind.Log.Location.WithPort;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Resource.WTechnicianRequirement;
import Wind.Log.Resource.WTechnicianType;
import Wind.Log.Resource.WithResource;
import Wind.Log.Resource.WithTechnicianSchedule;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WithGPSWaitingPoint;
import Wind.Log.Vehicule.WithResourceCapacity;
import Wind.Log.Vehicule.WithSpeedLimit;
import Wind.Log.WLogFailureMode;
import Wind.Log.WLogNode;
import Wind.Log.WLogOFSS;
import Wind.Log.WLogOFSSTemplate;
import Wind.Log.WLogONSS;
import Wind.Log.WLogONSSTemplate;
import Wind.Log.WLogWTG;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WithCapacity;
import Wind.Log.WithFailure;
import Wind.Log.PowerCurve;
import Wind.Log.TabTypeEnum;
import Wind.Log.WeatherAndProdProfile;
import Wind.Log.WithTemplate;
import Wind.Log.WithWeatherCondition;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;

/**
 * A small wind farm built with the commands of the forms and of the map: two turbines joined by
 * inter-array cables to an offshore substation, itself joined by an export cable to the onshore
 * substation; a port, a crew transfer vessel, a technician team and a vendor.
 */
public final class WindFarmFixture {

	/**
	 * The one start date for every schedule and operational start; fill stores it as its
	 * LocalDate.toEpochDay day count, wrapped in CvtLong.
	 */
	public static final LocalDate START = LocalDate.of(2024, 1, 1);

	/**
	 * Set only by fill, so each build call gives a new set of logicals in the document it is
	 * given.
	 */
	public WLogFarm farm;
	public WLogWTGTemplate wtgTemplate;
	public WLogWTG wtg1;
	public WLogWTG wtg2;
	public WLogOFSS ofss;
	public WLogONSS onss;
	public WLogPort port;
	public WLogBoatCTVmixed ctv;
	public WLogTechnician team;
	public WLogVendor vendor;
	public WLogFailureMode failure;

	/** Builds the farm on the event dispatch thread, as the forms and the map do. */
	public static WindFarmFixture build(WDoc doc) {
		WindFarmFixture f = new WindFarmFixture();
		// onEdt waits until fill has ended, so all fields are set when build returns; a runtime
		// failure inside fill is rethrown here to the test.
		WindFixture.onEdt(() -> f.fill(doc));
		return f;
	}

	private void fill(WDoc doc) {
		WindFarmFixture f = this;
		long start = START.toEpochDay();
		f.farm = create(doc, new WLogFarm(), "Farm");
		f.vendor = create(doc, new WLogVendor(), "Vendor");
		f.vendor.setProperty(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE, new CvtLong(start));
		f.failure = create(doc, new WLogFailureMode(), "Gearbox");
		// The vendor is created first because ref attaches the reference to an existing logical.
		f.failure.setProperty(WithResource.PROP_NEEDED_VENDOR, ref(f.vendor, f.failure));
		weatherLimits(f.vendor);
		weatherLimits(f.failure);
		// On top of the shared limits of 2 m waves and 15 m/s of sea wind, the failure mode also
		// gets a hub-height wind limit of 20.
		f.failure.setProperty(WithWeatherCondition.PROP_MAX_WIND_SPEED_HUB, new FormatLogicals("20"));
		// repaired by two electricians brought by a crew transfer vessel
		f.failure.setProperty(WithResource.PROP_NEEDED_VESSEL_CTV_MIXED, new CvtBool(true));
		// The electrician type is looked up by its default name, not created, so the document is
		// expected to already hold the module's default data, as WindFixture.newDoc gives.
		WLogTechnicianType electrician = (WLogTechnicianType) doc.getLogicalManager().findByName(619,
				WTechnicianType.ELECTRICIAN.getDefaultName());
		WTechnicianRequirement need = new WTechnicianRequirement();
		need.setProperty(WTechnicianRequirement.PROP_TYPE, ref(electrician, f.failure));
		need.setProperty(WTechnicianRequirement.PROP_QUANTITY, new CvtLong(2));
		// The requirement is wrapped in an ArrayList because List.of gives an immutable list.
		f.failure.setProperty(WithResource.PROP_NEEDED_REPAIRER, new ArrayList<>(List.of(need)));
		// The weather table is built and added to the document here, before the power curve, so
		// this first tab call is the one that creates the tab-type attribute.
		f.farm.setProperty(WLogFarm.PROP_WEATHER_PROFILE, ref(weather(doc), f.farm));

		f.wtgTemplate = create(doc, new WLogWTGTemplate(), "Turbine8MW");
		f.wtgTemplate.setProperty(WithCapacity.PROP_NK, new FormatLogicals("8"));
		f.wtgTemplate.setProperty(WithFarm.PROP_FARM, ref(f.farm, f.wtgTemplate));
		f.wtgTemplate.setProperty(WithFailure.PROP_FAILURE_MODES, ref(f.failure, f.wtgTemplate));
		// The operational start date is set by its literal key, both on the template and again on
		// each turbine.
		f.wtgTemplate.setProperty("operational_start_date", new CvtLong(start));
		f.wtgTemplate.setProperty(WLogWTGTemplate.PROP_POWER_CURVE, ref(powerCurve(doc), f.wtgTemplate));
		WLogOFSSTemplate ofssTemplate = create(doc, new WLogOFSSTemplate(), "Offshore");
		ofssTemplate.setProperty(WithCapacity.PROP_NK, new FormatLogicals("100"));
		ofssTemplate.setProperty(WithFarm.PROP_FARM, ref(f.farm, ofssTemplate));
		WLogONSSTemplate onssTemplate = create(doc, new WLogONSSTemplate(), "Onshore");
		onssTemplate.setProperty(WithCapacity.PROP_NK, new FormatLogicals("100"));
		onssTemplate.setProperty(WithFarm.PROP_FARM, ref(f.farm, onssTemplate));
		WLogCableTemplateIAC iac = create(doc, new WLogCableTemplateIAC(), "Iac");
		iac.setProperty(WithCapacity.PROP_NK, new FormatLogicals("50"));
		WLogCableTemplateEXC exc = create(doc, new WLogCableTemplateEXC(), "Exc");
		exc.setProperty(WithCapacity.PROP_NK, new FormatLogicals("100"));

		// node gives each logical its position before the creation command, then attaches it to
		// its template.
		f.wtg1 = node(doc, new WLogWTG(), "W1", f.wtgTemplate, 54.01, 7.01);
		f.wtg1.setProperty("operational_start_date", new CvtLong(start));
		f.wtg2 = node(doc, new WLogWTG(), "W2", f.wtgTemplate, 54.02, 7.02);
		f.wtg2.setProperty("operational_start_date", new CvtLong(start));
		f.ofss = node(doc, new WLogOFSS(), "OSS", ofssTemplate, 54.0, 7.1);
		f.onss = node(doc, new WLogONSS(), "Grid", onssTemplate, 53.9, 7.5);
		// Each cable joins two existing nodes through a cable template: one inter-array cable of
		// capacity 50 from each turbine to the offshore substation, then one export cable of
		// capacity 100 onward to the onshore one.
		new WCmdCreateLink(doc, iac, f.wtg1, f.ofss).firstdo();
		new WCmdCreateLink(doc, iac, f.wtg2, f.ofss).firstdo();
		new WCmdCreateLink(doc, exc, f.ofss, f.onss).firstdo();

		f.port = create(doc, new WLogPort(), "Harbour");
		gps(f.port, 53.8, 7.4);
		f.port.setProperty(WithFarm.PROP_FARM, ref(f.farm, f.port));
		f.ctv = create(doc, new WLogBoatCTVmixed(), "Ctv");
		f.ctv.setProperty(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE, new CvtLong(start));
		f.ctv.setProperty(WithPort.PROP_PORT, ref(f.port, f.ctv));
		weatherLimits(f.ctv);
		f.ctv.setProperty(WithGPSWaitingPoint.PROP_WAITING_POINT_LATITUDE, new CvtFloat(53.95));
		f.ctv.setProperty(WithGPSWaitingPoint.PROP_WAITING_POINT_LONGITUDE, new CvtFloat(7.2));
		f.ctv.setProperty(WithSpeedLimit.PROP_MAX_SPEED_LIMIT_IN_FARM, new FormatLogicals("10"));
		f.ctv.setProperty(WithResourceCapacity.PROP_NB_TASK_MAX, new FormatLogicals("2"));
		f.ctv.setProperty(WithResourceCapacity.PROP_CAP_MAX_SPARE, new FormatLogicals("4"));
		f.ctv.setProperty(WithResourceCapacity.PROP_CAP_MAX_TECH, new FormatLogicals("12"));
		f.team = create(doc, new WLogTechnician(), "Team");
		f.team.setProperty(WithTechnicianSchedule.PROP_SCHEDULE_START_DATE, new CvtLong(start));
		f.team.setProperty("type", ref(electrician, f.team));
		f.team.setProperty("location", ref(f.port, f.team));
		// Four electricians start in the team, twice the two that one gearbox repair needs.
		f.team.setProperty("number_initial", new FormatLogicals("4"));
	}

	/** A year of weather, a row a month (and the first day of the next year): date, wave height, wind at 10 m and at 100 m, daylight. */
	private static QLogTab weather(WDoc doc) {
		List<String[]> rows = new ArrayList<>();
		for (int m = 1; m <= 13; m++) {
			// With m from 1 to 12 this gives the first day of each month; m = 13 adds the first
			// day of the next year to close the span. The waves are 0.5 + (m % 4) × 0.5. For m = 1
			// that is 1.0, for m = 3 it is 2.0 and for m = 4 it is 0.5, so they never exceed the 2
			// m limit. The wind at 10 m is 6 + m % 3 (7 for m = 1), and at 100 m it is always 2
			// more.
			String date = m <= 12 ? String.format("2024-%02d-01 00", m) : "2025-01-01 00";
			rows.add(new String[] { date, String.valueOf(0.5 + m % 4 * 0.5),
					String.valueOf(6 + m % 3), String.valueOf(8 + m % 3), "1" });
		}
		// Column titles come from WeatherAndProdProfile by index, so the values of each row above
		// follow that column order.
		String[] cols = new String[WeatherAndProdProfile.NB_COL_WEATHER_PROFILE];
		for (int c = 0; c < cols.length; c++) {
			cols[c] = WeatherAndProdProfile.getColumnName(c);
		}
		return tab(doc, "Weather", TabTypeEnum.WEATHER_PROFIL, cols, rows);
	}

	/** Power (MW) by wind speed (m/s) of the 8 MW turbine. */
	private static QLogTab powerCurve(WDoc doc) {
		List<String[]> rows = new ArrayList<>();
		// Pairs of wind speed and power: output rises to 8 MW at 12 m/s and stays there up to 25
		// m/s.
		double[][] curve = { { 3, 0.1 }, { 6, 1.5 }, { 9, 4.5 }, { 12, 8 }, { 25, 8 } };
		for (double[] p : curve) {
			String[] row = new String[2];
			// Values go in by PowerCurve's column indexes, so each row matches the titles set
			// below, whatever order those constants give.
			row[PowerCurve.COL_WIND_SPEED] = String.valueOf(p[0]);
			row[PowerCurve.COL_POWER] = String.valueOf(p[1]);
			rows.add(row);
		}
		String[] cols = new String[2];
		cols[PowerCurve.COL_WIND_SPEED] = PowerCurve.getColumnName(PowerCurve.COL_WIND_SPEED);
		cols[PowerCurve.COL_POWER] = PowerCurve.getColumnName(PowerCurve.COL_POWER);
		return tab(doc, "Curve8MW", TabTypeEnum.POWER_CURVE, cols, rows);
	}

	private static QLogTab tab(WDoc doc, String name, TabTypeEnum type, String[] cols, List<String[]> rows) {
		DataManager mng = doc.getLogicalManager();
		QLogTab tab = new QLogTab();
		// The new table's ID is one above the manager's last ID for 105.
		tab.setProperty("ID", new CvtLong(mng.getLastID(105) + 1));
		tab.setProperty("Name", name);
		tab.setProperty("colcount", new CvtLong(cols.length));
		List<FormatLogicals> colNames = new ArrayList<>();
		for (String c : cols) {
			colNames.add(new FormatLogicals(c));
		}
		tab.setProperty("colnames", colNames);
		// Cells are flattened row by row into Args; the 13 weather rows of 5 values give 65
		// entries.
		List<FormatLogicals> args = new ArrayList<>();
		for (String[] row : rows) {
			for (String v : row) {
				args.add(new FormatLogicals(v));
			}
		}
		tab.setProperty("Args", args);
		new CmdLogDataAdd(doc, mng, tab).firstdo();
		GRIFAttributes.PredefinedAttr tabType = GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE;
		// The tab-type attribute is created only when the document lacks it, so later tables reuse
		// the same one.
		if (tabType.get(doc) == null) {
			tabType.createCmd(doc).firstdo();
		}
		new CmdLogChgAttVal(doc, tab, tabType.get(doc), type.getAttValue()).firstdo();
		return tab;
	}

	/**
	 * Returns the same logical, keeping its own type T so callers can store it without a cast.
	 */
	private static <T extends WLogNode> T node(WDoc doc, T log, String name, Logical template, double lat, double lon) {
		gps(log, lat, lon);
		create(doc, log, name);
		new CmdAttachLogToTemplate(doc, template, "Logicals", log, WithTemplate.PROP_TEMPLATE).firstdo();
		return log;
	}

	/** Work allowed up to 2 m waves and 15 m/s of wind at sea. */
	private static void weatherLimits(Logical log) {
		log.setProperty(WithWeatherCondition.PROP_MAX_WAVE_HEIGHT, new FormatLogicals("2"));
		log.setProperty(WithWeatherCondition.PROP_MAX_WIND_SPEED_SEA, new FormatLogicals("15"));
	}

	/**
	 * Both coordinates are stored as CvtFloat under the WithGPSPos keys. Nodes and the port are
	 * placed through this method; the vessel's waiting point uses its own keys instead.
	 */
	private static void gps(Logical log, double lat, double lon) {
		log.setProperty(WithGPSPos.PROP_GPS_LATITUDE, new CvtFloat(lat));
		log.setProperty(WithGPSPos.PROP_GPS_LONGITUDE, new CvtFloat(lon));
	}
}
