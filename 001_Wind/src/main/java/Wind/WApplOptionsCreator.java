/*
 * Registers the wind module's option items and document properties, and reads and writes the date
 * and form-width values kept in those options. createApplOptions is the entry point: it first adds
 * the prototype path options, the simulation date property and the compute properties, then the
 * Python paths, the export epsilon, the display tabs for each family and a results selection
 * field. The reference-date helpers take their dates from MocaOptions and fall back to the WDoc
 * model start date. The simulation start is stored as UTC epoch seconds under Simul/DateTime,
 * where zero or less counts as unset.
 */
package Wind;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Option.OptionDoubleNullable;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionItemFieldString;
import Cvt.Option.OptionItemLinePaintCfg;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionItemTextPaintCfg;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.Profilers.PathProfiler;
import Cvt.Res.ResIcon;
import Cvt.Util.Draw.LinePaintConfiguration;
import Cvt.Util.File.GrifDirectories;

import Moca.MocaOptions;

import Petro.OApplOptionsCreator;

import Util.Appl.Option.OptionsToolsInterface;
import Util.CvtDesktop;
import Util.Exception.GrifException;
import Util.File.DocFileFilter;
import Util.Graphics.TextPaintConfiguration;
import Util.Logging.Loggeur;
import Util.Time.DateTimeUtility;
import Util.Time.DateUtility;

import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoModel;
import Wind.Ui.OptionItemPathInstaller;

import java.awt.Color;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.Date;
import java.util.List;

import javax.swing.filechooser.FileFilter;

public class WApplOptionsCreator {

    public static final String OPTION_OPTIONS = "Options";
    public static final String OPTION_OPTIONS_CURRENCY = "Currency";

    public static final String OPTION_PATH= "Path";
    public static final String	OPTION_PATH_PYTHON_EXE = "Python.exe";
    public static final String	OPTION_PATH_PYTHON_PY = "Python.py";

    public static final String OPTION_EXPORT = "Export";
    public static final String	OPTION_EXPORT_EPSILON = "Epsilon";
    public static final String	OPTION_EXPORT_DEBUG = "Proto.Debug";
    public static final String OPTION_EXPORT_OPTIM_WEATHER_PROFILE = "OptimWeatherProfile";

    public static final String OPTION_SIMUL = "Simul";
    public static final String OPTION_SIMUL_DATETIME = "DateTime";

    private static final String OPTION_PROPERTY_FORM_WIDTH_KEY = "Form.Width"; //$NON-NLS-1$
    public static final String OPTION_LINK_DISPLAY = "Display";
    public static final String OPTION_LINK_DISPLAY_NODE_1	= "DisplayNode1";
    public static final String OPTION_LINK_DISPLAY_NODE_2	= "DisplayNode2";
    public static final String OPTION_EXPORT_WORD_RESULT = "ExportWordResult";

    /**
     * The appl argument is used here for the CPU count and the Python home, but optProtoPaths
     * looks up Appl.getAppl() on its own.
     */
    public static void createApplOptions(Appl appl,
                                         OptionManager optionManager,
                                         OptionsTools applOpts,
                                         OptionsTools docOptTools) {

        optProtoPaths(optionManager, docOptTools);
        createSimulOptions(docOptTools);
        createComputeManageOptions(applOpts, appl.getMaxCPUNb());

        // The default executable path is the user's module home for this application, then
        // python-embed/python, then the platform binary suffix.
        OptionItemPathInstaller optPyWind = new OptionItemPathInstaller("OPTION_TAB_002_EXECUTABLES", //$NON-NLS-1$
                1, "OPTION_PATH_PYTHON",	OPTION_PATH, OPTION_PATH_PYTHON_EXE);//$NON-NLS-1$
        optPyWind.setDocDescriptionKey("OPTION_PATH_PYTHON_TOOLTIP");//$NON-NLS-1$
        optPyWind.setInstallerFile("../Tools/PyWind/setup.bat");//$NON-NLS-1$
        optionManager.addOption(optPyWind, GrifDirectories.getModuleHomeForUser(appl.getID()) + "/python-embed/python" + CvtDesktop.getBinarySuffix(), //$NON-NLS-1$
                true);

        OptionItem optPyWindScript = new OptionItemPath("OPTION_TAB_002_EXECUTABLES",//$NON-NLS-1$
                1, "OPTION_PATH_PYTHON_PY",	OPTION_PATH, OPTION_PATH_PYTHON_PY);//$NON-NLS-1$
        optPyWindScript.setDocDescriptionKey("OPTION_PATH_PYTHON_PY");//$NON-NLS-1$
        optionManager.addOption(optPyWindScript, "../Tools/PyWind/ScriptDataAnalyseV2.py", true);//$NON-NLS-1$


        OptionItem optEpsilon = new OptionItemFieldDouble("OPTION_TAB_013_COMPUTE_RESULT", //$NON-NLS-1$
                2,"OPTION_EPSILON",OPTION_EXPORT, OPTION_EXPORT_EPSILON); //$NON-NLS-1$
        optEpsilon.setDocDescriptionKey("OPTION_EPSILON_TOOLTIP");//$NON-NLS-1$
        // The default tolerance is 1e-12, shown on the compute-result tab.
        optionManager.addOption(optEpsilon, 1e-12, true);


        // Masque les onglets graphe et courbe
        optionManager.getOptionsItems()
                .forEach(optionItem -> {
                    // Only items already in the manager at this point are scanned, so the reticule
                    // option added just below on the graph tab is not hidden by this loop.
                    if (List.of("OPTION_TAB_010_GRAPH", "OPTION_TAB_115_COURBE").contains(optionItem.getOngletName())){
                        optionItem.setVisible(false);
                    }
                });

        OptionItem optReticule = new OptionItemCheckBool("OPTION_TAB_010_GRAPH",//$NON-NLS-1$
                2, "OPTION_GRAPH_RETICULE",	OPTION_LINK_DISPLAY, "Reticule");//$NON-NLS-1$
        optReticule.setDocDescriptionKey("OPTION_DESC_GRAPH_DISPLAY_RETICULE"); //$NON-NLS-1$
        optionManager.addOption(optReticule, false, false);


        // Links show no name by default, unlike the other three families. The three link
        // properties below turn on the link and its first node but leave the second node off.
        createFamilyDisplayOptions(optionManager, "OPTION_TAB_030_LINK", "CABLET", "link", false); //$NON-NLS-1$
        docOptTools.defineProperty("link", OPTION_LINK_DISPLAY, true); //$NON-NLS-1$
        docOptTools.defineProperty("link", OPTION_LINK_DISPLAY_NODE_1, true); //$NON-NLS-1$
        docOptTools.defineProperty("link", OPTION_LINK_DISPLAY_NODE_2, false); //$NON-NLS-1$

        createFamilyDisplayOptions(optionManager, "OPTION_TAB_031_WTG", "WTGT","wtg", true); //$NON-NLS-1$
        createFamilyDisplayOptions(optionManager, "OPTION_TAB_032_STATIONS", "OFSST", "station", true);//$NON-NLS-1$
        createFamilyDisplayOptions(optionManager, "OPTION_TAB_033_VEHICLE", "BOAT_CTV","vehicle", true); //$NON-NLS-1$

        docOptTools.defineProperty("port", "Name", true); //$NON-NLS-1$

        // The default is an empty string, and its third addOption argument is false, like the
        // reticule option's.
        OptionItem optExportWordResultSelection = new OptionItemFieldString("OPTION_TAB_013_COMPUTE_RESULT", //$NON-NLS-1$
                2, "OPTION_EXPORT_WORD_RESULTS", OPTION_OPTIONS, OPTION_EXPORT_WORD_RESULT); //$NON-NLS-1$
        optExportWordResultSelection.setDocDescriptionKey("OPTION_EXPORT_WORD_RESULTS"); //$NON-NLS-1$
        optionManager.addOption(optExportWordResultSelection,"",false); //$NON-NLS-1$

    }

    /**
     * Each family keeps its settings under its own group, toolKey, so TxtPaintCfg and Name never
     * clash between link, wtg, station and vehicle. The line-style item is added only when toolKey
     * is "link".
     */
    private static void createFamilyDisplayOptions(OptionManager optionManager,
                                                   String tabKey,
                                                   String icoKey,
                                                   String toolKey,
                                                   boolean showName) {

        optionManager.setTabIcon(tabKey,ResIcon.getIcon(icoKey));

        OptionItemTextPaintCfg linkFont = new OptionItemTextPaintCfg(tabKey,
                2,
                "OPTION_INFO_FONT_CONFIG", toolKey, "TxtPaintCfg");//$NON-NLS-1$
        linkFont.setDocDescriptionKey("OPTION_DESC_INFO_FONT_CONFIG"); //$NON-NLS-1$
        // The size and italic changes below are made on the returned clone, not on
        // ToolGraph.DEFAULT_INFO_FONT_CFG itself.
        TextPaintConfiguration fontConf = ToolGraph.DEFAULT_INFO_FONT_CFG.clone();
        fontConf.setFontSize(10);
        fontConf.setFontItalic(false);
        optionManager.addOption(linkFont, fontConf, true);

        if (toolKey.equals("link")){ //$NON-NLS-1$
            OptionItemLinePaintCfg conf = new OptionItemLinePaintCfg(tabKey,
                    2, "DLG_LINEPAINT_TITLE", toolKey, "LinkStyleCfg"); //$NON-NLS-1$ //$NON-NLS-2$
            conf.setDocDescriptionKey("DLG_LINEPAINT_TITLE"); //$NON-NLS-1$
            LinePaintConfiguration linkCfg = new LinePaintConfiguration(Color.BLACK,0,1,false,false,4,8);
            optionManager.addOption(conf, linkCfg, true);
        }

        OptionItem optDisplay = new OptionItemCheckBool(tabKey,//$NON-NLS-1$
                2,	"OPTION_DIPLAY_NAME", toolKey, "Name"); //$NON-NLS-1$
        optDisplay.setDocDescriptionKey("OPTION_DESC_DIPLAY_NAME");//$NON-NLS-1$
        optionManager.addOption(optDisplay, showName, true);
    }

    /**
     * CPUAllowed is stored as an int from maxCPU, while CPUDetected is stored as a long, so
     * readers must ask for the matching type.
     */
    public static void createComputeManageOptions(OptionsToolsInterface applOptions, int maxCPU) {
        applOptions.defineProperty("Compute", "AlwaisVisible", true);
        applOptions.defineProperty("Compute", "HideOnFinish", true);
        applOptions.defineProperty("Compute", "AutoOpenResults", true);
        applOptions.defineProperty("Compute", "UseDefaultCA", false);
        applOptions.defineProperty("Compute", "CPUAllowed",  maxCPU);
        applOptions.defineProperty("Compute", "CPUDetected", -1L);
    }

    /**
     * The tab description is set before the null check, so the prototype tab is described even
     * when no Appl exists and all the prototype options are skipped.
     */
    private static void optProtoPaths(OptionManager optionManager,
                                      OptionsTools docOptTools) {
        optionManager.setTabDescription("OPTION_TAB_116_PROTOTYPES",	"OPTION_DESC_TAB_116_PROTOTYPES"); //$NON-NLS-1$ //$NON-NLS-2$

        Appl appl = Appl.getAppl();
        if (appl==null) {
            return;
        }

        // The shared prototype paths come from the Petro creator first, and the wind-specific
        // models are appended after them.
        OApplOptionsCreator.optProtoPathsResGen(optionManager, docOptTools, appl, false);

        FileFilter filter = new DocFileFilter("*.jpp");//$NON-NLS-1$
        for (ResProtoModel protoModel : ResProtoModel.values()) {
            // The profiler is keyed by the enum constant name, while the option item below uses
            // getOptionKey(), so the two keys are separate values of the model.
            docOptTools.addOptionToolsProfiler("Path", protoModel.name(), new PathProfiler()); //$NON-NLS-1$
            OptionItem optPathEmptyBloc = new OptionItemPath("OPTION_TAB_116_PROTOTYPES", //$NON-NLS-1$
                    2, protoModel.getDescKey(), "Path", protoModel.getOptionKey(), filter); //$NON-NLS-1$
            optPathEmptyBloc.setDocDescriptionKey(protoModel.getTipKey());
            optionManager.addOption(optPathEmptyBloc, protoModel.getDefaultOptionValue(), true);
        }

        OptionItem optDebugProtos = new OptionItemCheckBool("OPTION_TAB_116_PROTOTYPES", //$NON-NLS-1$
                2,"OPTION_EXPORT_DEBUG_PROTO",OPTION_EXPORT, OPTION_EXPORT_DEBUG);//$NON-NLS-1$
        optDebugProtos.setDocDescriptionKey("OPTION_EXPORT_DEBUG_PROTO"); //$NON-NLS-1$
        optionManager.addOption(optDebugProtos, false, true);

        OptionItem optOptimWeatherProfiles = new OptionItemCheckBool("OPTION_TAB_116_PROTOTYPES", //$NON-NLS-1$
                2,"OPTION_EXPORT_OPTIM_WEATHER_PROFILES",OPTION_EXPORT, OPTION_EXPORT_OPTIM_WEATHER_PROFILE);//$NON-NLS-1$
        optOptimWeatherProfiles.setDocDescriptionKey("OPTION_EXPORT_OPTIM_WEATHER_PROFILES"); //$NON-NLS-1$
        optionManager.addOption(optOptimWeatherProfiles, true, true);
    }

    /**
     * With null options nothing is stored. The width is wrapped so that readOptionFormWidth can
     * tell a stored value from an absent one.
     */
    public static void writeOptionFormWidth(OptionsToolsInterface opts, String key, double width) {
        if (opts==null) {
            return;
        }
        opts.defineProperty(OPTION_PROPERTY_FORM_WIDTH_KEY, key, new OptionDoubleNullable(width));
    }

    /**
     * The cast expects the OptionDoubleNullable written by writeOptionFormWidth. Null options or
     * an absent key both give defaultValue.
     */
    public static double readOptionFormWidth(OptionsToolsInterface opts, String key, double defaultValue) {
        if (opts==null) {
            return defaultValue;
        }
        OptionDoubleNullable width =
                (OptionDoubleNullable)opts.getProperty(OPTION_PROPERTY_FORM_WIDTH_KEY, key);
        if (width==null) {
            return defaultValue;
        }
        return width.getValue();
    }

    public static void createSimulOptions(OptionsToolsInterface opts) {
        // 0L is the unset value: getSimulStartTime and getSimulStartDate treat any value of zero
        // or less as no simulation start.
        opts.defineProperty("Simul", OPTION_SIMUL_DATETIME, 0L);
    }

    /**
     * The start date comes from MocaOptions only when it is non-null and its epoch milliseconds
     * are zero or more, so a date of -1 ms falls through. In that case, or after a logged
     * GrifException, the document is cast to WDoc for its model start date.
     */
    public static LocalDate getReferenceComputeStartDate(Document doc) {
        if (doc==null) {
            return null;
        }
        OptionsToolsInterface opts = doc.getDocOptions();
        LocalDate ld = null;
        try {
            Date dateStart = MocaOptions.getStartDate(opts);
            if (dateStart!=null && dateStart.getTime()>=0) {
                ld = DateUtility.toLocalDate(dateStart);
            }
        } catch (GrifException e) {
            Loggeur.log(e);
        }

        if (ld==null) {
            ld = ((WDoc)doc).getModelStartDate();
        }
        return ld;
    }

    public static LocalDateTime getExportStartDate(WDoc doc) {
        return doc.getCacheExport().getComputeStartDate();
    }

    /**
     * An end date read from the options is returned as soon as it is valid. Otherwise the
     * reference start date plus 20 years is used, so a start of 1 March in year Y gives 1 March of
     * Y+20. The result is null only when no start date exists.
     */
    public static LocalDate getReferenceEndDate(Document doc) {
        if (doc==null) {
            return null;
        }
        OptionsToolsInterface opts = doc.getDocOptions();
        LocalDate ld = null;
        try {
            Date endDate = MocaOptions.getEndDate(opts);
            if (endDate!=null && endDate.getTime()>=0) {
                ld = DateUtility.toLocalDate(endDate);
            }
        } catch (GrifException e) {
            Loggeur.log(e);
        }

        if (ld!=null) {
            return ld;
        }

        ld = getReferenceComputeStartDate(doc);
        return ld == null ? null : ld.plusYears(20);
    }

    /**
     * Unlike the reference helpers, doc must not be null here. The result is in hours from
     * midnight of the model start date to the stored instant, read as UTC. For example, a start at
     * 06:00 UTC on the model start day gives 6.0, and an instant before the model start is clamped
     * to 0.
     */
    public static double getSimulStartTime(Document doc) {
        OptionsTools opts = doc.getDocOptions();
        long epochSecond = opts.getLongProperty(OPTION_SIMUL, OPTION_SIMUL_DATETIME);
        if (epochSecond<=0) {
            return 0;
        }
        LocalDate ld = ((WDoc)doc).getModelStartDate();
        if (ld==null) {
            return 0;
        }
        LocalDateTime modelStart = ld.atStartOfDay();
        LocalDateTime simulStart = Instant.ofEpochSecond(epochSecond).atZone(ZoneOffset.UTC).toLocalDateTime();
        double hours = DateTimeUtility.getDurationHoursWithoutLeap(modelStart, simulStart);
        return Math.max(0, hours);
    }

    /**
     * A stored value wins over the model start. Without either, the result is null, and the model
     * start is always taken at midnight.
     */
    public static LocalDateTime getSimulStartDate(Document doc) {
        OptionsTools opts = doc.getDocOptions();
        long epochSecond = opts.getLongProperty(OPTION_SIMUL, OPTION_SIMUL_DATETIME);
        if (epochSecond>0) {
            return Instant.ofEpochSecond(epochSecond).atZone(ZoneOffset.UTC).toLocalDateTime();
        }
        LocalDate ld = ((WDoc)doc).getModelStartDate();
        return ld == null ? null : ld.atStartOfDay();
    }

    /**
     * The date and time are stored as UTC epoch seconds, the inverse of the getters' conversion.
     * Fractions of a second are dropped by getEpochSecond. A value before 1970 gives a negative
     * count, which the getters then treat as unset.
     */
    public static void setSimulStartDate(OptionsTools opts, LocalDate dateEpoch, LocalTime hours) {
        LocalDateTime ldt = dateEpoch.atTime(hours);
        long epochSecond = ldt.toInstant(ZoneOffset.UTC).getEpochSecond();
        opts.setProperty(OPTION_SIMUL, OPTION_SIMUL_DATETIME, epochSecond);
    }
}
