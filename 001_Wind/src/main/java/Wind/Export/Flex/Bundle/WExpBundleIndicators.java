/*
 * Builds an "Indicators" block on a page of the exported document for one node, then configures it
 * later from the node's farm and upstream turbines. create() places a title, a timer field, and a
 * chain of input block, power, wave and wind connect tools and output block, with an optional
 * resource tool. It then adds a text field under each connect tool and draws a rectangle around
 * them, growing the shared bounds rectangle as it goes. configure() registers a loader that
 * applies proto properties to those tools' logicals, and a terminator that runs
 * configurePostAction. That method reads the weather profile and upstream production profiles to
 * set flows, mapper limits and variable definitions. dstPage and ulc must be set before create(),
 * and create() must run before the callbacks, which read the tool fields it fills.
 */
package Wind.Export.Flex.Bundle;

import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolDynaField;
import Cvt.Logging.GrifLogException;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.DataManager;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;
import Cvt.Mediator;
import Cvt.Util.ExprUtils;

import Flex.Doc.ULogConnectGeneric;
import Flex.Doc.UToolConnectGeneric;

import Petri12.Doc.QLogTab;
import Petri12.Doc.QLogTabProfils;

import Petro.Doc.Blocs.OLogBlocProcessInput;
import Petro.Doc.Blocs.OLogBlocProcessOutput;
import Petro.Doc.Blocs.OLogBlocRessourceGeneric;
import Petro.Doc.Blocs.OToolBlocProcessInput;
import Petro.Doc.Blocs.OToolBlocProcessOutput;
import Petro.Doc.Blocs.OToolBlocRessourceGeneric;
import Petro.Doc.LogProp.OTabProfile;
import Petro.Doc.OComponentWithFlow;
import Petro.Doc.OLogVar;
import Petro.Util.ConditionUser.OModelVarBloc;

import Util.Exception.GrifException;
import Util.Graphics.TextPaintConfiguration;

import Wind.Export.Flex.Log.WExpFlexLog;
import Wind.Export.Flex.Log.WExpFlexTabWeatherProfile;
import Wind.Export.Flex.Log.WExpFlexWTG;
import Wind.Export.Flex.WExpEntityFlex;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoIcon;
import Wind.Export.Proto.ResProtoModel;
import Wind.Export.Proto.ResProtoVar;
import Wind.Export.Proto.WProtoMapperIndPower;
import Wind.Export.Proto.WProtoMapperIndWave;
import Wind.Export.Proto.WProtoMapperIndWind;
import Wind.Export.Proto.WProtoMapperSupervisor;
import Wind.Export.WExpUtils;
import Wind.Log.HasFarm;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WLogNode;
import Wind.Log.WLogONSS;
import Wind.Log.WLogWTG;
import Wind.Log.WeatherAndProdProfile;

import java.awt.Color;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.Set;
import java.util.TreeSet;

import lombok.Getter;
import lombok.Setter;

public class WExpBundleIndicators extends WExpBundle
{
	/**
	 * Cast to WLogNode here. onFirstFarm and the supervisor mapper cast it to WLogONSS and
	 * configurePostAction casts it to HasFarm, so those paths need an object of those types.
	 */
	private final WLogNode log;
	@Setter
	private Page dstPage;
	@Getter
	@Setter
	private Point2D ulc;

	// bounds computed on-the-fly (depend on text)
	@Getter
	@Setter
	private Rectangle2D bounds;

	/**
	 * Tool handles set by create() and read back in the configure callbacks to fetch each tool's
	 * logical through the mediator.
	 */
	private OToolBlocProcessInput toolBlocInput;
	private UToolConnectGeneric toolPower;
	private UToolConnectGeneric toolWave;
	private UToolConnectGeneric toolWind;
	private OToolBlocProcessOutput toolBlocOutput;
	/**
	 * Stays null unless create() took the resource-tool branch; both configure paths test it
	 * before use.
	 */
	private OToolBlocRessourceGeneric toolTable;
	private ToolDynaField toolDynPower;
	private ToolDynaField toolDynWave;
	private ToolDynaField toolDynWind;

	// ---------------------------------------------------------------------------
	public WExpBundleIndicators(WExportDocFlex wExportFlex, HasFarm log)
	{
		super(wExportFlex);
		//
		this.log = (WLogNode) log;
	}

	// ---------------------------------------------------------------------------
	private boolean onFirstFarm()
	{
		// Returns false when the source manager holds no item of type 600, so get(600, 0) is only
		// reached on a non-empty list. Otherwise it is true only when this node's farm is the item
		// at index 0.
		DataManager mng = log.getDoc().getLogicalManager();
		if (mng.isEmpty(600))
			return false;
		//
		return ((WLogONSS) log).getFarm() == mng.get(600, 0);
	}

	// ---------------------------------------------------------------------------
	@Override
	public void create()
	{
		// Each element is placed relative to the current bounds and then merged into them, so the
		// order of these steps fixes where later elements land.
		Document dstDoc = exporter.getDstDoc();
		DataManager dstMng = dstDoc.getLogicalManager();
		Mediator dstMed = dstDoc.getMediator();

		// ----- Title -----
		// create a text tool
		ToolComment toolTitle = createTitle(dstPage, "Indicators", 100, 30, new Color(35, 178, 35));
		// The title sits at ulc and its align bounds, read after updateRessources, seed the bounds
		// rectangle that every later element extends.
		toolTitle.setCoord(getUlc());
		toolTitle.updateRessources(null);
		bounds = toolTitle.getAlignBounds();

		// ----- Tool nodes -----
		//
		toolBlocInput = createToolNode(dstPage, new OToolBlocProcessInput());
		toolPower = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_POWER, null);
		toolWave = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_HS, null);
		toolWind = createToolNode(dstPage, null, ResProtoIcon.ICO_IND_WIND_SPEED, null);
		toolBlocOutput = createToolNode(dstPage, new OToolBlocProcessOutput());
		//
		attach(toolBlocInput, toolPower);
		attach(toolPower, toolWave);
		attach(toolWave, toolWind);
		attach(toolWind, toolBlocOutput);

		// ----- Variables -----
		WExpUtils.createVar(dstMng, ResProtoVar.HOUR);

		// update timer variables
		StringBuilder codeArea = new StringBuilder();
		// Builds the text "$data.<type short name>.name(<HOUR export name>).value : 00". The
		// power, wave and wind fields below use the same pattern with a label prefix and a unit
		// suffix.
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append(dstMng.getTypeShortName(100));
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(ResProtoVar.HOUR.getExportName());
		codeArea.append(").");
		codeArea.append("value");
		codeArea.append(" : 00");
		//
		ToolDynaField toolTimer = createDynaField(dstPage, codeArea.toString(), 75, 45, 16, true, Color.black, Color.black);
		// The timer is placed SPACING_X right of the bounds and vertically centred on them. For
		// example, with a centreY of 50 and a field height of 20, y is 50 - 10 = 40.
		toolTimer.setCoord(bounds.getMaxX() + WExpEntityFlex.SPACING_X, bounds.getCenterY() - toolTimer.getHeight() / 2.0);
		toolTimer.updateRessources(null);
		bounds.add(toolTimer.getBounds(true));

		// ----- Add tabnet -----
		Logical supervisor = dstMng.findByName(92, ResProtoVar.TABLES.getExportName());
		// The resource tool is only made when the manager has no logical of type 92 with the
		// TABLES export name and this node's farm is the first one.
		if (supervisor == null && onFirstFarm())
		{
			toolTable = createToolNode(dstPage, new OToolBlocRessourceGeneric(), ResProtoVar.TABLES.getExportName(), ResProtoIcon.ICO_SUPERVISOR, null);
			toolTable.setCoord(bounds.getMaxX() + WExpEntityFlex.SPACING_X, bounds.getCenterY() - toolTable.getAlignBounds().getHeight() / 2);
			toolTable.updateRessources(null);
			bounds.add(toolTable.getAlignBounds());
		}

		// Lays out the chain from toolBlocInput, starting at the bounds' left edge and two
		// SPACING_Y gaps below their bottom.
		organizePage(dstPage, new Point2D.Double(bounds.getX(), bounds.getMaxY() + 2 * SPACING_Y), toolBlocInput);

		// The selection is cleared first so that selecting the connected graph from toolBlocInput
		// covers just the chain; the rectangle it returns is merged into bounds.
		dstDoc.getGraphicManager().clearAllSelection();
		bounds.add(dstDoc.getGraphicManager().selectConnexGraph(toolBlocInput, true, GraphManager.Direction.BIDIR));

		// ----- Power -----
		((HasFarm) log).getFarm();
		WExpUtils.createVar(dstMng, ResProtoVar.POWER);

		codeArea = new StringBuilder();
		codeArea.append("Power = ");
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append(dstMng.getTypeShortName(100));
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(ResProtoVar.POWER.getExportName());
		codeArea.append(").");
		codeArea.append("value");
		codeArea.append(" MW");
		//
		toolDynPower = createDynaField(dstPage, codeArea.toString(), 120, 45, 11, false, Color.black, Color.white);
		// Centres the field under the tool: x = centreX - width / 2 and y = the tool's bottom
		// edge. For a tool spanning x 100 to 160 and a field 120 wide, x is 130 - 60 = 70.
		Rectangle2D tgBounds = toolPower.getAlignBounds();
		toolDynPower.setCoord(tgBounds.getCenterX() - toolDynPower.getWidth() / 2.0, tgBounds.getMaxY());
		toolDynPower.updateRessources(null);
		bounds.add(toolDynPower.getBounds(true));
		// Label font of the tool
		toolPower.setFontCfg(new TextPaintConfiguration(Color.white, "SansSerif", false, false, 11), 0);

		// ----- Wave -----
		WExpUtils.createVar(dstMng, ResProtoVar.WAVE);

		codeArea = new StringBuilder();
		codeArea.append("Wave = ");
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append(dstMng.getTypeShortName(100));
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(ResProtoVar.WAVE.getExportName());
		codeArea.append(").");
		codeArea.append("value");
		codeArea.append(" m");
		//
		toolDynWave = createDynaField(dstPage, codeArea.toString(), 150, 45, 11, false, Color.black, Color.white);
		Rectangle2D tgBounds1 = toolWave.getAlignBounds();
		toolDynWave.setCoord(tgBounds1.getCenterX() - toolDynWave.getWidth() / 2.0, tgBounds1.getMaxY());
		toolDynWave.updateRessources(null);
		bounds.add(toolDynWave.getBounds(true));
		// Label font of the tool
		toolWave.setFontCfg(new TextPaintConfiguration(Color.white, "SansSerif", false, false, 11), 0);

		// ----- Wind -----
		WExpUtils.createVar(dstMng, ResProtoVar.WIND_SEA);

		codeArea = new StringBuilder();
		codeArea.append("Wind = ");
		codeArea.append("$data");
		codeArea.append(".");
		codeArea.append(dstMng.getTypeShortName(100));
		codeArea.append(".");
		codeArea.append("name");
		codeArea.append("(");
		codeArea.append(ResProtoVar.WIND_SEA.getExportName());
		codeArea.append(").");
		codeArea.append("value");
		codeArea.append(" m/s");
		//
		toolDynWind = createDynaField(dstPage, codeArea.toString(), 120, 45, 11, false, Color.black, Color.white);
		Rectangle2D tgBounds2 = toolWind.getAlignBounds();
		toolDynWind.setCoord(tgBounds2.getCenterX() - toolDynWind.getWidth() / 2.0, tgBounds2.getMaxY());
		toolDynWind.updateRessources(null);
		bounds.add(toolDynWind.getBounds(true));
		// Label font of the tool
		toolWind.setFontCfg(new TextPaintConfiguration(Color.white, "SansSerif", false, false, 11), 0);

		// The frame is drawn around the final bounds, which now cover the title, timer, chain and
		// text fields, in the title's green.
		createRectArea(dstPage, bounds, new Color(35, 178, 35));
	}

	// ---------------------------------------------------------------------------
	@Override
	public void configure()
	{
		// Runs later through the exporter's loader. It gives each connect tool its proto model,
		// and the resource tool only when create() made one.
		exporter.loadConfigurator( () -> {
			Document dstDoc = exporter.getDstDoc();

			ULogConnectGeneric logPower = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolPower);
			configureProtoProperty(logPower, ResProtoModel.PROTO_IND_POWERCURVE);
			ULogConnectGeneric logWave = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolWave);
			configureProtoProperty(logWave, ResProtoModel.PROTO_IND_WAVE);
			ULogConnectGeneric logWind = (ULogConnectGeneric) dstDoc.getMediator().getLogical(toolWind);
			configureProtoProperty(logWind, ResProtoModel.PROTO_IND_WIND);

			if (toolTable != null)
			{
				Logical logSupervisor = dstDoc.getMediator().getLogical(toolTable);
				configureProtoProperty(logSupervisor, ResProtoModel.PROTO_SUPERVISOR);
			}
		});

		// Post action : set property
		exporter.addTerminator(WExportDocFlex.RunOrderFlex.INDICATORS, () -> {
			try
			{
				configurePostAction();
			} catch (GrifException e)
			{
				exporter.getErrorMessages().addException(e);
			}
		});
	}

	private void configurePostAction() throws GrifException
	{
		Document dstDoc = getDstDoc();
		Mediator dstMed = dstDoc.getMediator();
		DataManager dstMng = getDstDoc().getLogicalManager();
		// --------------------
		WLogFarm farm = ((HasFarm) log).getFarm();
		// A missing farm or an empty weather profile stops configuration with a GrifLogException
		// tied to the node or the farm.
		if (farm == null)
			throw new GrifLogException(log, "Farm is missing");
		QLogTab meteo = farm.getWeatherProfile();
		if (meteo == null || meteo.isEmpty())
			throw new GrifLogException(farm, "Weather profile is missing");

		// ----- Check input profiles
		// ---- Get all the incoming UWTG (on references)
		Set<QLogTabProfils> inputs = new LinkedHashSet<>();
		// Reverse ordering puts the largest capacity first and equal values collapse. For example,
		// adding 2.0, 8.0, 8.0 gives an iterator starting at 8.0.
		Set<Double> capacities = new TreeSet<>(Comparator.<Double> reverseOrder());
		// An empty result means no WTG was found upstream, and nothing below can be set without a
		// profile table.
		collectInputs(log, inputs, capacities);
		if (inputs.isEmpty())
			throw new GrifLogException(log, "Missing production profiles in amount branch. Indicators can't be configured");

		if (inputs.size() > 1)
		{
		}

		// The LinkedHashSet keeps insertion order, so this is the first table collected. It is
		// picked independently of capaMax on the next line.
		QLogTabProfils uTabMax = inputs.iterator().next();
		double capaMax = capacities.iterator().next();

		// ***** Input *****
		// ----- Set Flow -----
		OLogBlocProcessInput ulogInput = (OLogBlocProcessInput) dstMed.getLogical(toolBlocInput);

		// The input and output blocks each get their own OTabProfile in TAB mode, built from the
		// same uTabMax table.
		OTabProfile tabProfile = new OTabProfile();
		tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(uTabMax, ulogInput));
		tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
		ulogInput.setProperty("Profiles", tabProfile);

		// ***** Output *****
		// ----- Set Flow -----
		OLogBlocProcessOutput ulogOutput = (OLogBlocProcessOutput) dstMed.getLogical(toolBlocOutput);
		//
		tabProfile = new OTabProfile();
		tabProfile.setProperty("Profiles", FormatLogicals.createUnAttachedFormatLogicals(uTabMax, ulogOutput));
		tabProfile.setProperty("ProfilesMode", OTabProfile.ProfilesMode.TAB);
		ulogOutput.setProperty("Profiles", tabProfile);

		// ----- Power -----
		// ----- Set Power capacity -----
		ULogConnectGeneric ulogPower = (ULogConnectGeneric) dstMed.getLogical(toolPower);
		// The nominal capacity is set before configure() so the power mapper uses the largest
		// upstream WTG capacity.
		WProtoMapperIndPower mapperPower = new WProtoMapperIndPower(exporter, farm, ulogPower);
		mapperPower.setNominalCapacity(capaMax);
		mapperPower.configure();

		// Define flow using production profiles
		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.POWER, //
				ulogInput, new OModelVarBloc(OComponentWithFlow.OutputFlow.K.name(), ResProtoVar.FLOW_ENERGY.getIndex()));

		// POWER is defined from the input block's K output flow at the FLOW_ENERGY index just
		// above, then marked as observed.
		WExpUtils.setVarObserved(dstMng, ResProtoVar.POWER);

		// ----- Wave -----
		// Weather exporter, export profiles (if needed)
		WExpFlexTabWeatherProfile meteoExporter = (WExpFlexTabWeatherProfile) getExporter().getLogExporter(meteo);
		meteoExporter.create(this, null);

		// Get maximum of profile data
		double maxValue = WExpUtils.maxValue(this.getEvaluateHelper(), meteo.getColumn(WeatherAndProdProfile.COL_WAVE_HEIGHT));

		ULogConnectGeneric ulogWave = (ULogConnectGeneric) dstMed.getLogical(toolWave);
		// The wave mapper's upper limit is the largest value in the wave-height column, computed
		// just above.
		WProtoMapperIndWave mapperWave = new WProtoMapperIndWave(exporter, farm, ulogWave);
		mapperWave.setMaxWaveHeight(maxValue);
		mapperWave.configure();

		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.WAVE, //
				meteoExporter.getTabProfils(), WeatherAndProdProfile.COL_WAVE_HEIGHT);

		// ----- Wind -----
		// Get maximum of profile data
		maxValue = WExpUtils.maxValue(this.getEvaluateHelper(), meteo.getColumn(WeatherAndProdProfile.COL_WIND_10M));

		ULogConnectGeneric ulogWind = (ULogConnectGeneric) dstMed.getLogical(toolWind);
		WProtoMapperIndWind mapperWind = new WProtoMapperIndWind(exporter, farm, ulogWind);
		// The wind range runs from 0 to the largest value in the 10 m wind column.
		mapperWind.setMinWindSpeed(0);
		mapperWind.setMaxWindSpeed(maxValue);
		mapperWind.configure();

		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.WIND_SEA, //
				meteoExporter.getTabProfils(), WeatherAndProdProfile.COL_WIND_10M);

		// Get maximum of profile data
		maxValue = WExpUtils.maxValue(this.getEvaluateHelper(), meteo.getColumn(WeatherAndProdProfile.COL_WIND_100M));
		// Stores the largest 100 m wind value as a FLOAT variable whose name joins the farm export
		// name and the indicator name, with its value given as Double.toString text.
		WExpUtils.createVar(dstMng, WExpUtils.concat(farm.getExport(), ResProtoVar.INDICATOR_MAX_WIND_SPEED_100.getExportName()), //
				CvtDomain.FLOAT, Double.toString(maxValue));

		WExpUtils.createVar(dstMng, ResProtoVar.WIND_HUB);

		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.WIND_HUB, //
				meteoExporter.getTabProfils(), WeatherAndProdProfile.COL_WIND_100M);

		// ----- Daylight from weather profiles -----
		WExpUtils.createVar(dstMng, ResProtoVar.DAYLIGHT);

		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.DAYLIGHT, //
				meteoExporter.getTabProfils(), WeatherAndProdProfile.COL_DAYLIGHT);

		// ---- Weather profile time
		WExpUtils.createVar(dstMng, ResProtoVar.WEATHER_PROFILES_TIME);
		WExpUtils.setVarDefine(dstMng, //
				ResProtoVar.WEATHER_PROFILES_TIME, //
				meteoExporter.getTabProfils(), WeatherAndProdProfile.COL_DATE);

		// ---- Variable used for tabnet
		WExpUtils.createVar(dstMng, ResProtoVar.WEATHER_PROFILE_CURRENT_IDX);
		WExpUtils.createVar(dstMng, ResProtoVar.FORECAST_IDX);

		String tabName = ResProtoVar.WEATHER_PROFILES.getExportName();
		OLogVar forecastWave = WExpUtils.createVar(dstMng, ResProtoVar.WAVE_FORECAST);
		// Each forecast variable reads the WEATHER_PROFILES table at row FORECAST_IDX. The column
		// argument is the profile column constant plus one, passed as text; a constant of 2 gives
		// "3".
		WExpUtils.setVarDefine(forecastWave, ExprUtils.tab(tabName, ResProtoVar.FORECAST_IDX.getExportName(), "" + (WeatherAndProdProfile.COL_WAVE_HEIGHT + 1)));
		OLogVar forecastWindSea = WExpUtils.createVar(dstMng, ResProtoVar.WIND_SEA_FORECAST);
		WExpUtils.setVarDefine(forecastWindSea, ExprUtils.tab(tabName, ResProtoVar.FORECAST_IDX.getExportName(), "" + (WeatherAndProdProfile.COL_WIND_10M + 1)));
		OLogVar forecastWindHub = WExpUtils.createVar(dstMng, ResProtoVar.WIND_HUB_FORECAST);
		WExpUtils.setVarDefine(forecastWindHub, ExprUtils.tab(tabName, ResProtoVar.FORECAST_IDX.getExportName(), "" + (WeatherAndProdProfile.COL_WIND_100M + 1)));

		// ----- Supervisor -----
		if (toolTable != null && onFirstFarm())
		{
			// onFirstFarm is checked again here, so the supervisor mapper only runs for the first
			// farm even when toolTable exists.
			OLogBlocRessourceGeneric ulogSupervisor = (OLogBlocRessourceGeneric) dstMed.getLogical(toolTable);
			WProtoMapperSupervisor mapperSupervisor = new WProtoMapperSupervisor(exporter, farm, (WLogONSS) log, ulogSupervisor);
			mapperSupervisor.configure();
		}
	}

	/**
	 * Walks depth-first through each node exporter's previous nodes before testing the node
	 * itself, so the furthest upstream WTGs are added first. Only WLogWTG nodes contribute a
	 * profile table and a nominal capacity.
	 */
	private void collectInputs(Logical log, Set<QLogTabProfils> inputs, Set<Double> capa)
	{
		WExpFlexLog<?> nodeExporter = getExporter().getLogExporter(log);
		nodeExporter.getPrevious().forEach(n -> collectInputs(n, inputs, capa));

		// Get profiles from the incoming WTG
		if (log instanceof WLogWTG)
		{
			// A WLogWTG's exporter is cast to WExpFlexWTG to read its table and capacity.
			inputs.add(((WExpFlexWTG) nodeExporter).getTabProfils());
			capa.add(((WExpFlexWTG) nodeExporter).getNominalCapacity());
		}
	}

}
