/*
 * Builds a flows profile table for a turbine template log from the log's weather profile and power
 * curve. If the destination document already holds a table under the combined name, create reuses
 * it. Otherwise create checks the threshold and gets a two-column time/value table from
 * createProductionProfile. It then widens each row to one value column per flow and registers the
 * new table. tabProfils holds the found or created table and stays unchanged when the log is
 * empty.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtProperties;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.ProfilsType;
import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Cmd.OCmdCreateTabProfils;
import Petro.Doc.OLogFlow;

import Util.Bean.CvtBool;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.TabUtils;
import Wind.Log.WLogWTGTemplate;
import Wind.Log.WeatherAndProdProfile;
import Wind.Math.PowerUnit;

import java.time.LocalDateTime;
import java.util.ArrayList;
import java.util.List;

import lombok.Getter;

public class WExpFlexWTGTemplate extends WExpFlexLog<WLogWTGTemplate> {

	/**
	 * Get production profile
	 */
	@Getter
	private QLogTabProfils tabProfils = null;

	/**
	 * Passed to getExportName to name the intermediate two-column table that
	 * createProductionProfile returns.
	 */
	public static final String PROD_PROFILE_SUFFIX = "prod_profile";

	public WExpFlexWTGTemplate(WExportDocFlex exporter, WLogWTGTemplate log) {
		super(exporter, log);
	}

	@Override
	public void create(WExpBundle bundle, Page currentPage) throws GrifException {

		// An empty log returns before any lookup, so tabProfils keeps its earlier value, which is
		// null on a fresh instance.
		if (log.isEmpty())
			return;

		QLogTab weather = log.getWeatherProfile();
		if (weather == null)
			throw new GrifLogException(log, "Weather profile is missing on farm");

		QLogTab power = log.getPowerCurve();
		if (power == null)
			throw new GrifLogException(log, "Power curve is missing on wtg template");

		// The lookup key joins both names, so weather "W1" with curve "PC2" gives "W1_PC2", and
		// templates using the same pair share one table.
		String profileName = weather.getUserUnderstandableName() + "_" + power.getUserUnderstandableName();
		tabProfils = (QLogTabProfils) getDstDoc().getLogicalManager().findByName(107, profileName);

		// An existing table is reused as is, so the threshold check and creation below are
		// skipped.
		if (tabProfils != null)
			return;

		double threshold = log.getThreshold();
		// Only negative values are rejected; a threshold of zero passes.
		if (threshold < 0)
			throw new GrifLogException(log, "Invalid threshold value :" + threshold);

		QLogTabProfils timeValue = createProductionProfile(log, threshold, getStartDate(), getEndDate());
		// Column 0 holds the date strings and column 1 the megawatt strings, and both are read at
		// the same row index below.
		List<FormatLogicals> times = timeValue.getColumn(0);
		List<FormatLogicals> values = timeValue.getColumn(1);

		List<OLogFlow> flows = getExporter().getDstDoc().getLogicalManager().list(OLogFlow.class, 89);

		// One time column followed by one value column per flow
		List<FormatLogicals> args = new ArrayList<>();
		// With 3 flows a row becomes time, value, copy, copy. With 0 or 1 flow the inner loop
		// never runs, and the row is just time and value.
		for (int r = 0; r < times.size(); r++) {
			args.add(times.get(r));
			args.add(values.get(r));
			for (int c = 1; c < flows.size(); c++)
				args.add(CvtProperties.copyProperty(values.get(r)));
		}

		// The logical is created with the FLOWS type first, gets its Args, and is only then added
		// to the manager.
		tabProfils = OCmdCreateTabProfils.createLogical(getDstDoc().getLogicalManager(), profileName,
				ProfilsType.FLOWS);
		tabProfils.setProperty("Args", args);
		addToManager(tabProfils);
	}

	/**
	 * Treats the log value as kilowatts and re-expresses it in megawatts through PowerUnit's
	 * standard value, so 2500 becomes 2.5.
	 */
	private double getPowerFromLog(double value) {
		return PowerUnit.MEGAWATT.fromStandardValue(PowerUnit.KILOWATT.toStandardValue(value));
	}

	/**
	 * Creates a time series with the production profile
	 * 
	 * @param log
	 * @param threshold
	 * @param startDate : Start date
	 * @param endDate   : End date
	 * @return : the profile table
	 * @throws GrifException
	 */
	public QLogTabProfils createProductionProfile(WLogWTGTemplate log, double threshold, LocalDateTime startDate,
			LocalDateTime endDate) throws GrifException {

		QLogTab weather = log.getWeatherProfile();
		if (weather == null)
			throw new GrifLogException(log, "Weather profile is missing on farm");

		QLogTab power = log.getPowerCurve();
		if (power == null)
			throw new GrifLogException(log, "Power curve is missing on wtg template");

		CvtDefaultTableModel modelProduction = TabUtils.computeProductionProfile(weather, power, -1);
		CvtDefaultTableModel model = TabUtils.createFullProfile(log, modelProduction, startDate, endDate);
		// Reduces the model on its last column with the threshold; if no rows remain, the check
		// below throws.
		TabUtils.reduceModel(model, model.getColumnCount() - 1, threshold);

		if (model.getRowCount() == 0)
			throw new GrifLogException(log, "Production profile is empty on observed period");

		List<FormatLogicals> args = new ArrayList<>();
		int n = model.getRowCount();
		for (int i = 0; i < n; i++) {
			// Args is filled row by row, date then power, which matches the colcount of 2 set
			// below.
			args.add(new FormatLogicals(String.valueOf(model.getValueAt(i, WeatherAndProdProfile.COL_DATE))));
			// The cast needs a Double in the power cell and fails on null or any other type.
			double v = (double) model.getValueAt(i, WeatherAndProdProfile.COL_POWER);
			args.add(new FormatLogicals(String.valueOf(getPowerFromLog(v))));
		}

		// The table is built detached with its own name; AutoName false keeps that explicit Name.
		QLogTabProfils tabProf = new QLogTabProfils(ProfilsType.TIME_VALUE);
		tabProf.setProperty("colcount", new CvtLong(2));
		tabProf.setProperty("Name", getExportName(log, PROD_PROFILE_SUFFIX));
		tabProf.setProperty("AutoName", new CvtBool(false));
		tabProf.setProperty("Args", args);
		return tabProf;
	}
}
