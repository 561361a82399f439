/*
 * Exports a wind document into a new Petro document for the Flex application. createDstDoc builds
 * the destination with selected option groups copied in. init then sets the compute dates, clears
 * and recreates flows, variables and tables, and may register a CSV parameter database. run builds
 * page, indicator, resource and farm bundles for each ONSS logical, configures them, runs the
 * terminators registered earlier (including the one from init), and finally makes names and IDs
 * unique.
 */
package Wind.Export.Flex;

import Cvt.Appl;
import Cvt.ApplProperties;
import Cvt.Att.GRIFAttributes;
import Cvt.Cmd.CmdUniqNameAndID;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Util.File.GrifDirectories;

import Petri12.Doc.QLogTab;
import Petri12.Utils.ExportUtils;

import Petro.Doc.OLogFlow;
import Petro.Doc.OLogVar;
import Petro.Doc.PetroDoc;

import Plugins.DBCst.BDDRecord;
import Plugins.DBCst.DBPlugin;
import Plugins.DBCst.DBPluginOptionsCreator;

import Util.Bean.CvtColor;
import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;
import Util.Math.TimeUnit;
import Util.Time.DateTimeUtility;

import Wind.Doc.WDoc;
import Wind.Export.ExportMode;
import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.Bundle.WExpBundleFarm;
import Wind.Export.Flex.Bundle.WExpBundleIndicators;
import Wind.Export.Flex.Bundle.WExpBundlePages;
import Wind.Export.Flex.Bundle.WExpBundleResources;
import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.Log.WExpFlexLogFactory;
import Wind.Export.Flex.Log.WExpFlexTabFailureRate;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.WExpEntityFactory;
import Wind.Export.WExpUtils;
import Wind.Export.WExportDoc;
import Wind.Log.WLogONSS;
import Wind.WApplOptionsCreator;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Properties;
import java.util.stream.Collectors;

public class WExportDocFlex extends WExportDoc
{

	/**
	 * One factory per exporter, handed to the base class through getWLogExporterFactory.
	 */
	private final WExpEntityFactory _logExportFactory = new WExpFlexLogFactory();

	/**
	 * Creates a new wind exporter
	 * 
	 * @param doc wind document to export
	 */
	public WExportDocFlex(WDoc doc)
	{
		super(doc);
	}

	/**
	 * Creates a new wind exporter
	 * 
	 * @param doc wind document to export
	 * @param wLog selected log to export
	 */
	public WExportDocFlex(WDoc doc, Logical wLog)
	{
		super(doc, wLog);
	}

	@Override
	public String getPrompt()
	{
		return "Export Flex";
	}

	@Override
	protected WExpEntityFactory getWLogExporterFactory()
	{
		return _logExportFactory;
	}

	@Override
	protected String getDestDocExtensionFileName()
	{
		return GRIFFileExtension.getMainExtension("Flex");
	}

	@Override
	public PetroDoc getDstDoc()
	{
		return (PetroDoc) dstDoc;
	}

	@Override
	protected Document createDstDoc(String filename)
	{
		// Anonymous subclass that pins the file name to the given filename and the application ID
		// to "Flex".
		PetroDoc dstDoc = new PetroDoc()
		{

			@Override
			public String getFileName()
			{
				return filename;
			}

			@Override
			public String getApplID()
			{
				return "Flex";
			}
		};
		dstDoc.setAppl(Appl.getAppl());
		dstDoc.initDoc();
		dstDoc.initWithApplOption();
		dstDoc.getDocOptions().copy(getOptions().cloneKey("Moca"), false, false, true);
		dstDoc.getDocOptions().copy(getOptions().cloneKey("Simul"), true, false);
		dstDoc.getDocOptions().copy(getOptions().cloneKey("Digits"), true, false);
		// Set after the Simul copy, so the copied group cannot leave this flag at any value but
		// TRUE.
		dstDoc.getDocOptions().setProperty("Simul", "AutoFireTransNotVisible", Boolean.TRUE);
		return dstDoc;
	}

	@Override
	public void init()
	{
		super.init();
		WDoc wDoc = getSrcDoc();
		// Simulation mode rounds the start down to the first instant of its year and leaves no end
		// date, e.g. 2023-06-15T10:00 gives 2023-01-01T00:00.
		if (getExportMode() == ExportMode.SIMUL)
		{
			LocalDateTime ldt = WApplOptionsCreator.getSimulStartDate(wDoc);
			_computeStartDate = ldt == null ? null : ldt.toLocalDate().withDayOfYear(1).atStartOfDay();
			_computeEndDate = null;
		}
		else
		{
			LocalDate ld = WApplOptionsCreator.getReferenceComputeStartDate(wDoc);
			_computeStartDate = ld == null ? null : ld.withDayOfYear(1).atStartOfDay();
			ld = WApplOptionsCreator.getReferenceEndDate(wDoc);
			// The end becomes the last nanosecond of the reference end year, e.g. 2030-05-10 gives
			// 2030-12-31T23:59:59.999999999.
			_computeEndDate = ld == null ? null : ld.withDayOfYear(1).atStartOfDay().plusYears(1).minusNanos(1);

			if (_computeStartDate != null && _computeEndDate != null)
			{
				// Adding one nanosecond puts the end back on Jan 1 of the next year. With start
				// 2025-01-01 and end 2026-12-31T23:59:59.999999999, the times are 2025-01-01,
				// 2026-01-01 and 2027-01-01, so obsSpecTimes becomes "at 0,8760,17520".
				List<LocalDateTime> times = get31DecDateTimesBetween(_computeStartDate, _computeEndDate.plusNanos(1));
				String computeTimes = getMocaTimes(_computeStartDate, times);
				dstDoc.getDocOptions().setProperty("Moca", "obsSpecTimes", computeTimes);
			}
		}
		// The start date is passed on even when it is null.
		getSrcDoc().getCacheExport().setComputeStartDate(_computeStartDate);

		DataManager dstMng = getDstDoc().getLogicalManager();

		// The collected logicals are copied before removal, so the removal does not act on the
		// collection returned by collect.
		Collection<Logical> logs = new ArrayList<>(dstMng.collect(89));
		dstMng.removeLogical(logs.toArray(new Logical[0]));
		logs = new ArrayList<>(dstMng.collect(54));
		dstMng.removeLogical(logs.toArray(new Logical[0]));
		GRIFAttributes.create(getDstDoc(), GRIFAttributes.PredefinedAttr.ATTR_GROUP_POS);

		// Taken after the removals, so the two new flows get the next two IDs after the remaining
		// category-89 logicals.
		long lastId = dstMng.getLastID(89);

		// Create flows
		OLogFlow energy = new OLogFlow();
		energy.setDoc(getDstDoc());
		energy.setProperty("Name", ResProtoVar.FLOW_ENERGY.getExportName());
		energy.setProperty("ID", new CvtLong(++lastId));
		energy.setProperty("Type", OLogFlow.FlowType.OTHER);
		energy.setProperty("Color", new CvtColor(new Color(51, 204, 0)));
		energy.setProperty("VolUnit", "MWh");
		energy.setProperty("TimeUnit", TimeUnit.HOUR);
		dstMng.addLogical(energy);
		OLogFlow potential = new OLogFlow();
		potential.setDoc(getDstDoc());
		potential.setProperty("Name", ResProtoVar.FLOW_POTENTIAL.getExportName());
		potential.setProperty("ID", new CvtLong(++lastId));
		potential.setProperty("Type", OLogFlow.FlowType.OTHER);
		potential.setProperty("Color", new CvtColor(new Color(204, 204, 204)));
		potential.setProperty("VolUnit", "MWh");
		potential.setProperty("TimeUnit", TimeUnit.HOUR);
		dstMng.addLogical(potential);

		// The epsilon variable is defined from the source's Export/Epsilon float option, written
		// as its decimal string.
		OLogVar epsilon = WExpUtils.createVar(dstMng, ResProtoVar.EPSILON);
		// Set epsilon value in var
		WExpUtils.setVarDefine(epsilon, "" + getSrcDoc().getDocOptions().getFloatProperty("Export", "Epsilon"));
		WExpUtils.createVar(dstMng, ResProtoVar.EPSILON_QT);

		// One zero entry per source logical of category 600.
		int nbFarms = getSrcDoc().getLogicalManager().size(600);
		QLogTab tabGLoss = ExportUtils.createTab(ResProtoVar.G_LOSS.getExportName(), new double[nbFarms]);
		ExportUtils.addToManager(dstMng, tabGLoss);

		// The failure-rate table exporter runs with no source log, and a GrifException is
		// swallowed, so init carries on without that table.
		WExpFlexTabFailureRate tabProfileExporter = new WExpFlexTabFailureRate(this, null);
		try
		{
			tabProfileExporter.create(null, null);
		}
		catch (GrifException e)
		{
			// Exception ignored
		}

		int nbFm = getSrcDoc().getLogicalManager().size(608);
		// At least two columns. The cells are filled column by column, so 3 farms and one
		// category-608 logical give columns fm_1 and fm_2 and 6 "0" cells.
		nbFm = Math.max(nbFm, 2);
		List<FormatLogicals> args = new ArrayList<>();
		List<FormatLogicals> colNames = new ArrayList<>();
		for (int j = 0; j < nbFm; j++)
		{
			colNames.add(new FormatLogicals("fm_" + (j + 1)));
			for (int i = 0; i < nbFarms; i++)
			{
				args.add(new FormatLogicals("0"));
			}
		}
		QLogTab tab_a1obs_farm_cm_backlog = ExportUtils.createTab(ResProtoVar.FARM_CM_BACKLOG.getExportName(), args,
				CvtDomain.INT);

		tab_a1obs_farm_cm_backlog.setProperty("colcount", new CvtLong(nbFm));
		tab_a1obs_farm_cm_backlog.setProperty("colnames", colNames);

		ExportUtils.addToManager(dstMng, tab_a1obs_farm_cm_backlog);
		// The backlog table is observed with the statistics configured for FARM_CM_BACKLOG.
		WExpUtils.setVarObserved(tab_a1obs_farm_cm_backlog, true, ResProtoVar.FARM_CM_BACKLOG.getEtatStats());

		initBddParam();
	}

	/**
	 * Runs only when the export mode asks for parameters as a database. It registers a CSV
	 * database, named from the destination file name and a yyyyMMddHHmmss timestamp, in the
	 * plugin's global options. It also queues a BDD terminator that writes the file and then links
	 * it to the document.
	 */
	private void initBddParam()
	{
		if( !getExportMode().isExportParamsAsBDD())
			return;
		DBPlugin plugin = DBPlugin.getInstance();
		bddParamsName = getDstDoc().getFileName() + "_ParamBdd_"
				+ LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
		ApplProperties glbPluginDBOpt = plugin.getOptions();
		Properties dbProps = DBPluginOptionsCreator.createCSVDefaultOptions();
		dbProps.setProperty("identifier", bddParamsName);
		dbProps.setProperty("options", "-separator=,");
		dbProps.setProperty("name", bddParamsName + ".csv");
		File dir = new File(GrifDirectories.getModuleHomeForUser("Flex") + "/ExportedDatabases/");
		dir.mkdirs();
		dbProps.setProperty("url", "jdbc:relique:csv:" + dir.getAbsolutePath());
		dbProps.setProperty("cst.request", "SELECT id,name,value,description,dimension,unit FROM " + bddParamsName);
		int dbcount = DBPluginOptionsCreator.getCount(glbPluginDBOpt);
		// The new entry takes index dbcount, and the count is then raised by one, before the
		// options are saved.
		DBPluginOptionsCreator.addDatabaseOptions(glbPluginDBOpt, dbProps, String.valueOf(dbcount));
		glbPluginDBOpt.setProperty("db.count", String.valueOf(dbcount + 1));
		plugin.writeProperties(glbPluginDBOpt);

		// Runs later from run(). It writes a header and one line per parameter record, quoting
		// names and descriptions through csvField. On an IOException it logs the error and records
		// it, yet still runs the link commands.
		addTerminator(RunOrderFlex.BDD, () -> {
			File bddParamCsv = new File(dir.getAbsolutePath() + "/" + bddParamsName + ".csv");
			try (BufferedWriter writer = new BufferedWriter(new FileWriter(bddParamCsv)))
			{
				writer.write("id,name,value,description,dimension,unit");
				writer.newLine();
				for (BDDRecord bddRecord : paramsBddRecords.values())
				{
					writer.write(bddRecord.getID() + ",");
					writer.write(csvField(bddRecord.getName()) + ",");
					writer.write(bddRecord.getValue() + ",");
					writer.write(csvField(bddRecord.getDesc()) + ",");
					writer.write(bddRecord.getDim() + ",");
					writer.write(bddRecord.getUnit().toString());
					writer.newLine();
				}
			}
			catch (IOException e)
			{
				Loggeur.log(e);
				getErrorMessages().addError(e.getMessage());
			}
			for (Command cmd : CmdsLinkBddDoc)
			{
				cmd.firstdo();
			}
		});
	}

	@Override
	public void run()
	{
		// Without a destination document there is nothing to export.
		if (getDstDoc() == null)
			return;
		// Tree rank access stays off while logicals are added and is switched back on after the
		// name and ID pass.
		dstDoc.getLogicalManager().setTreeRankAccessible(false);

		List<WExpBundle> bundles = new ArrayList<>();
		// Each ONSS logical gets its own page. Indicators sit at (20,40). Only the first logical
		// also gets resources, 20 units right of the indicators. The farm bundle goes 40 units
		// below the union of both bounds, e.g. indicators ending at x=300 and y=200 put resources
		// at (320,40).
		List<WLogONSS> logs = getSrcDoc().getLogicalManager().list(WLogONSS.class, 617);
		for (int i = 0; i < logs.size(); i++)
		{
			WLogONSS log = logs.get(i);

			WExpBundlePages page = new WExpBundlePages(this, log);
			page.create();
			bundles.add(page);

			WExpBundleIndicators indicators = new WExpBundleIndicators(this, log);
			indicators.setDstPage(page.getDstPage());
			indicators.setUlc(new Point2D.Double(20, 40));
			indicators.create();
			bundles.add(indicators);

			Rectangle2D bounds = indicators.getBounds();

			if (i == 0)
			{
				WExpBundleResources resources = new WExpBundleResources(this);
				resources.setDstPage(page.getDstPage());
				resources.setUlc(new Point2D.Double(bounds.getMaxX() + 20, 40));
				resources.create();
				bundles.add(resources);
				bounds.add(resources.getBounds());
			}

			WExpBundleFarm farm = new WExpBundleFarm(this, log);
			farm.setDstPage(page.getDstPage());
			farm.setUlc(new Point2D.Double(20, bounds.getMaxY() + 40));
			farm.create();
			bundles.add(farm);
		}

		// Creation errors stop the export before any bundle is configured.
		if (errorMessages.containsErrors())
			return;

		// Every bundle is configured first, and the exporter then waits for the configurators to
		// finish before the terminators run.
		bundles.forEach(b -> b.configure());
		waitConfigurators();

		if (errorMessages.containsErrors())
			return;

		// Each registered group's runnables run in list order, and null entries are skipped.
		terminators.forEach((k, v) -> {
			for (Runnable r : v)
			{
				if (r != null)
					r.run();
			}
		});

		// Waits again so that work started by the terminators ends before names and IDs are made
		// unique. The command's messages are then sent to the log.
		waitConfigurators();
		CmdUniqNameAndID cmd = new CmdUniqNameAndID(getDstDoc(), false, false);
		cmd.firstdo();
		GRIFMessages generatedMsgs = cmd.getMessages();
		generatedMsgs.log(Loggeur::log);
		dstDoc.getLogicalManager().setTreeRankAccessible(true);
	}

	/**
	 * Narrows the base class result to a Flex log exporter, under the same lock as the instance.
	 */
	@Override
	public synchronized WExpFlexLog<?> getLogExporter(Logical lOnss)
	{
		return (WExpFlexLog<?>) super.getLogExporter(lOnss);
	}

	/**
	 * Method ordering.
	 *
	 */
	public static enum RunOrderFlex implements RunOrder
	{
		/**
		 * Keys for grouping terminators. BDD is the group used by the parameter database writer.
		 */
		ONSS_SUM_TABPROFILS,

		/** Generates indicators display. */
		INDICATORS,

		/**
		 * The documents are bound together with the observation aspect.
		 */
		OBSERVATION, BDD
	}

	/**
	 * Returns the value as a CSV field, quoted when it holds a separator, a quote or a line break.
	 */
	private static String csvField(Object value)
	{
		// A null value becomes "null". For example, a,b becomes "a,b", and He said "hi" becomes
		// "He said ""hi""".
		String s = String.valueOf(value);
		if (s.indexOf(',') < 0 && s.indexOf('"') < 0 && s.indexOf('\n') < 0 && s.indexOf('\r') < 0)
			return s;
		return "\"" + s.replace("\"", "\"\"") + "\"";
	}

	/**
	 * Returns start, then every Jan 1 strictly between start and end, then end. The strict
	 * comparisons keep a start or end that falls on Jan 1 from appearing twice.
	 */
	private List<LocalDateTime> get31DecDateTimesBetween(LocalDateTime start, LocalDateTime end)
	{
		List<LocalDateTime> result = new ArrayList<>();
		result.add(start);
		for (int year = start.getYear(); year <= end.getYear(); year++)
		{
			LocalDateTime candidate = LocalDateTime.of(year + 1, 1, 1, 0, 0);
			if (candidate.isAfter(start) && candidate.isBefore(end))
				result.add(candidate);
		}
		result.add(end);
		return result;
	}

	/**
	 * Turns each time into hours from t0 using the duration helper, with negative values clamped
	 * to 0. The values are joined with commas after the prefix "at ".
	 */
	private String getMocaTimes(LocalDateTime t0, List<LocalDateTime> times)
	{
		return times.stream().map(t -> {
			long diff = DateTimeUtility.getDurationHoursWithoutLeap(t0, t);
			if (diff < 0)
			{
				return 0;
			}
			return diff;
		})
		.map(x -> String.valueOf(x))
		.collect(Collectors.joining(",", "at ", ""));
	}
}
