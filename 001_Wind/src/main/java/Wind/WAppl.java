/*
 * Configures the wind application on top of the simulation-capable base: it supplies identity,
 * document type and file settings, resource bundles, options, tool modes, actions, panels,
 * minimaps and simulation actions through the creation hooks the base class calls. The constructor
 * registers custom export strategies with the shared StrategyFactory right after the base
 * constructor, so they are in place before any Petri12 export is built. Mode, document and option
 * changes come back through overridden hooks that keep the toolbar, simulator, debug-only data
 * panels and compute cache in step with the current document. Data-type codes from define factory
 * 15 drive both the list of data tabs and which editing panel is built for each.
 */
package Wind;

import Computation.Bank.BankTree;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Bank.ResultBankPanel;
import Computation.Case.CaseAnalysis;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.DocOptionActionUpdader;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Action.ReadOnlyActionEnabler;
import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Arbo.ArboPanel;
import Cvt.Att.GRIFAttributes;
import Cvt.CentralisedData;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Logical.Logical;
import Cvt.MiniMap.CvtMiniMap;
import Cvt.MiniMap.CvtWithTargetMinimap;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemCheckBool;
import Cvt.Option.OptionsTools;
import Cvt.Res.Icon.DoubleLinkIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Swing.table.CvtJXTablePanel;
import Cvt.View;

import Flex.Export.Strategy.UExpLogBlocCustomProcessInput;
import Flex.Export.Strategy.UExpLogBlocCustomProcessOutput;
import Flex.Export.UExportPetri12;
import Flex.UAppl;
import Flex.UApplToolsModeCreator;

import Moca.Simulator;

import Petri.ApplSimulAbstract;
import Petri.PSimulActionEnabler;
import Petri.Simul.CentralizedSimul;
import Petri.SimulActionEnabler;

import Petri12.MocaExportableDoc;
import Petri12.MocaSimulationManager;
import Petri12.SimulLog.Actions.BreakSimulAction;
import Petri12.SimulLog.Actions.RunChangeSimulOptionAction;
import Petri12.SimulLog.Actions.RunInstantaneousSimulAction;
import Petri12.SimulLog.Actions.RunMoreTimeSimulAction;
import Petri12.SimulLog.Actions.RunUntilSimulAction;
import Petri12.SimulLog.Actions.StopSimulAction;
import Petri12.SimulLog.SimulActionsRegister;
import Petri12.SimulLog.UI.PanelEditLogSimulTestCase;

import Petro.Doc.PetroDoc;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12;
import Petro.Export.OExportPetri12;
import Petro.Export.Strategy.StrategyFactory;
import Petro.Tables.OPanelEditFlow;
import Petro.WithPetri12Exporter;

import Sentinel.CvtHasp;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Exception.GrifException;
import Util.Swing.ICvtTabbedablePanel;

import Wind.Cmd.ImportFromRawDataUtil;
import Wind.Cmd.JComboLogModifierFLCreateAction;
import Wind.Cmd.JComboLogModifierFLEditAction;
import Wind.Computation.WMocaEngineManager;
import Wind.Computation.WMocaOptions;
import Wind.Doc.WDoc;
import Wind.Export.Proto.ResProtoModel;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.Location.WLogFarm;
import Wind.Log.Location.WithGPSPos;
import Wind.Log.Resource.WLogSparePart;
import Wind.Log.Resource.WLogSparePartType;
import Wind.Log.Resource.WLogTechnician;
import Wind.Log.Resource.WLogTechnicianType;
import Wind.Log.Resource.WLogVendor;
import Wind.Log.Vehicule.WLogBoatCTVmixed;
import Wind.Log.Vehicule.WLogBoatCTVonshore;
import Wind.Log.Vehicule.WLogBoatDC;
import Wind.Log.Vehicule.WLogBoatSOV;
import Wind.Log.Vehicule.WLogHelicopter;
import Wind.Log.WLogWTGSubStructureTemplate;
import Wind.Res.Icons.FlatEditionIcon;
import Wind.Simul.SimulLog.WAssertAction;
import Wind.Simul.SimulLog.WRunNextSimulAction;
import Wind.Simul.SimulLog.WRunTrAction;
import Wind.Simul.WCentralizedSimul;
import Wind.Tools.WToolCable;
import Wind.Ui.Computation.WComputeBar;
import Wind.Ui.Computation.WComputeManagerPanel;
import Wind.Ui.Simulation.WSimulationInfoPanel;
import Wind.Ui.Simulation.WSimulationTimelinePanel;
import Wind.Ui.Tables.PanelEdit.WPanelEditCriticalFailure;
import Wind.Ui.Tables.PanelEdit.WPanelEditLog;
import Wind.Ui.Tables.PanelEdit.WPanelEditPreventiveMaintenance;
import Wind.Ui.Tables.PanelEdit.WPanelEditTab;
import Wind.Ui.Tables.PanelEdit.WPanelEditTabProfil;
import Wind.Ui.Tables.PanelEdit.WPanelEditWTG;
import Wind.Ui.Tables.PanelEdit.WPanelEditWTGTemplate;
import Wind.Ui.WCable.Tables.WPanelEditCable;
import Wind.Ui.WFormPane;
import Wind.Ui.WLayeredPane;
import Wind.Ui.WMiniMap;
import Wind.Ui.WMiniMapTargeted;
import Wind.Ui.WStation.Tables.WPanelEditOFSS;
import Wind.Ui.WStation.Tables.WPanelEditONSS;
import Wind.Ui.WToolBar;
import Wind.Ui.WView;

import com.formdev.flatlaf.FlatLaf;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.geom.Rectangle2D;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;
import javax.swing.JScrollPane;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 * Extends ApplSimulAbstract so the framework calls the protected create, define and init hooks
 * below during startup; implementing WithPetri12Exporter lets export code ask this application for
 * its exporter and strategies.
 */
public class WAppl extends ApplSimulAbstract implements WithPetri12Exporter {

    /**
     * Constant for enabling forms as JLayeredPane.
     */
    public static final boolean FORMS_AS_LAYER = false;

    /**
     * Constant to facilitate world test.
     */
    public static final boolean SHOW_WORLD = false;

    /**
     * Import Flag for Petri Grif.
     */
    public static final int FLAG_IMPORT_PETRI = 30;

    /**
     * Import flag for Flex.
     */
    public static final int FLAG_IMPORT_FLEX = 40;

    /**
     * Maximum zoom on page.
     */
    public static final int MAX_ZOOM = 100_000;

    /**
     * Constructor
     */
    public WAppl() {
        super();
        // Runs once per instance, after the base constructor; because StrategyFactory is a
        // singleton, a second WAppl would call register again for the same class and mode pairs.
        defineExporter();
    }

    /**
     * Application entry point.
     *
     * @param args command line arguments
     */
    public static void main(final String[] args) {
        // Control passes to Appl.run with a new instance whose export strategies are already
        // registered by the constructor.
        Appl.run(new WAppl(), args);
    }

    /**
     * Fill edit mode given.
     * @param create to fill
     */
    public static void fillModesEdit(final ToolsMode create) {
        // Starts from the process tools of UApplToolsModeCreator, so edit mode offers those tools
        // plus the cable link tool added next.
        UApplToolsModeCreator.fillModesProcess(create);

        // The link tool is a WToolCable shown with a double-link icon configured for tool-mode
        // display; the null argument leaves that slot unset.
        create.addTool("Link", new WToolCable(), "MENU_NET_LINK_MULTI", "Reseau.Saisie.Arc", null,
                new DoubleLinkIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
    }

    @Override
    protected void initAppl() throws GrifException {
        // The base initialisation runs first so the license check below sees a fully set up
        // application.
        super.initAppl();
        // Unless CvtHasp reports the full total version, initialisation ends by throwing a
        // GrifException that carries the localized splash message.
        if (!CvtHasp.getInstance().isVersionFullTotal()) {
            throw new GrifException(ResCvt.getString("DLG_SPLASH_VERSION_TE"));
        }
    }

    @Override
    public String getID() {
        return "Wind";
    }

    @Override
    public int getPackageHaspID() {
        return 2;
    }

    @Override
    public int getModuleHaspID() {
        return 29;
    }

    @Override
    public String getApplIconKey() {
        return "Wind.svg";
    }

    @Override
    protected String defineDocClassName() {
        // The document class is given by its qualified name as a string, so renaming or moving
        // WDoc must be mirrored here by hand.
        return "Wind.Doc.WDoc";
    }

    @Override
    public String getOpenSuffix() {
        // Filter pattern for opening files; getExtNameDoc returns the same extension without the
        // wildcard, so the two must stay consistent.
        return "*.jwd";
    }

    public String getExtNameDoc() {
        return "jwd";
    }

    public String getBaseNameDoc() {
        return "Wind";
    }

    public String getDtdLocation() {
        return "/Dtd/WDoc.dtd";
    }

    @Override
    public int getMaxDtdVersion(final int flag) {
        // The highest accepted DTD version depends on the import flag: FLAG_IMPORT_PETRI (30)
        // gives 17, FLAG_IMPORT_FLEX (40) gives 4, and any other flag value gives 1.
        int res;
        if (flag == FLAG_IMPORT_PETRI) {
            res = 17;
        } else if (flag == FLAG_IMPORT_FLEX) {
            res = 4;
        } else {
            res = 1;
        }

        return res;
    }

    @Override
    public String getDocType(final int flag) {
        // Same flag dispatch as getMaxDtdVersion: 30 gives "QDoc", 40 gives "UDoc", anything else
        // "WDoc"; a new flag must be added to both methods together.
        String res;
        if (flag == FLAG_IMPORT_PETRI) {
            res = "QDoc";
        } else if (flag == FLAG_IMPORT_FLEX) {
            res = "UDoc";
        } else {
            res = "WDoc";
        }

        return res;
    }

    public String getXMLHeader() {
        return "Grif-Wind";
    }

    @Override
    public String[] getKeysExternalPanel() {
        // The first and third keys are also put at the front of the all-data tab list and are
        // built explicitly in createPanelInfo; "DLG_VIEW_SIMUL" is not numeric, so createPanelInfo
        // hands it to the base class through the NumberFormatException branch.
        return new String[]{"DLG_EDIT_RESULT_BANK",
                "DLG_VIEW_SIMUL",
                "DLG_SIMUL_TESTCASES",
        };
    }

    @Override
    protected void createComputeManager() {
        // The base call must come first because the next line uses _computeManager, which the base
        // call sets up.
        super.createComputeManager();
        _computeManager.addEngineManager(new WMocaEngineManager());
    }

    @Override
    protected SimulActionEnabler createSimulActionEnabler() {
        // Adds the three mode-switching actions to the set this enabler controls, on top of those
        // PSimulActionEnabler.init already registers.
        return new PSimulActionEnabler() {
            @Override
            public void init(final GrifActionMap map) {
                super.init(map);
                add(map.getAction("modeEdit"));
                add(map.getAction("modeSimul"));
                add(map.getAction("modeCompute"));
            }
        };
    }

    @Override
    protected void defineRessources() {
        // All bundle paths are appended before super.defineRessources, so the base call already
        // sees them; string bundles are listed Wind first, then Petro, Petri12 and Petri.
        _resBundlesStringPaths.add("Wind.WStringResources");
        _resBundlesStringPaths.add("Petro.OStringResources");
        _resBundlesStringPaths.add("Petri12.Petri12StringResources");
        _resBundlesStringPaths.add("Petri.PetriStringResources");
        _resBundlesIconsPaths.add("Wind.WIconResources");
        _resBundlesLogPropsPaths.add("Wind.WLogPropResources");
        _resDocBookPaths.add("Wind.WDocbookResources");
        super.defineRessources();
    }

    @Override
    protected void doAfterVersionUpdate() {
        super.doAfterVersionUpdate();

        // install protomodels
        UAppl.installModels(this, "Flex");
        // Every time this hook runs, each prototype model's Path option is set back to its default
        // value.
        for (final ResProtoModel protoModel : ResProtoModel.values()) {
            _optTools.setProperty("Path", protoModel.getOptionKey(), protoModel.getDefaultOptionValue());
        }
    }

    @Override
    protected void createOptionsTools() {
        // Set before the base call so the flag is already true while the base options are being
        // created.
        withTargetedMinimaps = true;
        super.createOptionsTools();

        WApplOptionsCreator.createApplOptions(this, _optionManager, _optAppl, _optTools);

        // Two check-box options on the same tab and position, each registered with a default of
        // false and false as the third addOption argument.
        OptionItem optOptSynchroAppl = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS",
            1, "OPTION_OPTION_SYNCHRO_APPL", "Options", "Synchroappl");
        optOptSynchroAppl.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRO_APPL");
        _optionManager.addOption(optOptSynchroAppl, Boolean.FALSE, false);

        OptionItem optOptSynchroDoc = new OptionItemCheckBool("OPTION_TAB_001_OPTIONS",
            1, "OPTION_OPTION_SYNCHRO_DOC", "Options", "Synchrodoc");
        optOptSynchroDoc.setDocDescriptionKey("OPTION_DESC_OPTION_SYNCHRO_DOC");
        _optionManager.addOption(optOptSynchroDoc, Boolean.FALSE, false);

        // compute stuff
        WMocaOptions.addComputationOptions(_optTools);

        // moca stuff
        WMocaOptions.configureMocaOptions(_optTools);
        // Placed after the two WMocaOptions calls; the Moca withLeapDays option stays registered
        // but is hidden from the options dialog.
        _optionManager.getOptionItem("Moca", "withLeapDays").setVisible(false);

        // Lets the mode-change listener declare its own application options before any mode
        // listener is attached in createModes.
        WApplChangeModeListener.defineApplOptions(_optAppl);
    }

    @Override
    protected void createModes() {
        // Mode ids "create", "compute", "simulView" and "simul" are looked up by name elsewhere:
        // changeDocument restores doc.getDocMode() and displayca switches to "compute", so
        // renaming an id breaks those lookups.
        final CentralizedMode modes = getModes();

        ToolsMode create = new ToolsMode("create", "MENU_MODE_EDIT", modes);
        fillModesEdit(create);
        modes.addMode(create);

        ToolsMode compute = new ToolsMode("compute", "MENU_MODE_COMPUTE", modes);
        modes.addMode(compute);

        // simulation modes
        ToolsMode simulView = new ToolsMode("simulView", "MENU_MODE_PLAY", modes);
        // Both simulation modes get only the select tool; only edit mode receives the full tool
        // set from fillModesEdit.
        DefaultToolCreator.addToolSelectToMode(simulView);
        modes.addMode(simulView);
        ToolsMode simul = new ToolsMode("simul", "MENU_MODE_SIMUL", modes);
        DefaultToolCreator.addToolSelectToMode(simul);
        modes.addMode(simul);

        // The listener is attached after every mode has been added, so building the modes fires no
        // change through it.
        modes.addChangeListener(new WApplChangeModeListener(this));
    }

    @Override
    protected ContextualActionsManager createContextualActionManager() {
        return new WContextualActionsManager(this);
    }

    @Override
    protected void zoomValueChanged(ChangeEvent event) {
        // Without a document there is no page to resize, so the event is ignored.
        Document doc = getDocument();
        if (doc == null) {
            return;
        }

        // The casts assume the event is a CentralisedData.DataChangeEvent carrying Double values;
        // any other event type throws ClassCastException.
        double oldZoom = (Double) ((CentralisedData.DataChangeEvent) event).getOldValue();
        double newZoom = (Double) ((CentralisedData.DataChangeEvent) event).getNewValue();
        if (oldZoom == newZoom) {
            return;
        }
        // Only the direction of the change is used, not its size: any increase scales the page by
        // 1.1 and any decrease by 0.9, so a 1000x800 page grows to 1100x880 or shrinks to 900x720.
        double zoom = newZoom > oldZoom ? 1.1 : 0.9;

        Page page = doc.getCurrentPage();
        Dimension pageDim = page.getSize();

        // get the scroll pane of the view
        JScrollPane scrollPane = (JScrollPane) getFrame().getPanel("viewScroll");

        //recalculate dim of the page
        Dimension dim = new Dimension((int) (pageDim.width * zoom), (int) (pageDim.height * zoom));
        // Zooming out is refused when neither scroll bar shows, since the page already fits the
        // viewport; zooming in is refused once the new width exceeds MAX_ZOOM, e.g. width 95000
        // would become 104500 and is rejected. Only width is checked.
        if ((zoom < 1 && !scrollPane.getHorizontalScrollBar().isVisible() && !scrollPane.getVerticalScrollBar().isVisible())
                || (dim.width > MAX_ZOOM) && zoom > 1) {
            return;
        }
        // store VisibleRect in the viewport
        Rectangle2D rect = getView().getCurrentVisibleCenter();
        // The visible centre is scaled by the same factor so that, after the resize, the view
        // scrolls back to the same spot on the page.
        rect = new Rectangle2D.Double(rect.getX() * zoom, rect.getY() * zoom, rect.getWidth() * zoom, rect.getHeight() * zoom);

        //resize page
        page.setSize(dim);
        // The scale is held in the page size itself, so the page zoom factor is kept at 1.
        page.setZoom(1);
        // Bounds listeners are told of the new size before the view scrolls to the scaled
        // rectangle.
        doc.getGraphicManager().fireBoundsChange(page);

        getView().scrollToSelection(rect);
    }

    @Override
    protected View createApplView() {
        return new WView(this);
    }

    @Override
    protected ArboPanel createArboPanel() {
        // No tree panel is created for this application.
        return null;
    }

    @Override
    protected void initApplTheme() {
        // The system look and feel is turned off and FlatLaf custom defaults are registered under
        // "Wind" before defineApplTheme applies the theme.
        ApplFrame.setSystemLAF(false);
        FlatLaf.registerCustomDefaultsSource("Wind");
        ApplFrame.defineApplTheme();
        // Set the specific icons and actions of the components
        UIManager.put("timepicker.icon",
            ResIcon.getIcon("CLOCK"));
        // Components that read these UIManager keys get the date-picker icon and the combo add and
        // edit icons and actions; the keys must match the names those components look up.
        UIManager.put("datepicker.icon",
            ResIcon.getIcon("CALENDAR"));
        UIManager.put("combo.add.icon", ResIcon.getIcon("APPEND"));
        UIManager.put("combo.edit.icon",
            new FlatEditionIcon());
        UIManager.put("combo.add.action",
            new JComboLogModifierFLCreateAction());
        UIManager.put("combo.edit.action",
            new JComboLogModifierFLEditAction());
    }

    @Override
    protected boolean writeProperties() {

        // appl options
        WApplChangeModeListener.writeApplSplitOptions(getFrame(), getApplOptions());
        // Split positions are stored in the application options before the base call writes the
        // properties.
        return super.writeProperties();
    }

    @Override
    protected void initApplFrame(final ApplFrame frame) {
        super.initApplFrame(frame);

        // The graphical tools bar is hidden and the top of both splits is cleared, leaving the
        // left middle slot for the forms pane.
        frame.getPanel("graphicalToolsBar").setVisible(false);
        frame.setComponentPosition(ApplFrame.LEFT_SPLIT_TOP, null);
        frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_TOP, null);

        // add WFormPane
        WFormPane dataBarAndFormsContainer = new WFormPane(this, true);
        frame.addAvailablePanel("WFormPane", dataBarAndFormsContainer);
        frame.setComponentPosition(ApplFrame.LEFT_SPLIT_MIDDLE, "WFormPane");

        // add the main tool bar
        WToolBar toolBar = new WToolBar(this);
        frame.addAvailablePanel("northtoolsbar", toolBar);
        // The toolbar is registered under "northtoolsbar"; changeDocument fetches it by that key
        // and casts it to WToolBar, so key and type must match.
        frame.setComponentPosition(ApplFrame.NORTH, "northtoolsbar");

        // add WComputeBar
        WComputeBar computeBar = new WComputeBar(this);
        // The compute bar, the timeline panel (initially hidden) and the simulation info panel are
        // only registered as available panels here, with no position given.
        frame.addAvailablePanel("windComputeBar", computeBar);

        // add WTimelinePane
        WSimulationTimelinePanel simulationLayer = new WSimulationTimelinePanel(this);
        simulationLayer.setVisible(false);
        frame.addAvailablePanel("windTimelinePane", simulationLayer);

        // add WSimulInfoPane
        WSimulationInfoPanel indicatorPanel = new WSimulationInfoPanel(this);
        frame.addAvailablePanel("windSimulInfoPane", indicatorPanel);
    }

    @Override
    protected JLayeredPane createViewLayer(JScrollPane scrollView) {
        WLayeredPane layeredPane = new WLayeredPane(this);
        // doCreate runs before the pane is registered and returned, so the frame never holds a
        // layered pane that has not been built.
        layeredPane.doCreate();
        ApplFrame frame = getFrame();
        frame.addAvailablePanel("windLayeredPane", layeredPane);
        return layeredPane;
    }

    @Override
    protected void changeDocument() {
        super.changeDocument();
        Document doc = getDocument();
        final ApplFrame frame = getFrame();
        // The frame can be null here; when it exists, the toolbar is enabled only while a document
        // is open.
        if (frame != null) {
            WToolBar toolBar = (WToolBar) frame.getPanel("northtoolsbar");
            toolBar.setEnabled(doc != null);
        }
        if (doc != null) {
            // restore the mode of the document
            final CentralizedMode modes = getModes();

            // line to force mode change
            modes.setValue(null);
            modes.setValue(modes.getMode(doc.getDocMode()));

            // The logical manager is cast to MocaSimulationManager; the simulation value gets the
            // simulator's PSimulator, or null when the document has no simulator yet.
            Simulator simulator = ((MocaSimulationManager) doc.getLogicalManager()).getSimulator();
            getSimul().setValue(simulator == null ? null : simulator.getPSimulator());
        }

        // Affiche la page courante pour forcer l'appel des différents gestionnaires graphiques
        if (doc != null) {
            // Firing a page change on the current page makes the graphic managers refresh for the
            // newly set document.
            doc.getGraphicManager().firePageChange(doc.getCurrentPage());
        }
    }

    @Override
    public void initNewDoc(final Document doc) {
        super.initNewDoc(doc);
        // The cast relies on documents being WDoc, the class named in defineDocClassName; the base
        // init runs first, then the wind-specific one.
        WDoc wDoc = (WDoc) doc;
        wDoc.initNewDoc();

        // The page-add event for the current page is fired before the tab-type attribute is
        // created.
        doc.getGraphicManager().firePageAdd(doc.getCurrentPage());
        GRIFAttributes.create(doc, GRIFAttributes.PredefinedAttr.ATTR_TAB_TYPE);
    }

    @Override
    protected void createActions() {
        super.createActions();
        // remplace l'action displayca et remplace la dlg des resultats par un panelinformation
        this._actionMap.removeAction("displayca");
        this._actionMap.addAction("displayca",
                new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                // positionné sur le mode calcul
                WAppl.this.getModes().setValue(WAppl.this.getModes().getMode("compute"));
                // recupere le dernier caseAnalys
                CaseAnalysis ca = doc.getResultBank().getLastComputingCaseAnalysis();
                // Only when the result bank holds a last computed case analysis does
                // CmdChgDisplayedCase.firstdo display it; otherwise the mode switch is the only
                // effect.
                if (ca != null) {
                    CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(doc, ca);
                    cmdChgDisplayedCase.firstdo();
                }
            }
        });

        // The remaining application actions come from WApplActionsCreator after the replacement,
        // and the simulation actions are added last.
        WApplActionsCreator creator = new WApplActionsCreator(this, this._actionMap);
        creator.createApplActions();

        WApplActionsCreator.createActionSimulation(this, this._actionMap);
    }

    @Override
    protected String[] getKeysTabbedPanelAllData() {
        LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(15);
        // Each data-type code becomes a string key with "" + code; createPanelInfo parses these
        // keys back with Integer.parseInt.
        List<String> dataDefines = f.getDefines().stream().map(def -> "" + def.getDataType()).collect(Collectors.toList());
        dataDefines.add(0, "DLG_SIMUL_TESTCASES");
        // Both inserts go to index 0, so the result bank ends up first: if the factory yields
        // codes 600 and 602, the result is "DLG_EDIT_RESULT_BANK", "DLG_SIMUL_TESTCASES", "600",
        // "602".
        dataDefines.add(0, "DLG_EDIT_RESULT_BANK");
        return dataDefines.toArray(String[]::new);
    }

    @Override
    protected JComponent createPanelInfo(final String typeStr) {
        // String keys are tested first; any other key is parsed as a data-type code, and keys that
        // are neither go to the base class.
        if (typeStr.equals("DLG_EDIT_RESULT_BANK")) {
            final ResultBankPanel res = new ResultBankPanel(this, new BankTree(this));
            res.registerDocumentChanging();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
            return res;
        } else if (typeStr.equals("DLG_COMPUTE_TITLE")) {

            // init compute manager panel
            final ComputeManagerPanel res = new WComputeManagerPanel(this);
            // The compute panel is created, has its config button hidden and is registered before
            // it is returned, at a default size of 700x300.
            res.doCreate();
            res.setVisibleConfigButton(false);
            res.register();
            res.putClientProperty("Cvt.Frame.defSize", new Dimension(700, 300));
            return res;
        } else if (typeStr.equals("DLG_SIMUL_TESTCASES")) {
            boolean debugMode = getApplOptions().isProperty("Options", "DebugMode");
            // The test-case panel exists only in debug mode; otherwise null is returned and no
            // panel is built for that key.
            if (debugMode) {
                final PanelEditLogSimulTestCase res = new PanelEditLogSimulTestCase(this);
                res.init();
                res.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
                return res;
            }
            return null;

        } else {
            try {
                int dataType = Integer.parseInt(typeStr);
                LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(15);
                LogTypeDefine typeDefine = f.getTypeDefine(dataType);
                PanelEditLog panelEditLog = getPanelEditLog(typeDefine);
                // A code with no case in getPanelEditLog yields no panel.
                if (panelEditLog == null) {
                    return null;
                }
                // Only generic WPanelEditLog panels get the document listener turned on; the other
                // panel types are left as built.
                if (panelEditLog instanceof WPanelEditLog wPanelEditLog) {
                    wPanelEditLog.setDocListener(true);
                }
                // init runs before the title key is set; that key, from the type define, is what
                // getKeyTitle later shows in place of the numeric code.
                panelEditLog.init();
                panelEditLog.setKeyTitle(typeDefine.getTypeNameKey());
                panelEditLog.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 600));
                return panelEditLog;
            } catch (NumberFormatException nfe) {
                // Non-numeric keys, such as "DLG_VIEW_SIMUL", end up in this branch and are built
                // by the base class.
                return super.createPanelInfo(typeStr);
            }
        }
    }

    @Override
    protected String getKeyTitle(final String key, ICvtTabbedablePanel panel) {
        // The panel's own title key is preferred, and the tab key is used only when the panel has
        // none.
        String keyRet = panel.getKeyTitle();
        if (keyRet != null) {
            return keyRet;
        } else {
            return key;
        }
    }

    /**
     * Return true if dataTypeTable with occurrence data type is allow to reimport the CSV file.
     *
     * @param dataType data type of the dataTabel
     * @param globalContext true if we are in de allData tab.
     */
    public static boolean isWithOccurrenceReimportableDataTable(Integer dataType, boolean globalContext) {
        // In the all-data context reimport is always refused; otherwise it is allowed only for
        // data types in RE_IMPORTABLE_OCCURRENCE_DATA_TYPE, compared through the boxed Integer.
        if (globalContext) {
            return false;
        } else {
            return ImportFromRawDataUtil.RE_IMPORTABLE_OCCURRENCE_DATA_TYPE.contains(dataType);
        }
    }

    private PanelEditLog getPanelEditLog(LogTypeDefine typeDefine) {
        // Maps a data-type code to a new editing panel. Generic WPanelEditLog entries take a key,
        // a menu key, the same code and a constructor reference; codes 610 and 611 share the
        // "BOAT_CTV" key but differ in menu key and constructor. Unlisted codes return null.
        return switch (typeDefine.getDataType()) {
            case 89 -> new OPanelEditFlow(this);
            case 105 -> new WPanelEditTab(this);
            case 107 -> new WPanelEditTabProfil(this);
            case 600 -> new WPanelEditLog(this,
                    "FARM", "MENU_NET_FARM",
                    600,
                    WLogFarm::new);
            case 602 -> new WPanelEditWTGTemplate(this);
            case 603 -> new WPanelEditLog(this,
                    "SUBSTRUCTURE", "MENU_NET_SUBSTRUCTURE_TEMPLATE",
                    603, WLogWTGSubStructureTemplate::new);
            case 604 -> new WPanelEditWTG(this, true);
            case 605 -> new WPanelEditCable(this,
                    WLogCableTemplate.Type.IAC, true);
            case 606 -> new WPanelEditCable(this,
                    WLogCableTemplate.Type.EXC, true);
            case 608 -> new WPanelEditCriticalFailure(this, true);
            case 609 -> new WPanelEditPreventiveMaintenance(this, true);
            case 610 -> new WPanelEditLog(this,
                    "BOAT_CTV", "MENU_NET_NEEDED_VESSEL_CTVM",
                    610, WLogBoatCTVmixed::new);
            case 611 -> new WPanelEditLog(this,
                    "BOAT_CTV", "MENU_NET_NEEDED_VESSEL_CTVO",
                    611, WLogBoatCTVonshore::new);
            case 612 -> new WPanelEditLog(this,
                    "BOAT_DC", "MENU_NET_BOAT_DC",
                    612, WLogBoatDC::new);
            case 613 -> new WPanelEditLog(this,
                    "BOAT_SOV", "MENU_NET_BOAT_SOV",
                    613, WLogBoatSOV::new);
            case 615 -> new WPanelEditOFSS(this, true);
            case 617 -> new WPanelEditONSS(this, true);
            case 618 -> new WPanelEditLog(this,
                    "TECHNICIAN", "MENU_NET_TECHNICIAN",
                    618, WLogTechnician::new);
            case 619 -> new WPanelEditLog(this,
                    "TECH_TYPE", "MENU_NET_TECHNICIAN_TYPE",
                    619, WLogTechnicianType::new);
            case 620 -> new WPanelEditLog(this,
                    "EXTERNAL_SERVICE", "MENU_NET_VENDOR",
                    620, WLogVendor::new);
            case 621 -> new WPanelEditLog(this,
                    "STOCK_PART", "MENU_NET_SPARE_PART",
                    621, WLogSparePart::new);
            case 622 -> new WPanelEditLog(this,
                    "HELICOPTER", "MENU_NET_HELICOPTER",
                    622, WLogHelicopter::new);
            case 624 -> new WPanelEditLog(this,
                    "STOCK_PART_TYPE", "MENU_NET_SPARE_PART_TYPE",
                    624, WLogSparePartType::new);
            default -> null;
        };
    }

    // ---------------- MINI MAP ------------------
    @Override
    protected Integer getMinimapLayer() {
        // The minimap layer must match the layer constant that WLayeredPane defines.
        return WLayeredPane.LAYER_MINIMAP;
    }

    @Override
    public CvtMiniMap createMainMinimap() {
        return new WMiniMap(this);
    }

    @Override
    protected CvtWithTargetMinimap createTargetMinimap(int layedId) {
        // The layer id is passed on as is, so each targeted minimap is tied to the layer it was
        // created for.
        return new WMiniMapTargeted(this, layedId);
    }

    @Override
    protected void configureApplFrameAfterOpening(ApplFrame frame) {
        super.configureApplFrameAfterOpening(frame);
        // Split positions are read back after the base configuration, mirroring the write done in
        // writeProperties.
        WApplChangeModeListener.readApplSplitOptions(frame, getApplOptions());
    }

    // SIMUL

    @Override
    public CentralizedSimul getSimul() {
        // Created on first call and reused afterwards, so every caller shares one
        // WCentralizedSimul.
        if (_simul == null) {
            _simul = new WCentralizedSimul(this);
        }
        return _simul;
    }

    // -------------------------- EXPORT ------------------------------

    @Override
    public OExportPetri12 createPetri12Exporter(final PetroDoc docSrc, OptionsToolsInterface computeOpts,
            final boolean exportToPetriFile, final boolean simulMode, final boolean verifyMode) {
        // A UExportPetri12 is returned for every combination of flags; the flags are only passed
        // on to its constructor.
        return new UExportPetri12(docSrc, computeOpts, exportToPetriFile, simulMode, verifyMode);
    }

    @Override
    public void defineExporter() {
        // Input and output blocks each get a custom process strategy for PROC_PROCESS export mode
        // in the shared factory.
        final StrategyFactory factory = StrategyFactory.getInstance();
        factory.register(OExpLogBlocInput.class,
                OComponentExportPetri12.ExportMode.PROC_PROCESS,
                new UExpLogBlocCustomProcessInput());
        factory.register(OExpLogBlocOutput.class,
                OComponentExportPetri12.ExportMode.PROC_PROCESS,
                new UExpLogBlocCustomProcessOutput());

    }

    // ----- READ ONLY ------

    @Override
    protected GrifUIActionVisitor getReadOnlyEnabler() {
        // Built on first use; saveAs is removed from the authorized actions after the base init
        // fills them, so it is no longer authorized in read-only mode.
        if (_readOnlyEnabler == null) {
            _readOnlyEnabler = new ReadOnlyActionEnabler(this) {
                @Override
                public void init(final GrifActionMap map) {
                    super.init(map);
                    this._autorizedActions.remove(map.getAction("saveAs"));
                }
            };
        }
        return _readOnlyEnabler;
    }

    // ----- OPTIIONS -----
    @Override
    protected void doAfterOptionChanged(final OptionsTools oldOpt, final OptionsTools newOpt) {

        final boolean oldDebug = oldOpt.isProperty("Options", "DebugMode");
        final boolean newDebug = newOpt.isProperty("Options", "DebugMode");
        // Work is done only when DebugMode actually toggles; the base method is still called at
        // the end in every case.
        if (oldDebug != newDebug) {
            // desactive les internals frames du mode debug
            LogTypeDefineFactory f = LogTypeDefineFactory.getDefineFactory(15);
            // The data panel keys here are type name keys, with the test-case key put in front;
            // each is hidden or shown to match the new debug state.
            List<String> dataDefines = f.getDefines().stream().map(def -> def.getTypeNameKey()).collect(Collectors.toList());
            dataDefines.add(0, "DLG_SIMUL_TESTCASES");
            dataDefines.forEach(def -> hideDisplayPanelInfo(def, newDebug));
            // The all-data action becomes visible only in debug mode; the visitor then updates
            // every action for the current document, which may be null.
            getAction("alldata").setVisible(newDebug);
            final Document doc = getDocument();
            this.getActionMap().visit(new DocOptionActionUpdader(doc));
            if (doc != null) {
                ((MocaExportableDoc) doc).invalideComputeCache();
            }
        }

        super.doAfterOptionChanged(oldOpt, newOpt);
    }

    private void hideDisplayPanelInfo(final String panelInfoKey, final boolean display) {
        // Hiding both removes the standalone frame and the tab in the global data pane; showing
        // only re-shows the tab and does not recreate a standalone frame.
        if (!display) {
            ExternalPane paneSpec = getFrame(panelInfoKey, false);
            if (paneSpec != null) {
                paneSpec._parent.setVisible(false);
                paneSpec._parent.dispose();

                // The cast requires the frame's content to be a CvtJXTablePanel; it is trashed and
                // both references are cleared before the frame entry is removed.
                final CvtJXTablePanel panel = (CvtJXTablePanel) paneSpec._content;
                panel.trash();
                paneSpec._parent = null;
                paneSpec._content = null;
                clearFrame(panelInfoKey);
            }
            ExternalPane paneAll = getFrame("GLOBAL_DATA", false);
            if (paneAll != null) {
                final JTabbedPanelEdits panel = (JTabbedPanelEdits) paneAll._content;
                // The tab is removed from the global data pane only when that pane already exists.
                panel.removeTab(panelInfoKey);
                panel.revalidate();
            }
        } else {
            ExternalPane paneAll = getFrame("GLOBAL_DATA", false);
            if (paneAll != null) {
                final JTabbedPanelEdits panelTabs = (JTabbedPanelEdits) paneAll._content;
                panelTabs.showTab(panelInfoKey);
                panelTabs.revalidate();
            }
        }
    }

    // -------------------- SIMUL -----------------------//

    @Override
    public void initSimulRegister() {
        // The simulation actions are registered in a shared register; the next-step, transition
        // and assert actions use wind-specific classes in place of the generic ones.
        SimulActionsRegister.registerAction(new RunUntilSimulAction());
        SimulActionsRegister.registerAction(new RunMoreTimeSimulAction());
        SimulActionsRegister.registerAction(new WRunNextSimulAction());
        SimulActionsRegister.registerAction(new RunInstantaneousSimulAction());
        SimulActionsRegister.registerAction(new WRunTrAction());
        SimulActionsRegister.registerAction(new RunChangeSimulOptionAction());
        SimulActionsRegister.registerAction(new StopSimulAction());
        SimulActionsRegister.registerAction(new BreakSimulAction());

        // WAssertAction is registered twice, once with false and once with true, giving two
        // separate assert actions.
        SimulActionsRegister.registerAction(new WAssertAction(false));
        SimulActionsRegister.registerAction(new WAssertAction(true));
    }

    @Override
    public boolean withSimulStartConfigSollicitation() {
        // No start-configuration prompt is shown and instantaneous mode is never forced.
        return false;
    }

    @Override
    public boolean withSimulOptForcedInstantaneous(Document doc) {
        return false;
    }

    @Override
    public boolean withSimulOptVisibleTr(Document doc) {
        // Both options depend only on advanced mode; the document argument is not used.
        return this.isAdvancedMode();
    }

    @Override
    public boolean withSimulOptAutoFire(Document doc) {
        return this.isAdvancedMode();
    }

    @Override
    protected boolean displayLogicalOnArbo(Logical... logs) {
        // Delegates unchanged to the base behaviour.
        return super.displayLogicalOnArbo(logs);
    }

    @Override
    protected Logical getLogDisplayableOnView(Logical log) {
        // A logical object with a GPS position whose latitude or longitude is NaN is not drawn on
        // the view; objects without a GPS position are returned unchanged.
        if (log instanceof WithGPSPos gps && (Double.isNaN(gps.getLatitude()) || Double.isNaN(gps.getLongitude()))) {
            return null;
        }
        return log;
    }
}
