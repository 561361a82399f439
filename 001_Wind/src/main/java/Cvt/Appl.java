/*
 * Abstract base of the desktop application. It starts the module on the event thread, then acts as
 * the hub for the current document, zoom, pages, tool modes and use modes. Startup runs in a fixed
 * order: logs, licence check, options and ini properties, plugins, main frame, first document,
 * then command-line arguments. Each shared value lives in a lazily built centralised holder whose
 * change listener pushes the new state into the view, tree panel, data tables and minimaps.
 * Subclasses supply the module ID, the document class, the view, the modes, the argument reader
 * and the external-panel keys. Documents open through selectedOpenXML or templates and pass
 * openNewDocument; they close through selectedClose until selectedExit reaches doExit, which
 * writes the ini back.
 */
package Cvt;

import Computation.Bank.ResultBankPanel;
import Computation.ComputeManager;
import Computation.Ihm.ComputeManagerPanel;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.CvtContextualActionsManager;
import Cvt.Action.DocOptionActionUpdader;
import Cvt.Action.GrifAbstractCheckAction;
import Cvt.Action.GrifActionMap;
import Cvt.Action.GrifUIAction;
import Cvt.Action.GrifUIActionVisitor;
import Cvt.Action.GrifUIDOM;
import Cvt.Action.GrifUIMenuEnabler;
import Cvt.Action.ReadOnlyActionEnabler;
import Cvt.Arbo.ArboPanel;
import Cvt.Arbo.CvtTreeModel;
import Cvt.Arbo.GraphFilter;
import Cvt.Assumption.PanelEditLogAssumption;
import Cvt.Att.Tables.PanelEditAttribut;
import Cvt.Box.BoxAbout;
import Cvt.Box.BoxContract;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Box.SelectionInfo.CvtLogInfoPanelFactory;
import Cvt.Box.SelectionInfo.DefaultCvtLogInfoPanel;
import Cvt.Box.Update.UpdateToast;
import Cvt.Cmd.CmdChgOptionDoc;
import Cvt.Cmd.CmdImportDocument;
import Cvt.Comment.Table.PanelEditLogComment;
import Cvt.Ctrl.CvtComboZoom;
import Cvt.Ctrl.CvtJToolBarRef;
import Cvt.Ctrl.GlassCtrlAction;
import Cvt.Events.ApplPublisher;
import Cvt.Export.Pdf.TableProviderExport;
import Cvt.File.PanelEditLogFile;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolComment;
import Cvt.Graphic.ToolCourbe;
import Cvt.Graphic.ToolCross;
import Cvt.Graphic.ToolDynaField;
import Cvt.Graphic.ToolEllipse;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLine;
import Cvt.Graphic.ToolPolygon;
import Cvt.Graphic.ToolRectangle;
import Cvt.Graphic.ToolSelect;
import Cvt.Help.CvtHelp;
import Cvt.Images.ImageUtilities;
import Cvt.Import.DocumentEntityImporter;
import Cvt.Import.DocumentProvider;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Launcher.QuabeVan_2;
import Cvt.Launcher.GRIFSetup;
import Cvt.Launcher.GRIFWindowsAssociation;
import Cvt.Launcher.LaunchFileInspector;
import Cvt.Launcher.LockUtility;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Logical.LogDelegate;
import Cvt.Logical.Logical;
import Cvt.Logical.WithLogDelegate;
import Cvt.MiniMap.CvtDefaultMiniMap;
import Cvt.MiniMap.CvtMiniMap;
import Cvt.MiniMap.CvtWithTargetMinimap;
import Cvt.Option.OptionItemFieldDouble;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Plugin.PluginActionUtils;
import Cvt.Plugin.PluginManager;
import Cvt.Res.Icon.TxtIcon;
import Cvt.Res.ResCvt;
import Cvt.Res.ResDocbook;
import Cvt.Res.ResFont;
import Cvt.Res.ResIcon;
import Cvt.Res.ResLogProp;
import Cvt.Script.ScriptItemDataResolverFactory;
import Cvt.TableLog.PanelEditLog;
import Cvt.TableLog.PanelEditLogAction;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Update.GRIFUpdateManager;
import Cvt.UseMode.CentralisedUseMode;
import Cvt.UseMode.UseMode;
import Cvt.Util.File.GrifDirectories;
import Cvt.Util.FileIniUtils;
import Cvt.Util.MemoryUtils;
import Cvt.Util.Swing.CvtJTabbedPaneToolBar;
import Cvt.Util.Swing.JTabbedPanelEdits;
import Cvt.Util.Swing.WindowIconUtils;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.Util.Templates.TemplateChooserBox;
import Cvt.Util.Templates.TemplateDocProvider;
import Cvt.Util.Templates.Tree.TemplateTree;
import Cvt.Util.Templates.Tree.TemplateTreeNodeDoc;
import Cvt.Util.Templates.Tree.TemplateTreePanel;

import Dtd.DTDVersions;

import Plugins.TE.TEPage;

import Sentinel.CvtHasp;
import Sentinel.HaspException;

import Util.Action.ActionControler;
import Util.Action.CaptureAction;
import Util.Appl.ApplWithDocHelp;
import Util.Appl.ApplWithGRIFMonitoringAccess;
import Util.Appl.Application;
import Util.Appl.Option.OptionToolsInterface;
import Util.Appl.Option.OptionsToolsInterface;
import Util.Appl.Option.OptionsToolsListener;
import Util.Bean.CvtLong;
import Util.CvtDesktop;
import Util.CvtDropperReceiver;
import Util.CvtEventQueue;
import Util.CvtPrefs;
import Util.Debug;
import Util.Exception.DialogException;
import Util.Exception.GrifException;
import Util.Exception.GrifRuntimeException;
import Util.File.FileChooserUtility;
import Util.File.FileCopyUtility;
import Util.File.FileDropTargetHandler;
import Util.File.FileUtility;
import Util.File.TemporaryFileCreator;
import Util.Filter;
import Util.Graphics.AntiAliasingUtility;
import Util.History;
import Util.LanguageChangeListener;
import Util.Logging.CvtHandler;
import Util.Logging.Loggeur;
import Util.Math.Interval;
import Util.Math.TimeUnit;
import Util.Network.AutoDetect.ResProxy;
import Util.Network.ProxyCfg;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtOptionPane;
import Util.Swing.GBC;
import Util.Swing.ICvtTabbedablePanel;
import Util.Swing.combo.CvtComboBox;
import Util.Txt.TextWrapper;

import com.draririo.grif.checksums.ShaXmlVerifier;
import com.draririo.grif.messages.DefaultGRIFMessage;
import com.draririo.grif.messages.GRIFMessages;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.DefaultKeyboardFocusManager;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.GraphicsConfiguration;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.KeyEventDispatcher;
import java.awt.KeyboardFocusManager;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.SplashScreen;
import java.awt.Window;
import java.awt.datatransfer.Clipboard;
import java.awt.dnd.DropTarget;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ComponentAdapter;
import java.awt.event.ComponentEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.geom.Rectangle2D;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.io.StreamTokenizer;
import java.nio.charset.StandardCharsets;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;
import java.util.Random;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;
import java.util.TooManyListenersException;
import java.util.logging.Level;

import javax.swing.AbstractAction;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.InputMap;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JToolBar;
import javax.swing.JWindow;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import lombok.Getter;

/**
 * Kernel class for applications,
 * to be mainly instiantiate or subclassed.
 * <br>
 */

public abstract class Appl extends Application
implements ApplWithDocHelp, CvtDropperReceiver, ApplWithGRIFMonitoringAccess
{
	//---------------------------------------------------------------------------------------------
	public static final int			FRENCH_LANGAGE		= 0;
	/**
	 * Language codes kept in _language and in the ini "Language" key. getLocale and
	 * refreshLanguageRessources test only for FRENCH_LANGAGE, so every other value, including the
	 * initial -1, means English.
	 */
	public static final int			ENGLISH_LANGAGE		= 1;
	/**
	 * Reference value for _copyright. The licence timer in initAttributes treats any other value
	 * in _copyright as a lost key and starts the reconnect dialog. The same text is also appended
	 * to the startup banner written by initLogs.
	 */
	public static final String	INITIAL_COPYRIGHT	= " GRIF (c) Example Corp ";

	//---------------------------------------------------------------------------------------------
	protected GrifActionMap _actionMap;
	/**
	 * Starts at -1, which matches no real code, so the first setLanguage call always counts as a
	 * change and loads the resource bundles.
	 */
	protected int _language = -1;
	/**
	 * Per-user ini path from getModuleIniFile. create sets it before readProperties loads it, and
	 * onCloseAppl later stores the properties back to the same file.
	 */
	protected String m_PropertiesPath;

	/**
	 * Loaded from the ini in readProperties. writeProperties and resetProperties replace it with a
	 * new instance, so the file written at exit holds only keys written during that call.
	 */
	protected ApplProperties m_Prop;
	/**
	 * Document-level options, returned by getDocOptions and by getOptionsTools(2). They hold
	 * Document.Zoom, Document.ZoomGlobal and the minimap settings, and are saved to the ini with
	 * the application options.
	 */
	protected OptionsTools _optTools;
	/**
	 * Application-level options, returned by getApplOptions and by getOptionsTools(1). They hold
	 * the language, default template, display, compute and autosave settings.
	 */
	protected OptionsTools _optAppl;
	protected RecentFiles _recentFiles;
	protected CurrentDocs _currentDocs;
	/**
	 * Floating windows keyed by panel key. The map is created only on the first getFrame(key,
	 * create) call, which is why every loop over it first tests for null.
	 */
	protected HashMap<String, ExternalPane> _otherFrames;
	protected String m_CurrentPath = null;
	protected Clipboard m_Clipboard;
	/**
	 * Lookup table read by checkKey at index getHaspID()-1. A null slot is a licence ID with no
	 * entry.
	 */
	private static final String __codes[] = new String[]{
		"96a64251c842e25142870c988f8724fd769894867f80b0ff",
		"6709186641a471384d5aa92604c9ae44073f2d9b51fe0ac9",
		"c4eef109ad20a95e1b8021d574f7fea1fa55b3319a3c9cc7",
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		null,
		"154d597b896520b3f1d35b5a5ebd3296a3e0455b26cc5673",
		"b2010f24a20ab5fbcf142f9f50492c3d93216067397c346d",
		"808f175dda3e47b1424167b4341d555056d53bff69471cf7",
		"45a6acf8372ea700270e3387d5c7a6b58a7a8126cf90c3fa",
		"6f5e6ebb3afbb96b49139d42c91c93e8c8a70b0b36bae3e6",
		"51c6111b7f2d3418fd455a053dc20b4179d38dc8ad74d87b",
		null,
		"b54f723c16ffbc8738a3f8b8d0ffbeaabf4d82604298de4c",
		"febbccfe83a52b63552cf1f7426f0ec6b1f8e30fd32a3fa1",
		"664548ca718ffcb4739f52b0e64e1097e9f09c751cd7f711",
		"d68a14aff865b66d8366878aaf56d6328e1d0c3b44032c9a"
	};

	/** Text included in splash screen */
	private String _copyright = INITIAL_COPYRIGHT;
	/**
	 * When false, createViewLayer returns null, so no layered pane is built. There is then no main
	 * minimap, and addMinimap, removeMinimap and getMinimap find nothing.
	 */
	@Getter protected boolean withMainMinimap = true;
	/**
	 * Only decides whether createOptionsTools creates option entries for minimap ids 1 to
	 * MAX_MINIMAP-1.
	 */
	@Getter	protected boolean withTargetedMinimaps = false;
	/**
	 * Bound on minimap layer ids. Id 0 is the main minimap, and addMinimap hands out ids 1 to
	 * MAX_MINIMAP-1, so at most four targeted minimaps exist at once.
	 */
	public static final int MAX_MINIMAP = 5;

	/** Software frame */
	private ApplFrame _applFrame;

	/** Associated ComputeManager*/
	protected ComputeManager _computeManager;

	public static final int TOOLTIP_INITIAL_DELAY = 750;
	public static final int TOOLTIP_RESHOW_DELAY = 500;
	public static final int TOOLTIP_DISMISS_DELAY = 10000;

	/** Errors that occured during launching */
    protected GRIFMessages _launchingErrors = new GRIFMessages();

	/**
	 * Components refreshed by fireListenerLggChg at the end of refreshUI. The code here never
	 * removes them, so each registration lasts as long as the application.
	 */
	private final ArrayList<LanguageChangeListener> _lggChgListeners = new ArrayList<>();
	/**
	 * Last value passed to setFiltreNSort.
	 */
	protected boolean _filterNSort = true;

	/**
	 * Static bundle-name lists filled by defineRessources and exposed by the static
	 * getResource...Bundles getters to the resource classes.
	 */
	protected static ArrayList<String> _resBundlesStringPaths = new ArrayList<>();
	protected static ArrayList<String> _resBundlesIconsPaths = new ArrayList<>();
	protected static ArrayList<String> _resBundlesFontPaths = new ArrayList<>();
	protected static ArrayList<String> _resBundlesLogPropsPaths = new ArrayList<>();
	protected static ArrayList<String> _resDocBookPaths = new ArrayList<>();
	
	/**
	 * Built lazily by getZoom, getZoomGlobal, getZoomCtrl and getPages, which also attach the
	 * change listeners, so code should read them through those getters and not through the fields.
	 */
	private CentralizedZoom _zoom = null;
	private CentralizedZoomGlobal _zoomGlobal = null;
	private CvtComboZoom _zoomComboCtrl = null;
	private CentralizedPages _pages = null;

	public static final String TOOL_ID_SELECT  = "Select";
	public static final String TOOL_ID_SIMUL  = "Simul";
	public static final String TOOL_ID_GROUP  = "Group";
	public static final String TOOL_ID_COMMENT = "Comment";
	public static final String TOOL_ID_DYNAFIELD = "CommentDyn";
	public static final String TOOL_ID_CURVE  = "Courbe";
	public static final String TOOL_ID_CIRCLE = "Circle";
	public static final String TOOL_ID_POLYGON = "Polygon";
	public static final String TOOL_ID_ELLIPSE = "Ellipse";
	public static final String TOOL_ID_LINE	 = "Line";
	public static final String TOOL_ID_RECTANGLE = "Rectangle";
	public static final String TOOL_ID_CROSS	 = "Cross";
	public static final String TOOL_ID_ONELINK   = "OneLink";
	public static final String TOOL_ID_LINK	 = "Link";

	/**
	 * Built lazily by getModes and getDoc, which attach the listeners that call modeChanged and
	 * changeDocument.
	 */
	protected CentralizedMode _modes = null;
	protected CentralizedDocument _doc = null;

	/**
	 * Static, so the first createControlerAction call builds one GlassCtrlAction that every later
	 * call shares.
	 */
	private static ActionControler __controlerAction = null;
	/**
	 * Swapped in as the current focus manager by setLockApplication. The unlock field keeps the
	 * manager that was current on the first call and is restored when the lock is released.
	 */
	KeyboardFocusManager _glassKeyboardLock = null;
	KeyboardFocusManager _glassKeyboardUnlock = null;

	/**
	 * Panel keys. Each serves as the ResCvt key for a window title, the selector in
	 * createPanelInfo, the prefix of the ini window keys and an entry in the tab list.
	 */
	public static final String PanelInfoZoom = "DLG_EDIT_ZOOM";
	public static final String PanelInfoVar = "DLG_EDIT_VAR";
	public static final String PanelInfoCst = "DLG_EDIT_CST";
	public static final String PanelInfoAtt = "DLG_EDIT_ATT";
	public static final String PanelInfoFile = "DLG_EDIT_FILE";
	public static final String PanelInfoAssumption ="GLOBAL_ASSUMPTIONS";
	public static final String PanelInfoComment ="GLOBAL_COMMENTS";
	public static final String PanelInfoAction ="GLOBAL_ACTIONS";
	public static final String PanelInfoCstBdd = "DLG_EDIT_CST_BDD";
	public static final String PanelInfoResultBank = "DLG_EDIT_RESULT_BANK";
	public static final String PanelInfoCompute = "DLG_COMPUTE_TITLE";
	public static final String PanelInfoAllData = "GLOBAL_DATA";

	/**
	 * Client-property key under which a panel stores its preferred window size. prepareFrame falls
	 * back to pack() when the property is absent.
	 */
	protected static final String CVT_FRAME_DEF_SIZE    = "Cvt.Frame.defSize";

	protected TableProviderExport _tableProvider = null;
	
	/**
	 * Built on first use by getReadOnlyEnabler.
	 */
	protected ReadOnlyActionEnabler _readOnlyEnabler = null; 
	/**
	 * Visited after the read-only enabler in setReadOnlyMode, so it sees the enabled states that
	 * visitor left.
	 */
	protected final GrifUIMenuEnabler  _menuEnabler = new GrifUIMenuEnabler();
	ContextualActionsManager _contextualActionsManager;
	
	//----------------------------------------------
	/** Options creator */
	protected OptionManager _optionManager;

	/**
	 * Counter for new untitled documents. createDocument pre-increments it, so the first document
	 * gets 1; selectedNewFromTemplate reuses the current value without incrementing.
	 */
	protected int	_nbrNewDocument = 0;
	private boolean _stopTimerTask = false;

	/**
	 * Daemon timer created in initAttributes for licence versions with a key. doExit cancels it.
	 */
	private Timer _timerCopyright = null;
	/**
	 * Set true by doExit. The verification timer in initAppl synchronizes on it and stops
	 * overwriting _copyright once it is true.
	 */
	protected Boolean _copyrightStopChecker = false;

	/**
	 * Class that createDocument and createDocumentTmp instantiate by reflection. It is set by
	 * addDocClass from the name that defineDocClassName returns.
	 */
	protected Class m_ClassDoc;

	/**
	 * Keeps the delay combo in step with the current document's options. changeDocument rebinds it
	 * whenever withDelayCombo is true.
	 */
	private DelayComboUpdater _delayUpdater = new DelayComboUpdater();
	protected CvtComboBox _ctrlDelay = null;
	
	//---------------------------------------------------------------------------------------------
	// Use Modes

	protected CentralisedUseMode _useMode = null;
	/**
	 * Panel with the use-mode label and combo. It stays empty when fewer than two use modes are
	 * available.
	 */
	private CvtJPanel _useModeCtrl = null;
	private CvtComboBox _useModeComboCtrl = null;

	//---------------------------------------------------------------------------------------------
	public static String getFileEncoding()
	{
		// The system property overrides the ISO8859_15 default, and create copies the result into
		// file.encoding.
		return System.getProperty("GRIF.file.encoding", "ISO8859_15");
	}
	//---------------------------------------------------------------------------------------------
	public static Appl getAppl(){
		// Returns null when no application is registered or when the registered one is not an
		// Appl.
		Application appl = Application.getApplication();
		if (appl instanceof Appl)
			return (Appl)appl;
		return null;
	}

	@Override
	public ApplFrame getFrame() {
		return _applFrame;
	}
	
	@Override
	public String getUserHomeDir() {
		// Fixed name of the per-user home folder.
		return "GRIF";
	}

	@Override
	public String getLogPropertiesPath() {
		// Log configuration file inside the installation's bin directory.
		return new File(GrifDirectories.getGRIFBinDir(), "log.properties").getAbsolutePath();
	}

	//---------------------------------------------------------------------------------------------
	protected Appl(){}

	//---------------------------------------------------------------------------------------------
	public void initLogs() {
		// Initialisation des logs
		CvtHandler.setLogRoot(GrifDirectories.getModuleHomeForUser(getID()));
		// Points the log root at the per-user module home before the configuration is loaded. It
		// then writes a banner with the version, module ID, system configuration, user home,
		// module path and temporary directory.
		Loggeur.loadConfig(this);
		Loggeur.log(getClass(), Loggeur.INFO, "###############################################################");
		StringBuilder versionAndCopyright = new StringBuilder();
		versionAndCopyright.append("GRIF version ").append("2026.1");
		versionAndCopyright.append(" (").append("18.1.0.0").append(") ");
		versionAndCopyright.append(INITIAL_COPYRIGHT);
		Loggeur.log(Loggeur.INFO, versionAndCopyright);
		Loggeur.log(Loggeur.INFO, "Module : " + getID());
		Loggeur.logSystemConfig();
		Loggeur.log(Loggeur.INFO, "UserHome : " + GrifDirectories.getModuleHomeForUser(getID()).getAbsolutePath());
		Loggeur.log(Loggeur.INFO, "ModulePath : " + GrifDirectories.getModuleExecutionPath());
		Loggeur.log(Loggeur.INFO, "TmpPath : " + TemporaryFileCreator.getTmpDir().getAbsolutePath());
	}

	//---------------------------------------------------------------------------------------------
	public static void run(final Appl appl, final String[] args){
		// We'll do everything from the EDT
		CvtEventQueue.invokeLater(new Runnable() {
			@Override
			public void run() {
				// Everything below runs as one task on the event queue. The application is
				// registered, logs are initialised, then create builds the whole module. Any
				// exception during startup is logged, added to the launching errors and shown.
				// Outside unit-test mode the JVM then exits with status 1.
				Application.setAppl(appl);
				try{
					appl.initLogs();
					appl.create(args);
					Loggeur.log(Appl.class, Loggeur.INFO, "Application successfully started");
					// Dividing by 1<<20 (1048576) converts bytes to megabytes; for example,
					// 536870912 bytes gives 512 MB.
					Loggeur.log(Loggeur.class, Loggeur.FINE, "Available memory : "+CvtDesktop.getAvailableMemory()/(1<<20)+ " MB");
				} catch (Exception e) {
					Loggeur.log(Appl.class, Loggeur.SEVERE, e);
					appl.getLaunchingErrors().addException(e);
					appl.displayLaunchError();
					if (!CvtDesktop.isTUMode()){
						System.exit(1);
					}
				}
				System.gc();
			}
		});
	}

	//---------------------------------------------------------------------------------------------
	public static boolean restart(Appl appl, boolean optionnal){
		// With optionnal true, any answer other than YES cancels and returns false. Otherwise the
		// warning is shown and doRestart runs after the dialog closes.
		if (optionnal){
			int res = CvtOptionPane.showConfirmDialog(appl.getFrame(),
				ResCvt.getString("DLG_MSG_APPLICATION_RESTART_OPTIONAL"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);

			if (res!=JOptionPane.YES_OPTION)
				return false;
		}
		else{
			CvtOptionPane.showConfirmDialog(appl.getFrame(),
				ResCvt.getString("DLG_MSG_APPLICATION_RESTART"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
		}

		return doRestart(appl);
	}

	//---------------------------------------------------------------------------------------------
	private static boolean doRestart(Appl appl){
		// Collects the files of open documents that have a file and were saved at least once. This
		// has to happen before selectedExit(false) closes every document. A refused close stops
		// the restart. Otherwise the paths are passed to QuabeVan_2.launchModule for the same
		// module ID, and the logger is closed before the JVM exits with status 0.
		CurrentDocs docs = appl.getCurrentDocs();
		int				size = docs.getSize();
		List<File> lstFiles = new ArrayList<>();
		for (int i=0; i<size; i++) {
			Document doc = docs.get(i);
			if (doc.getFile()!= null && doc.isFileAlreadySaved())
				lstFiles.add(doc.getFile());
		}

		boolean more = appl.selectedExit(false);
		if (!more)
			return false;

		String[] paths = new String[lstFiles.size()];
		for (int i=0; i<lstFiles.size(); i++)
			paths[i] = lstFiles.get(i).getAbsolutePath();
		try {
			QuabeVan_2.launchModule(appl.getID(), paths, false);
		}catch (IOException e) {
			Loggeur.log(e);
		}
		Loggeur.closeLogger();
		System.exit(0);
		return true;
	}

	/**
	 * Return the initialisation file path
	 * @return the initialisation file path
	 */
	protected final String getModuleIniFile()
	{
		// Suffix rule: unit-test mode is checked first, then debug. For ID "M" the name is
		// "M_TU.ini" in unit-test mode, "M_Debug.ini" in debug and "M.ini" otherwise, all inside
		// the per-user module home.
		return GrifDirectories.getModuleHomeForUser(getID()) + File.separator + getID() + (CvtDesktop.isTUMode() ? "_TU" : Debug.isDebug() ? "_Debug" : "") + ".ini";
	}

	//---------------------------------------------------------------------------------------------
	public final void create(String[] args) throws GrifException{
		// Both unit-test modes skip the library-path and Windows checks.
		if (!CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode())
			verifyEnvironement();

		prepare(args);

		// Set after prepare so a subclass's prepare step still sees the original file.encoding.
		System.setProperty("file.encoding",getFileEncoding());

		if (!CvtDesktop.isTUMode())
		{// configure exception management even if it should not be possible
			// Errors reach this handler outside unit-test mode. A non-displayable
			// GrifRuntimeException is only logged at FINEST. Any other error is logged with its
			// stack trace, the current document is dumped and a message box is built. A hint to
			// contact the reseller is added only for exceptions that are neither
			// GrifRuntimeException nor GrifException.
			Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
				@Override
				public void uncaughtException(Thread t, Throwable e) {
					if (e instanceof GrifRuntimeException && !((GrifRuntimeException) e).isDisplayable()) {
						Loggeur.log(Loggeur.FINEST, e.getMessage());
						return;
					}
					Loggeur.log(Loggeur.SEVERE, e.getMessage());
					for (StackTraceElement trace : e.getStackTrace())
					{
						Loggeur.log(Loggeur.SEVERE, trace.toString());
					}
					dump();
					GRIFMessages msgs = new GRIFMessages();
					if (!(e instanceof GrifRuntimeException) && !(e instanceof GrifException))
					{
						msgs.addError(ResCvt.getString("DLG_MSG_RESALER_CONTACT"));
					}
					msgs.addException(e);

					// The current modal window becomes the parent of the box, and is also the box
					// whose messages a lethal error absorbs.
					Window parent = getCurrentModal();
					if (e instanceof GrifRuntimeException && ((GrifRuntimeException)e).isLetal())
					{// On the regarde si il y en a un déjà ouvert
						if (parent instanceof GRIFMessagesBox)
						{
							msgs.addMessages(((GRIFMessagesBox)parent).getMessages());
							parent.setVisible(false);
							parent.dispose();
						}
						// For a lethal error, the merged messages are shown later on the event
						// queue. The finally block forces exit status 1 even if doExit throws.
						CvtEventQueue.invokeLater(() -> {
							GRIFMessagesBox.showMessages(parent, msgs);
							try
							{
								doExit(true);
							}
							finally
							{
								System.exit(1);
							}
						});
						return;
					}
					ApplPublisher.getInstance().notifyErrorOccured(e);
					// When the current modal is already a message box, no second box is opened for
					// this error.
					if (parent instanceof GRIFMessagesBox)
					{
					}
					else
					{
						GRIFMessagesBox.showMessages(parent, msgs);
					}
				}
			});
		}

		// The ini path must be known before readProperties. Resources are defined before the
		// licence check so its messages can be fetched through ResCvt.
		m_PropertiesPath = getModuleIniFile();
		defineRessources();

		GRIFMessages  msgForLicences = new GRIFMessages();
		CvtHasp hasp = CvtHasp.getInstance();

		msgForLicences.addMessages(hasp.getMessages());

		Loggeur.log(Loggeur.CONFIG, "HaspID=" + hasp.getLicenseSerial());
		Loggeur.log(Loggeur.CONFIG, "License.Type="+CvtHasp.getVersion());

		// The licence messages are logged only when there are any.
		if (!msgForLicences.isEmpty())
			msgForLicences.log(Loggeur::log);// Enregistrement dans les logs

		// An unusable licence puts the exit message first and throws. The catch in run then shows
		// the error and exits.
		if (!hasp.isVersionUsable())
		{
			msgForLicences.insertErrorFirst(ResCvt.getString("MSG_LICENCE_NOT_FOUND_EXIT"));
			throw new GrifException(msgForLicences);
		}

		// A demo licence does not stop startup. A warning tagged with the licence origin goes into
		// the launching errors, which are shown after the frame appears.
		if (hasp.isVersionDemo())
		{
			DefaultGRIFMessage  msg = new DefaultGRIFMessage(Loggeur.WARNING, ResCvt.msgFormat("MSG_LICENCE_UNDETECTED_DEMO_ACTIVATED_MF", msgForLicences.toString()));
			msg.setOrigin(ResCvt.getString( "DLG_FIRSTSTART_LICENCE"));
			_launchingErrors.addMessage(msg);
		}

		// initAttributes must run before createOptionsTools, because it creates the _optTools and
		// _optAppl holders that the option creators fill.
		initAttributes();

		createOptionsTools();
		getCentralisedUseMode().defineOptionsTab(_optionManager, _optAppl, _optTools);

		m_Prop = new ApplProperties();

		// True on first run or when the stored version differs from the current one. That result
		// later queues the checksum verification.
		boolean versionChanged = readProperties();

		if (!CvtDesktop.isConsoleMode()) {
			initApplTheme();
		}

		// getSplashScreen throws in headless or unsupported environments; that case is treated as
		// having no splash.
		SplashScreen javaSplash;
		try {
			javaSplash = SplashScreen.getSplashScreen();
		}catch(Exception e) {
			javaSplash = null;
		}
		if (!CvtDesktop.isConsoleMode() && javaSplash != null)
		{
			Graphics2D g2d = javaSplash.createGraphics();
			AntiAliasingUtility.setAA(g2d, true, true);
			g2d.setColor(Color.BLACK);
			Font f = new Font("SansSerif", Font.PLAIN, 20);
			g2d.setFont(f);
			String splashMessage;
			// Edition text and colour: the full total edition is red, the full standard edition is
			// blue, and anything else gets black demo text.
			if (CvtHasp.getInstance().isVersionFullTotal())
			{
				g2d.setColor(Color.RED);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_TE");
			}
			else if(CvtHasp.getInstance().isVersionFullStandard())
			{
				g2d.setColor(Color.BLUE);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_COM");
			}
			else
			{
				g2d.setColor(Color.BLACK);
				splashMessage = ResCvt.getString("DLG_SPLASH_VERSION_DEMO");
			}
			// The text starts at x 725 and y 315. Each line first advances y by the font height,
			// so with a height of 24 the lines sit on baselines 339 and 363.
			int x = 725;
			int y = 315;
			for (String line : splashMessage.split("\n"))
				g2d.drawString(line, x, y += g2d.getFontMetrics().getHeight());
			// Update the SplashScreen.
			javaSplash.update();
		}
		else if (CvtDesktop.isConsoleMode() && javaSplash != null)
		{// bug on Linux if the SplashScreen is let open
			try
			{
				javaSplash.close();
			}
			catch(Exception e){}
		}

		// The first-launch flag comes from the application options read just above, and is cleared
		// right after firstLaunch.
		boolean firstLaunch  = getApplOptions().isProperty("Appl", "First");
		if (firstLaunch)
		{
			firstLaunch();
			getApplOptions().setProperty("Appl", "First", false);
		}

		// The year length setting from the setup file is normalised and exposed through the
		// "yearlenght" system property.
		String yearLenght = GRIFSetup.getInstance().getProperties().getProperty("Options.YearLength");
		System.setProperty("yearlenght", String.valueOf(TimeUnit.normalizeYearDuration(yearLenght)));

		if (CvtDesktop.isConsoleMode())
			Loggeur.log(Loggeur.CONFIG, "Console Mode");

		// Plugins load before initAppl because its createActions step adds plugin actions to the
		// action map.
		loadPlugins();

		initAppl();

		// Follow-up tasks start only once the frame is open. Checksum verification runs only after
		// a version change. The first-launch dialogs and the disclaimer are posted back to the
		// event queue because they show dialogs.
		List<Runnable> runnables = new ArrayList<>();
		if (versionChanged)
		{
			runnables.add(this::checksums);
		}

		if (firstLaunch && !CvtDesktop.isTUMode() && !CvtDesktop.isExternalTUMode() && !CvtDesktop.isConsoleMode())
			runnables.add(() -> CvtEventQueue.invokeLater(this::firstLaunchGUIDisplayed));

		runnables.add(() -> CvtEventQueue.invokeLater(this::disclamer));

		Loggeur.log(getClass(), Loggeur.INFO, "Module is initialized");

		if (!CvtDesktop.isConsoleMode())
		{
			updateFrameTitle();
			getFrame().addWindowListener(new WindowAdapter()
			{
				@Override
				public void windowOpened(WindowEvent e)
				{
					// Each task gets its own thread, so a slow checksum scan does not block the
					// event thread.
					runnables.forEach(r -> new Thread(r).start());
				}
			});

			Loggeur.log(Loggeur.INFO, "Setting frame visible");
			getFrame().setVisible(true);
			// The device ID is logged to trace which screen received the frame.
			Loggeur.log(Loggeur.INFO, "Frame displayed on screen:"+getFrame().getGraphicsConfiguration().getDevice().getIDstring());
			//needed for first document
			if (selectedNew() == null)
				throw new GrifException("Fatal error while creating first document");
		}
		else
			runnables.forEach(Runnable::run);

		if (!getLaunchingErrors().isEmpty())
		{
			Loggeur.log(getClass(), Loggeur.FINER, "Displaying errors");
			displayLaunchError();	// il faut qu'il soit après le show() de l'appli
		}

		// The lock file marks the module as running, which isStarted tests. The launcher
		// inspection is started for the same ID.
		LockUtility.createLock(getID());
		Loggeur.log(Loggeur.FINER, "Starting launcher inspection");
		LaunchFileInspector.startInspection(getID());

		Loggeur.log(Loggeur.FINER, "Reading arguments");
		// When the argument reader's start returns true, waitQueueAndExit schedules selectedExit
		// once the command-line actions have run.
		ArgumentReader reader = createArgsReader(args);
		if (reader.start())
			waitQueueAndExit();
	}

	/**
	 *  ArgumentReader pour l'appli
	 */
	protected abstract ArgumentReader createArgsReader(String[] args);

	/**
	 *  Application démarrée ?
	 */
	public boolean isStarted()
	{
		// True while the module's lock exists; create sets it and doExit removes it.
		return LockUtility.isLocked(getID());
	}

	/**
	 *  Charge les plugins du module
	 */
	protected void loadPlugins()
	{
		// Plugin errors are always logged, and warnings or errors also join the launching errors.
		// When the monitoring plugin is absent but the setup requires it, a GrifRuntimeException
		// is thrown whose lethal and displayable flags both follow the setup. The uncaught handler
		// then either exits or logs it quietly.
		GRIFMessages pluginLoadingErrors = new GRIFMessages();
		PluginManager.getInstance().loadPlugins(this.getID(), pluginLoadingErrors,null);
		pluginLoadingErrors.log(Loggeur::log);

		// ajout d'erreurs remontées au problème de lancement du module
		if (pluginLoadingErrors.containsWarnings() || pluginLoadingErrors.containsErrors())
			_launchingErrors.addMessages(pluginLoadingErrors);

		// des actions nécessaires à la gestion de GRIF-monitoring

		// voir quoi s'il est requis
		boolean monitoringMustBeActivated = GRIFSetup.getInstance().withGRIFMonitoringPlugin(null);

		// détection du plugin
		if (!PluginManager.getInstance().hasPlugin("grif-monitoring"))
		{
			if (monitoringMustBeActivated)
			{
				GrifRuntimeException exception = new GrifRuntimeException("GRIF-monitoring plugin is missing");
				// létale et affichable selon la configuration
				boolean letal = GRIFSetup.getInstance().isLetalGrifMonitoringException();
				exception.setLetal(letal);
				exception.setDisplayable(letal);
				throw exception;
			}
			Loggeur.log(Level.CONFIG, "GRIF-monitoring not activated");
		}
	}

	/**
	 *  Vérifie que l'environnement est satisfaisant pour exécuter l'appli
	 */
	protected void verifyEnvironement() throws GrifException
	{
		// Outside console mode, java.library.path must contain "../lib", "..\lib" or "./run/lib",
		// compared in lower case; otherwise startup stops and names the batch file to use. On
		// Windows, only the three version families tested are accepted.
		String libraryPath = System.getProperty("java.library.path");
		if (!CvtDesktop.isConsoleMode() // Console application
			&& (libraryPath==null
				||
				(!libraryPath.toLowerCase().contains("../lib") && !libraryPath.toLowerCase().contains("..\\lib") && !libraryPath.toLowerCase().contains("./run/lib"))
			))
			throw new GrifException("java.library.path not set, please use " + CvtDesktop.getBatchFileSuffix());

		if (CvtDesktop.isWindows() && !(CvtDesktop.isWindows5() || CvtDesktop.isWindows6() || CvtDesktop.isWindows10()))
			throw new GrifException("Windows version not supported");
	}

	/**
	 *  Détermine le comportement du premier lancement de GRIF
	 */
	protected void firstLaunch(){
		// The language comes from the setup's Appl.Language. A missing or non-numeric value makes
		// Integer.parseInt throw NumberFormatException, and English is chosen instead. The UI is
		// not refreshed because the frame does not exist yet.
		GRIFSetup setup = GRIFSetup.getInstance();
		Properties setupProperties = setup.getProperties();
		try {
			int lgg = Integer.parseInt(setupProperties.getProperty("Appl.Language"));
			getApplOptions().setProperty("Appl", "Language", String.valueOf(lgg));
			setLanguage(lgg, false);
		}catch(NumberFormatException error) {
			getApplOptions().setProperty("Appl", "Language", String.valueOf(ENGLISH_LANGAGE));
			setLanguage(ENGLISH_LANGAGE, false);
			// Ignore pas de langue sélectionnée
		}
	}

	/**
	 *  Affiche l'IHM du premier lancement de GRIF
	 */
	protected void firstLaunchGUIDisplayed()
	{
		//Si ce n'est pas une version Total installée sans MSI, on affiche le contrat
		if (!CvtHasp.getInstance().isVersionFullTotal() && !CvtDesktop.isInstalledWithMSI())
		{
			// The contract dialog offers OK and Cancel; refusing it exits the JVM with status 0.
			BoxContract boxContract = new BoxContract(this);

			DefaultBoxDialogEx  box = new DefaultBoxDialogEx(getCurrentWindowFocusOwner(), boxContract)
			{
				@Override
				protected void addButtons(){
					addButtons(true, true, false);
				}
			};
			WindowIconUtils.setIcon(box, getApplIconKey());
			if(!box.DoModal())
			{
				System.exit(0);
			}
		}
		if (CvtHasp.getInstance().isVersionFullTotal())
		{
			CvtOptionPane.showMessageDialog(getCurrentWindowFocusOwner(), ResCvt.getString("GLOBAL_DISCLAMER_TOTAL"));
		}
		// The file-association question is asked once, on Windows, for non-MSI installs. The
		// "asked" flag is saved whatever the answer. Registration runs on its own thread, and a
		// failure to save the setup joins the launching errors.
		boolean alreadyAsked = Boolean.parseBoolean(GRIFSetup.getInstance().getProperties().getProperty("Appl.FileAssociation"));
		if(CvtDesktop.isWindows() && !alreadyAsked && !CvtDesktop.isInstalledWithMSI())
		{
			int resAssoc = CvtOptionPane.showConfirmDialog(getCurrentWindowFocusOwner(),ResCvt.getString("DLG_FIRSTSTART_FILE_ASSOCIATION"));
			if (resAssoc == JOptionPane.YES_OPTION)
			{
				new Thread(() -> GRIFWindowsAssociation.runFileAssociation(false)).start();
			}
			GRIFSetup.getInstance().getProperties().put("Appl.FileAssociation",String.valueOf(true));
			try
			{
				GRIFSetup.getInstance().saveProperties();
			}
			catch (IOException e) {
				_launchingErrors.addException(e);
			}
		}
	}

	/**
	 *  Affiche les informations de disclamer
	 */
	protected void disclamer()
	{
		// Only the full standard licence is concerned. Once the current year is past the licence
		// year, the warning appears when the stored month is below the current month, and the
		// current month is then stored. For example, stored 3 in April (4) gives one warning and
		// stores 4; later starts in April stay silent. Within the paid year the stored month
		// resets to 0.
		Loggeur.log(Loggeur.FINER, "Displaying disclamer");
		CvtHasp hasp = CvtHasp.getInstance();
		if (hasp.isVersionFullStandard())
		{
			int actualYear = Calendar.getInstance().get(Calendar.YEAR);
			int lastPayedYear = hasp.getLicenseYear();
			if ( actualYear > lastPayedYear)
			{
				int actualMonth = Calendar.getInstance().get(Calendar.MONTH) + 1;
				Long lastMonthWarning = (Long)getApplOptions().getProperty("Appl", "Maintenance");

				if (lastMonthWarning < actualMonth)
				{
					CvtOptionPane.showMessageDialog(getCurrentWindowFocusOwner(), ResCvt.msgFormat("DLG_ABOUT_MAINTENANCE_LIMIT_MF", ""+lastPayedYear));
					getApplOptions().setProperty("Appl", "Maintenance", (long)actualMonth);
				}
			}
			else
			{
				getApplOptions().setProperty("Appl", "Maintenance", 0l);
			}
		}
	}

	/**
	 *  Lance la vérification des checksums
	 */
	protected void checksums()
	{
		// Runs only when the setup asks for checksums and not in unit-test mode. The installation
		// directory is verified against the checksum file. Any message opens a box on the event
		// thread with Continue and Quit buttons, and a return of -1 exits the JVM.
		boolean checksumsRequired = Boolean.parseBoolean(GRIFSetup.getInstance().getProperties().getProperty("Appl.Checksums"));
		if (!CvtDesktop.isTUMode() && checksumsRequired)
		{
			GRIFMessages msgs = new GRIFMessages();
			new ShaXmlVerifier().verify(GrifDirectories.getGRIFInstallDir().toPath(), GrifDirectories.getChecksumsFile().toPath(),
			GrifDirectories.getChecksumsProperties().toPath(), msgs);
			if (!msgs.isEmpty())
			{
				CvtEventQueue.invokeLater(() -> {
					GRIFMessagesBox box = new GRIFMessagesBox(getCurrentWindowFocusOwner())
					{
						@Override
						protected void configureButtons()
						{
							addButtons(true, true, false);
							_buttonOK.setText(ResCvt.getString("GLOBAL_CONTINUE"));
							_buttonCANCEL.setText(ResCvt.getString("DLG_HASP_DISCONNECTED_QUIT_GRIF"));
						}
					};
					int ret = GRIFMessagesBox.showMessages(() -> box, msgs, ResCvt.getString("VERIF_SHA_TITLE"), ResCvt.msgFormat("VERIF_SHA_INTRO", ResCvt.getString("GRIF_DOWNLOAD_SITE")), true, Level.FINEST);
					// -1 : l'utilisateur a choisi de quitter
					if (ret==-1)
						 System.exit(0);
				});
			}
		}
	}

	/**
	 *  Cherche le nombre de CPU max utilisable
	 */
	public int getMaxCPUNb()
	{
		// Uses the Compute.CPUDetected option, falling back to the JVM's processor count when the
		// option is null or below 1. A demo licence caps the result at 2; for example, 8 detected
		// CPUs give 2.
		Number nbProc = (Number)getApplOptions().getProperty("Compute","CPUDetected");
		if (nbProc==null || nbProc.intValue()<1)
			nbProc = Runtime.getRuntime().availableProcessors();

		int nbProcInt = nbProc.intValue();
		if (CvtHasp.getInstance().isVersionDemo())
			nbProcInt = Math.min(nbProc.intValue(), 2); /* Demo */

		return nbProcInt;
	}

	/**
	 *  Crée le ComputeManager
	 */
	protected void createComputeManager()
	{
		// The compute manager needs the application reference, so it is initialised right after
		// creation.
		_computeManager = ComputeManager.create();
		_computeManager.init(this);
	}

	/**
	 *  Renvoie le ComputeManager
	 */
	public ComputeManager getComputeManager(){ return _computeManager;}



	public void dump(){
		// Dumps the current document, if there is one; the uncaught-exception handler calls this.
		if (getDocument()!=null)
			getDocument().dump();
	}

	//---------------------------------------------------------------------------------------------
	public void setApplCursor(Cursor cursor){
		// The cursor goes on the main frame and on every external window, so a wait cursor covers
		// all of them. Console mode has no windows and does nothing.
		if (CvtDesktop.isConsoleMode())
			return;

		getFrame().setCursor(cursor);
		if (_otherFrames!=null)
		{
			for (ExternalPane xPanel : _otherFrames.values())
				xPanel._parent.setCursor(cursor);
		}
	}

	//---------------------------------------------------------------------------------------------
	public void setApplCursor(int CursorID)
	{
		if (CvtDesktop.isConsoleMode())
			return;
		Cursor cursor = Cursor.getPredefinedCursor(CursorID);
		setApplCursor(cursor);
	}
	//---------------------------------------------------------------------------------------------
	public Cursor getApplCursor()
	{
		if (CvtDesktop.isConsoleMode())
			return null;
		return getFrame().getCursor();
	}

	public void refreshAppl()
	{
		// Lays out the content pane, validates and repaints. Nothing happens before the frame
		// exists.
		ApplFrame frame = getFrame();
		if (frame == null)
			return;

		getFrame().getContentPane().doLayout();
		getFrame().validate();
		getFrame().repaint();
	}

	protected void defineLawManager()
	{
		//nothing to do here
	}

	@Override
	public abstract String getID();
	public final int getHaspID(){
		// The licence type comes from Options.LicenceType in the setup and defaults to PACKAGE.
		// Enum.valueOf throws IllegalArgumentException for an unknown name. PACKAGE selects the
		// package ID and any other type the module ID.
		String licenceTypeStr = GRIFSetup.getInstance().getProperties().getProperty("Options.LicenceType", GRIFSetup.LicenceType.PACKAGE.name());
		GRIFSetup.LicenceType licenceType = GRIFSetup.LicenceType.valueOf(licenceTypeStr);
		return ( licenceType == GRIFSetup.LicenceType.PACKAGE ? getPackageHaspID() : getModuleHaspID());
	}

	public abstract int getPackageHaspID();
	public abstract int getModuleHaspID();


	/**
	 * get the abstract icon identifying this appl
	 * @return the applIcon identifier
	 */
	public String getApplIconKey()
	{
		// Icon resource key used for the main frame and for dialogs such as the contract box.
		return "logo-total.gif";
	}

	//----------------------------------------------------------------------------------
	/**
	 * Get errors list (from launching)
	 */
	public GRIFMessages  getLaunchingErrors()
	{
		return _launchingErrors;
	}
	//----------------------------------------------------------------------------------
	/**
	 * Display launching errors
	 */
	public final void displayLaunchError()
	{
		// In either unit-test mode, launching messages without errors are only logged. Real
		// errors, or any message in normal mode, open a box titled with the application title.
		if ((CvtDesktop.isTUMode() || CvtDesktop.isExternalTUMode()) && !_launchingErrors.containsErrors())
			Loggeur.log(Level.WARNING, _launchingErrors.getMessages());
		else
			GRIFMessagesBox.showMessages(getFrame(), _launchingErrors, getApplTitle() + ' ' + ResCvt.getString("DLG_APPL_ERRORBOX_TITLE"));
	}

	public void addLggChgListener(LanguageChangeListener listener){
		_lggChgListeners.add(listener);
	}

	private void fireListenerLggChg(){
		for(LanguageChangeListener listener : _lggChgListeners){
			listener.refreshUI();
		}
	}

	/**
	* Triggers a refresh of language for all application components (this is huge !)
	*/
	//----------------------------------------------------------------------------------------
	public void refreshUI(){
		// Order of the refresh: plugins, contextual actions, actions, options, the view, minimap
		// ids 0 to MAX_MINIMAP, the external windows, the registered listeners, then a relayout.
		PluginManager.getInstance().refreshUI();
		ContextualActionsManager ctxActionMng = getContextualActionManager();
		if (ctxActionMng != null)
			ctxActionMng.refreshUI();
		_actionMap.refreshUI();
		_optionManager.refreshUI();
		updateAllView();

		for(int i =0; i <= MAX_MINIMAP; i++) {
			CvtMiniMap miniMap = getMinimap(i);
			if (miniMap != null)
				miniMap.refreshUI();
		}

		refreshExtPanelUI();
		fireListenerLggChg();
		refreshAppl();
	}
	@Override
	public int getLanguage(){
		return _language;
	}

	public Locale getLocale(){
		return (_language == FRENCH_LANGAGE ? Locale.FRENCH : Locale.ENGLISH);
	}

	/**
	 * Trigger language change.
	 * If the new language is the same as the previous one, nothing is done.
	 * @param language
	 * @return true if the language has really changed, false else
	 */
	public boolean setLanguage(int language, boolean refreshUI){
		// Returns false without reloading anything when the code is unchanged. On a change,
		// resources are reloaded and the open-document list is reindexed. The UI is refreshed only
		// on request, which startup callers skip because the frame is not built yet.
		if(_language == language)
			return false;
		_language = language;
		refreshLanguageRessources();

		CurrentDocs docs = getCurrentDocs();
		if(docs != null)
			docs.changeIndice();

		if(refreshUI)
			refreshUI();
		return true;
	}

	/**
	 * Update ressources linked to application language
	 */
	public void refreshLanguageRessources(){
		// Also changes the JVM default Locale, so any later locale-dependent formatting follows
		// the application language. DocBook resources switch only in documentation mode, and the
		// "lang" system property receives "fr" or "en".
		Locale lgg = (_language == FRENCH_LANGAGE ? Locale.FRENCH : Locale.ENGLISH);
		Locale.setDefault(lgg);
		ResCvt.updateLocale(lgg);
		ResIcon.updateLocale();
		PluginManager.getInstance().updateLocale(lgg);
		ResLogProp.getInstance().updateLocale(lgg);
		ResProxy.updateLocale(lgg);
		if (CvtDesktop.isDocumentationMode())
			ResDocbook.getInstance().updateLocale(lgg);
		System.setProperty("lang", _language == FRENCH_LANGAGE ? "fr" : "en");
	}

	public void refreshExtPanelUI(){
		// Window titles are looked up again from each pane's stored key, and content panels that
		// listen for language changes refresh themselves.
		if(_otherFrames != null){
			for(Iterator i = _otherFrames.values().iterator(); i.hasNext();){
				ExternalPane xPane = (ExternalPane)i.next();
				Window window = xPane._parent;
				if (window instanceof JFrame)
					((JFrame)window).setTitle(ResCvt.getString (xPane._title));
				else if (window instanceof JDialog)
					((JDialog)window).setTitle(ResCvt.getString (xPane._title));
				JComponent panel = xPane._content;
				if (panel instanceof LanguageChangeListener)
					((LanguageChangeListener)panel).refreshUI();
			}
		}
	}
	public void setFiltreNSort(boolean filterNsort){
		// Applies the flag to every PanelEditLog in an external window and to the tabbed data
		// panels, then records it.
		PanelEditLog panelEditLog;
		if(_otherFrames != null){
			for(ExternalPane xPane : _otherFrames.values()){
				JComponent panel = xPane._content;
				if (panel instanceof PanelEditLog)
				{
					panelEditLog = (PanelEditLog)panel;
					panelEditLog.setSortAndFilter(filterNsort);
				}
			}
		}
		getTabbedDataPanels().setSortNFilter(filterNsort);
		_filterNSort = filterNsort;
	}

	public int getCodeRefresh()
	{
		// Counter kept by the action map, which needRefresh compares against.
		return _actionMap.getCodeRefresh();
	}

	public boolean needRefresh(Component dlg, int dlgCodeRefresh)
	{
		// A component with no window ancestor always needs a refresh. Otherwise a refresh is
		// needed when the action map's refresh code changed since dlgCodeRefresh was taken, or
		// when its window is no longer the current modal.
		Window previousParent = (Window)SwingUtilities.getAncestorOfClass(Window.class, dlg);
		if (previousParent==null)
			return true;
		return (dlgCodeRefresh!=getCodeRefresh() || previousParent!=getCurrentModal());
	}

	public GrifUIAction getAction(String code){
		return _actionMap.getAction(code);
    }

	public GrifActionMap getActionMap() {
		return _actionMap;
	}

	//*********************************************************************************************
	//	RESSOURCES
	//*********************************************************************************************
	/**
	* Defines Ressources (icons, strings, fonts and docbook)
	*/
	protected void defineRessources()
	{
		// Registers the bundle names that the resource classes load, and registers the fonts at
		// once.
		_resBundlesStringPaths.add("Moca.MocaStringResources");
		_resBundlesStringPaths.add("Cvt.CvtStringResources");
		_resBundlesStringPaths.add("Cvt.GreekStringResources");
		_resBundlesStringPaths.add("Cvt.LatinStringResources");
		_resBundlesIconsPaths.add("Cvt.CvtIconResources");
		_resBundlesLogPropsPaths.add("Cvt.CvtLogPropResources");
		_resDocBookPaths.add("Cvt.CvtDocbookResources");
		_resDocBookPaths.add("Plugins.DBCst.DBDocbookResources");
		_resDocBookPaths.add("Moca.MocaDocbookResources");

		_resBundlesFontPaths.add("Cvt.CvtFontResources");
		ResFont.registerFonts();
	}
	public static ArrayList<String> getResourceBundles()        {return _resBundlesStringPaths;}
	public static ArrayList<String> getResourceIconsBundles()   {return _resBundlesIconsPaths;}
	public static ArrayList<String> getResourceFontBundles()	{return _resBundlesFontPaths;}
	public static ArrayList<String> getResourceLogPropBundles() {return _resBundlesLogPropsPaths;}
	public static ArrayList<String> getResourceDocBookBundles() {return _resDocBookPaths;}

	//*********************************************************************************************
	//	ZOOM CENTRALISATION
	//*********************************************************************************************
	public final CentralizedZoom getZoom(){
		// Built on first use with the value of the Document.Zoom option. The listener attached
		// here makes later value changes run zoomValueChanged.
		if(_zoom == null){
			_zoom = new CentralizedZoom();
			_zoom.setValue(_optTools.getFloatProperty("Document", "Zoom"));
			// activates the sender
			_zoom.addChangeListener(this::zoomValueChanged);
		}
		return _zoom;
	}

	protected void zoomValueChanged(ChangeEvent  event)
	{
		// The visible centre is captured before the zoom changes so the view can scroll back to it
		// afterwards. The new value is stored in the options and the document. Global zoom scales
		// the whole view; otherwise only the current page's zoom changes. With no document, view
		// or page the method returns before redrawing.
		View view = getView();
		Rectangle2D previousVisibleCenter = null;
		if (view!=null)
			previousVisibleCenter = view.getCurrentVisibleCenter();
		double zoom = _zoom.doubleValue();
		boolean zoomGlobal = getZoomGlobal().booleanValue();
		_optTools.setProperty("Document", "Zoom", zoom);
		Document doc = getDocument();
		if(doc == null)
			return;
		doc.setZoom(zoom);
		if(zoomGlobal) {
			if(view == null)
				return;
			view.setScaleZoom(zoom);
		} else {
			Page page = doc.getCurrentPage();
			if(page == null)
				return;
			page.setZoom(zoom);
		}
		// Redraw the view now that the zoom has been modified.
		if(view != null){
			view.updateAllView();
			view.scrollToSelection(previousVisibleCenter);
		}
	}
	//*********************************************************************************************
	//	ZOOM GLOBAL CENTRALISATION
	//*********************************************************************************************
	public final CentralizedZoomGlobal getZoomGlobal(){
		// Built on first use from the Document.ZoomGlobal option, with a listener that calls
		// zoomGlobalChanged.
		if(_zoomGlobal == null){
			_zoomGlobal = new CentralizedZoomGlobal();
			_zoomGlobal.setValue(_optTools.isProperty("Document", "ZoomGlobal"));
			// activates the sender
			_zoomGlobal.addChangeListener(e -> zoomGlobalChanged());
		}
		return _zoomGlobal;
	}


	protected void zoomGlobalChanged()
	{
		// When global zoom turns on, the view takes the current page's zoom and the zoom holder is
		// synced to the view's scale. When it turns off, the zoom holder takes the page's own
		// zoom. Either way the old visible centre is restored after the redraw.
		View view = getView();
		Rectangle2D previousVisibleCenter = null;
		if (view!=null)
			previousVisibleCenter = view.getCurrentVisibleCenter();
		boolean zoomGlobal = _zoomGlobal.booleanValue();
		_optTools.setProperty("Document", "ZoomGlobal", zoomGlobal);

		Document doc = getDocument();
		if(doc == null)
			return;
		doc.setZoomGlobal(zoomGlobal);
		if(zoomGlobal) {
			if(view == null)
				return;

			Page page = doc.getCurrentPage();
			if(page != null)
				view.setScaleZoom(page.getZoom());
			getZoom().setValue(view.getScaleZoom());
		} else {
			Page page = doc.getCurrentPage();
			if(page == null)
				return;
			getZoom().setValue(page.getZoom());
		}
		// Redraw the view now that the zoom has been modified.
		if(view != null){
			view.updateAllView();
			view.scrollToSelection(previousVisibleCenter);
		}
	}
	//*********************************************************************************************
	//	ZOOM COMBO CONTROL CENTRALISATION
	//*********************************************************************************************
	public final CvtComboZoom getZoomCtrl(){
		// Combo bound to the shared zoom holder, so its selection and the zoom value move
		// together.
		if(_zoomComboCtrl == null)
			_zoomComboCtrl = new CvtComboZoom(getZoom());
		return _zoomComboCtrl;
	}

	//*********************************************************************************************
	//	PAGES CENTRALISATION
	//*********************************************************************************************
	public CentralizedPages getPages(){
		// Built on first use; every page change runs changePage.
		if(_pages == null){
			//----- Creation.
			_pages = new CentralizedPages();
			//----- Add the recipient associated with the combobox.
			_pages.addChangeListener(
				new ChangeListener(){
					public void stateChanged(ChangeEvent e){
						changePage();
					}
				}
			);
		}
		return _pages;
	}

	protected void changePage(){
		// Syncs the zoom holder to the view scale in global mode or to the new page's zoom
		// otherwise. It then redraws the view, resizes the visible minimaps with ids 0 to
		// MAX_MINIMAP-1, expands and selects the page in the tree, and updates the title and the
		// enabled commands.
		Document doc = getDocument();
		if (doc==null)
			return;
		boolean zoomGlobal = getZoomGlobal().booleanValue();

		View view = getView();
		if(zoomGlobal) {
			if (view!=null)
				getZoom().setValue(view.getScaleZoom());
		}
		else{
			Page page = doc.getCurrentPage();
			if(page != null)
				getZoom().setValue(page.getZoom());
		}

		if (view!=null){
			view.getParent().doLayout();
			view.updateAllView();
		}

		for(int minimapId = 0; minimapId < MAX_MINIMAP; minimapId++) {
			CvtMiniMap minimap = getMinimap(minimapId);
			if(minimap == null || !minimap.isVisible())
				continue;
			minimap.updateMiniMapSize();
		}

		ArboPanel panelArbo = getArboPanel();
		if (panelArbo!=null)
		{
			Page page = doc.getCurrentPage();
			if (page != null)
			{
				panelArbo.expandNode(page);
				panelArbo.<Page>selectNode(page);
			}
		}

		updateFrameTitle();
		doc.modifEnabledCommand();
	}
	//*********************************************************************************************
	//	TOOLS CENTRALISATION
	//*********************************************************************************************
	/**
	* Create and return a new instance of the tool associated with the key
	*/
	public static ToolGraph defineTool(String key){
		// Select, Simul and any unknown key all give a ToolSelect. Circle and Ellipse share
		// ToolEllipse, and the flag is true only for Circle.
		if 	   (key.equals(TOOL_ID_COMMENT))    return new ToolComment();
		else if(key.equals(TOOL_ID_DYNAFIELD))   return new ToolDynaField();
		else if(key.equals(TOOL_ID_GROUP))	    return new ToolGroup();
		else if(key.equals(TOOL_ID_POLYGON))	return new ToolPolygon();
		else if(key.equals(TOOL_ID_CIRCLE))	    return new ToolEllipse(true);
		else if(key.equals(TOOL_ID_ELLIPSE))	return new ToolEllipse(false);
		else if(key.equals(TOOL_ID_LINE))	    return new ToolLine();
		else if(key.equals(TOOL_ID_RECTANGLE))  return new ToolRectangle();
		else if(key.equals(TOOL_ID_CROSS))	    return new ToolCross();
		else if(key.equals(TOOL_ID_CURVE))	    return new ToolCourbe();
		else if(key.equals(TOOL_ID_SIMUL))	    return new ToolSelect();
		return new ToolSelect();
	}

	/**
	 * Crée l'ensemble des modes de travail et des outils associés.
	 * La méthode peut être réimplantée dans les classes filles.
	 */
	protected abstract void createModes();

	/**
	 *	Crée et renvoie l'outil associé au groupe passé en argument.
	 *  L'outil est initialisé à partir des propriétés du mode actuel.
	 */
	public final ToolGroup createNewToolGroup(Group grp){
		// The manager type and page type come from the group's own page, or from the document's
		// logical manager and current page when the group has no page. The group tool registered
		// in the matching create mode is cloned, so the registered template is left unchanged. A
		// plain ToolGroup is used when the mode has none.
		int mngType = -1;
		if (grp.getParentPage()!=null)
			mngType = grp.getParentPage().getMngType();
		else
			mngType = getDocument().getLogicalManager().getType();

		ToolGroup tgrpInTools = (ToolGroup)getModes().getCreateMode(mngType, grp.getParentPage()!=null ? grp.getParentPage().getPageType() : getDocument().getCurrentPage().getPageType()).getTool(Appl.TOOL_ID_GROUP);
		if (tgrpInTools==null)
			tgrpInTools = new ToolGroup();
		ToolGroup tgrp = (ToolGroup)tgrpInTools.clone();
		tgrp.setGroup(grp);
		return tgrp;
	}

	/**
	 *  Renvoie la valeur de mode de travail centralisée.
	 */
	public CentralizedMode getModes(){
		// Built on first use; each mode change runs modeChanged.
		if(_modes == null){
			_modes = new CentralizedMode();
			// Activate the source
			_modes.addChangeListener(
				new ChangeListener(){
					public void stateChanged(ChangeEvent e){
						modeChanged();
					}
				}
			);
		}
		return _modes;
	}

	protected void modeChanged(){
		// Records the new mode's ID in the current document.
		Document doc = getDocument();
		if(doc != null) {
			String mode = getCurrentMode().getID();
			doc.setDocMode(mode);
		}
	}

	public ToolsMode getCurrentMode(){
		CentralizedMode modes = getModes();
		return modes.getMode();
	}

	public ToolGraph getCurrentTool(){
		// Null when no mode is selected yet.
		ToolsMode mode = getCurrentMode();
		return (mode == null ? null : mode.getCurrentToolGraph());
	}

	// ---------------------------------------------------------------------------------------------
	//	DOCUMENTS AND DOCUMENT LISTS
	//---------------------------------------------------------------------------------------------
	public final CentralizedDocument getDoc(){
		// Built on first use; every change of the current document runs changeDocument.
		if(_doc == null){
			//----- Creation.
			_doc = new CentralizedDocument();
			//----- Activate the sender.
			_doc.addChangeListener(
				new ChangeListener(){
					public void stateChanged(ChangeEvent e){
						changeDocument();
					}
				}
			);
		}
		return _doc;
	}

	protected void changeDocument(){
		// Console mode does nothing. With no document, pages, use mode and minimaps are cleared,
		// and tools and zoom are disabled. Otherwise tools are enabled unless the document is
		// read-only, zoom and global zoom are restored from the document, and the selected graph
		// is shown. Both cases then update the actions and the delay combo, redraw, clear the tab
		// history and restore the page's previous view position.
		if( CvtDesktop.isConsoleMode())
			return;

		Document doc = getDocument();
		if(doc == null){
			getPages().changeDocument(null);
			getCentralisedUseMode().changeDocument(null);
			getModes().setToolsEnabled(false);
			getZoomCtrl().setEnabled(false);
			CvtMiniMap.changeDocument(null);
		}
		else{
			getZoomCtrl().setEnabled(true);
			if ( doc.isReadOnly())
				getModes().setToolsEnabled(false);
			else
			{
				getModes().setToolsEnabled(true);
				getModes().refreshEnabledTools();
			}
			getZoom().setValue(doc.getZoom());
			getZoomGlobal().setValue(doc.getZoomGlobal());
			getPages().changeDocument(doc);
			getCentralisedUseMode().changeDocument(doc);
			CvtMiniMap.changeDocument(doc);

			setReadOnlyMode(doc.isReadOnly());
			// Recharge l'arbre graphiques et les tables de données
			ToolGraph tg = doc.getGraphicManager().getSelectedGraph();
			if (tg!=null){
				displayGraphical(tg);
			}
		}
		getActionMap().visit(new DocOptionActionUpdader(doc));
		if (withDelayCombo())
		{
			getDelayCtrl().setEnabled(doc!=null);
			getDelayCtrl().setEditable(doc!=null);
			_delayUpdater.registerDoc(doc);
		}

		updateAllView();
		updateFrameTitle();
		History navigationHistotyInTabs = getTabbedDataHistory();
		if (navigationHistotyInTabs!=null)
			navigationHistotyInTabs.clear();

		// recall the last view state of the page
		Page currentPage = doc==null?null:doc.getCurrentPage();
		getPages().fireChangeState(null, currentPage);
		if (currentPage!=null)
			currentPage.applyPreviousCoordinates(getView());
	}

	public Document getDocument(){
		// Null when the shared holder has no document.
		CentralizedDocument doc = getDoc();
		if(doc.objectValue() != null)
			return (Document)doc.objectValue();
		return null;
	}
	/**
	* Adds doc to the list of current documents, unless the current document cannot be switched off
	*/
	public boolean addCurrentDoc(Document doc){
		// Refused when the current document cannot be switched off; in that case the new document
		// is not added.
		if(getDocument() != null && !getDocument().canBeOnOff(false, false))
			return false;
		_currentDocs.add(doc);
		updateFrameTitle();
		return true;
	}

	public CurrentDocs getCurrentDocs(){
		return _currentDocs;
	}

	protected void setCurrentDocs(CurrentDocs doc){
		_currentDocs = doc;
	}

	public ActionControler createControlerAction(){
		// One shared instance for every caller, built on the first call.
		if(__controlerAction == null)
			__controlerAction = new GlassCtrlAction(this);
		return __controlerAction;
	}

	//*********************************************************************************************
	//	FRAME MANAGEMENT
	//*********************************************************************************************
	public void setLockApplication(boolean lock)
	{
		// The locking focus manager is built once, and the unlock manager is whatever was current
		// on the first call. Glass panes on the external windows are shown or hidden, and while
		// locked only modal dialogs receive key events.
		if(_glassKeyboardLock == null)
			_glassKeyboardLock = new LockKeyboardFocusManager();
		if(_glassKeyboardUnlock == null)
			_glassKeyboardUnlock = KeyboardFocusManager.getCurrentKeyboardFocusManager();
		if (_otherFrames!=null){
			for (ExternalPane xPanel : _otherFrames.values())
				xPanel.setGlassVisible(lock);
		}

		KeyboardFocusManager.setCurrentKeyboardFocusManager(lock ? _glassKeyboardLock : _glassKeyboardUnlock);
	}

	public void updateAllPanels()
	{
		// Repaints the main frame and every external window.
		getFrame().repaint();
		if (_otherFrames!=null){
			for (ExternalPane xPanel : _otherFrames.values()){
				xPanel._parent.repaint();
			}
		}
	}

	public abstract String[] getKeysExternalPanel();

	protected String[] getKeysTabbedPanel()
	{
		// The result bank is moved to the front and followed by a null entry, which
		// createDataTables turns into a separator. The file, zoom and compute keys are then
		// dropped. For example, [ATT, RESULT_BANK, FILE, ZOOM, COMPUTE, COMMENT] becomes
		// [RESULT_BANK, null, ATT, COMMENT]. The result bank is inserted even when the subclass
		// did not list it.
		List<String> keys = new ArrayList<>(Arrays.asList(getKeysExternalPanel()));
		keys.remove(PanelInfoResultBank);

		keys.add(0, null);
		keys.add(0, PanelInfoResultBank);

		keys.remove(PanelInfoFile);
		keys.remove(PanelInfoZoom);
		keys.remove(PanelInfoCompute);

		return keys.toArray(new String[0]);
	}

	protected String[] getKeysTabbedPanelAllData()
	{
		return getKeysTabbedPanel();
	}

	protected void prepareFrame(final Window win, final String titleKey, JComponent content, ApplProperties properties)
	{
		// Size comes from Window.<key>.Width and Height, defaulting to the panel's client property
		// or its packed size, and is capped at 80% of the screen. For example, 2000x500 stored on
		// a 1920x1080 screen gives 1536x500. A stored position is used only when both coordinates
		// are present and the window fits; otherwise the window is centred.
		Dimension defSize = (Dimension)content.getClientProperty(CVT_FRAME_DEF_SIZE);
		if (defSize==null)
		{
			win.pack();
			defSize = win.getSize();
		}
		Rectangle maxSize = CvtDesktop.getScreenSize(win);
		int width  = (int)properties.readLongProperty("Window."+titleKey+".Width",  defSize.width);
		int height = (int)properties.readLongProperty("Window."+titleKey+".Height",  defSize.height);
		win.setSize(new Dimension(
			Math.min((int)(maxSize.width * 0.8), width),
			Math.min((int)(maxSize.height * 0.8), height)));

		int x = (int)properties.readLongProperty("Window."+titleKey+".X",  -1);
		int y = (int)properties.readLongProperty("Window."+titleKey+".Y",  -1);

		if ((x >= 0) && (y >= 0)){
			if (((x+win.getWidth() > maxSize.width) || (x < 0))||
				((y+win.getHeight() > maxSize.height) || (y < 0))){
				win.setLocation((int)((maxSize.getWidth() - win.getWidth())/2), (int)((maxSize.getHeight() - win.getHeight())/2));
			}else
				win.setLocation(x, y);
		}else{
			CvtDesktop.setLocationRelativeTo(win, null);
		}
		// Closing only hides the window, so the pane stays in _otherFrames and can be shown again
		// with its state intact.
		win.addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				win.setVisible(false);
			}
		});
	}

	public Window createFrame(String title, JComponent content, ApplProperties properties, String frameKey){
		// A null or zero Options.Display.Window option gives an independent JFrame that reuses the
		// main frame's icons. Any other value gives a non-modal JDialog owned by the main frame.
		// Both get the universal keys, help, capture and the saved geometry.
		Long windowType = (Long)getApplOptions().getProperty("Options","Display.Window");
	    if(windowType == null || windowType.longValue() == 0){
			final JFrame frm = new JFrame(title);
			frm.getContentPane().add(content);
			frm.setIconImages(getFrame().getIconImages());
            InputMap imap = frm.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
			ActionMap amap = frm.getRootPane().getActionMap();
			addUniversalActionKey(imap,  amap);
			CvtHelp.addHelpSystem(frm, "UserManual");
			CaptureAction.installCaptureAction(frm);
			prepareFrame(frm, frameKey, content, properties);

			return frm;
		}

		final JDialog dlg = new JDialog(getFrame(), title, false);
		dlg.getContentPane().add(content);
		InputMap imap = dlg.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = dlg.getRootPane().getActionMap();
		addUniversalActionKey(imap,  amap);
		CvtHelp.addHelpSystem(dlg, "UserManual");
		CaptureAction.installCaptureAction(dlg);
		prepareFrame(dlg, frameKey, content, properties);

		return dlg;
	}

	public Window getCurrentWindowFocusOwner()
	{
		// Unit-test mode always uses the main frame. Otherwise the focused window is used, falling
		// back to the main frame when no window has focus.
		if (CvtDesktop.isTUMode())
			return getFrame();
		
		Window windowFocusOwner = KeyboardFocusManager.getCurrentKeyboardFocusManager().getFocusedWindow();

		if (windowFocusOwner != null)
			return windowFocusOwner;

		return getFrame();
	}
	//-------------------------------------------------------------
	protected void addUniversalActionKey(InputMap imap,  ActionMap amap)
	{
		// Keys that work in every external window: undo, redo, exit, open and return to the select
		// tool.
		_actionMap.addActionKey(imap,  amap, "undo");
		_actionMap.addActionKey(imap,  amap, "redo");
		_actionMap.addActionKey(imap,  amap, "exit");
		_actionMap.addActionKey(imap,  amap, "open");
		_actionMap.addActionKey(imap,  amap, "returntoselecttool");
	}
	
	/**
	* Creates and returns the information panel associated with the given type.
	*/
	protected JComponent createPanelInfo(String type){
		// Builds the panel for a key and sets its default window size. An unknown key returns
		// null, which getFrame logs as an error. PanelInfoAllData builds a complete tabbed set
		// from getKeysTabbedPanelAllData.
		if(type.equals(PanelInfoZoom)){
			JPanel panel = new JPanel(new GridLayout(1,  1));
			panel.setBorder(BorderFactory.createEmptyBorder(2,  2,  2,  2));
			panel.add(new CvtComboZoom(getZoom()));
			panel.doLayout();
			return panel;
		}
		if(type.equals(PanelInfoCst))
			assert false;
		if(type.equals(PanelInfoAtt)) {
			PanelEditAttribut res = new PanelEditAttribut(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300,  300));
			return res;
		}
		if(type.equals(PanelInfoFile)) {
			PanelEditLogFile res = new PanelEditLogFile(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(500,  300));
			return res;
		}
		if(type.equals(PanelInfoAssumption)) {
			PanelEditLogAssumption res = new PanelEditLogAssumption(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300,  300));
			return res;
		}
		if(type.equals(PanelInfoComment)) {
			PanelEditLogComment res = new PanelEditLogComment(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300,  300));
			return res;
		}
		if(type.equals(PanelInfoAction)) {
			PanelEditLogAction res = new PanelEditLogAction(this);
			res.init();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300,  300));
			return res;
		}
		if(type.equals(PanelInfoResultBank)) {
			ResultBankPanel res = new ResultBankPanel(this);
			res.registerDocumentChanging();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(300,  300));
			return res;
		}
		if(type.equals(PanelInfoCompute)) {
			ComputeManagerPanel res = new ComputeManagerPanel(this);
			res.doCreate();
			res.register();
			res.putClientProperty(CVT_FRAME_DEF_SIZE, new Dimension(700,  300));
			return res;
		}
		if(type.equals(PanelInfoAllData)) {
			return createDataTables(getKeysTabbedPanelAllData());
		}
		return null;
	}

	/**
	* Returns the generator of table export links
	* in the form of Splitable InputStreams
	*/
	public TableProviderExport getTableProviderExport()
	{
		// Built on first use and then shared.
		if (_tableProvider == null) {
			_tableProvider = new TableProviderExport();
		}

		return _tableProvider;
	}

	/**
	 * For tabbable panel the clear is automatic
	 */
	public final void clearFrame(String key)
	{
		assert false ;

		_otherFrames.remove(key);
	}

	/**
	* Returns an information frame, which it could create.
	*/
	public final ExternalPane getFrame(String key, boolean create){
		// Console mode always returns null. The pane is cached under its key, so each key gets one
		// window. The title comes from the panel's title key when it has one, else from the key
		// itself, and the panel's icon becomes the window icon. With create false a missing pane
		// gives null.
		if (CvtDesktop.isConsoleMode())
			return null;
		if(_otherFrames == null)
			_otherFrames = new HashMap<>();
		ExternalPane xPane = _otherFrames.get(key);
		if((xPane == null) && create){
			JComponent panel = createPanelInfo(key);
			if(panel == null){
				Loggeur.log(Loggeur.SEVERE,  "error create panel in displayFrame(" + key + ")");
				return null;
			}
			String title = ResCvt.getString (key);
			if (panel instanceof CvtJPanelWithTitleAndIcon)
				if (((CvtJPanelWithTitleAndIcon)panel).getKeyTitle()!=null)
					title = ResCvt.getString(((CvtJPanelWithTitleAndIcon)panel).getKeyTitle());

			xPane = new ExternalPane(createFrame(title, panel, m_Prop, key), panel, key);
			if (panel instanceof CvtJPanelWithTitleAndIcon){
				Icon icon = ((CvtJPanelWithTitleAndIcon)panel).getIcon();
				if (icon!= null){
					Image imageIco = ImageUtilities.getImage(icon);
					xPane._parent.setIconImage(imageIco);
				}
			}
			_otherFrames.put(key,  xPane);
		}
		return xPane;
	}
	// Pratique le problème c'est que si elle ne retourne rien ça la remonte en null
	public final ExternalPane getFrame(String key)
	{
		// Always creates the pane when it is missing.
		return getFrame(key, true);
	}

	/*
	* Displays an information frame, which it could create.
	* frame visibility or not
	*/
	public ExternalPane displayFrame(String key)
	{
		return displayFrame(key, true);
	}
	public ExternalPane displayFrame(String key, boolean visible)
	{
		// With visible false a missing pane is not created and null is returned; an existing one
		// is hidden. With visible true a shown window comes to the front and a hidden one is
		// shown.
		ExternalPane xPane = getFrame(key, visible);
		if (xPane == null)
			return null;

		if (visible){
			if(xPane._parent.isVisible())
				xPane._parent.toFront();
			else{
				xPane._parent.setVisible(true);
			}
		}
		else
			xPane._parent.setVisible(false);
		return xPane;
	}

	public JTabbedPanelEdits getTabbedDataPanels(){
		// The tabbed data panel registered as "dataTables" in initApplFrame; null before the frame
		// exists.
		ApplFrame frame = getFrame();
		if (frame==null)
			return null;
		return (JTabbedPanelEdits)frame.getPanel("dataTables");
	}

	/**
	* Returns frame if this exists, otherwise null.
	*/
	public PanelEditLog getTabbedPanelEdit(int type){
		// Delegates to the tabbed data panels; null when no panel of that type exists.
		return getTabbedDataPanels().getPanelEditLog(type);
	}

	public PanelEditLog getTabbedPanelEdit(int type, String key){
		return getTabbedDataPanels().getPanelEditLog(type, key);
	}
	public void displayTabbedPanelEdit(int type)
	{
		if (CvtDesktop.isConsoleMode())
			return;
		getTabbedDataPanels().displayTabbedPanelEdit(type);

	}
	public void displayTabbedPanelEdit(String key)
	{
		if (CvtDesktop.isConsoleMode())
			return;
		getTabbedDataPanels().displayTabbedPanelEdit(key);
	}

	public ICvtTabbedablePanel getTabbedPanelEdit(String key)
	{
		if (CvtDesktop.isConsoleMode())
			return null;
		return getTabbedDataPanels().getTabbedPanelEdit(key);
	}

	public void setTabbedDataEnable( String key, boolean enable)
	{
		if (CvtDesktop.isConsoleMode())
			return;
		getTabbedDataPanels().setTabbedDataEnable(key,  enable);
	}

	/**
	 * The tree panel registered as "graphTree"; null without a frame or when no tree panel was
	 * built.
	 */
	public ArboPanel getArboPanel(){
		ApplFrame frame = getFrame();
		if ( frame == null)
			return null;
		return (ArboPanel)frame.getPanel("graphTree");
	}

	/**
	*	Redraws the view
	*/
	public void updateView()
	{
		// Console mode has no view and does nothing.
		if (CvtDesktop.isConsoleMode())
			return;
		getView().updateView();
	}
	/**
	*	Redraws the view and thubnails page on tabs
	*/
	public void updateAllView()
	{
		if (CvtDesktop.isConsoleMode())
			return;
		getView().updateAllView();
	}

	/**
	 * Display a popup message in the view
	 * @param message Message to display
	 * @param time time to display in ms
	 */
	public void displayPopupMessage(String message, int time)
	{
		// The message stays in the view for time milliseconds.
		if (CvtDesktop.isConsoleMode())
			return;
		getView().displayPopupMessage(message, time);
	}
	//---------------------------------------------------------------------------------------------
	protected void createActions(){
		// Application actions come first, then plugin actions. Errors as well as exceptions are
		// caught there, so a plugin library that fails to load only logs. The contextual actions
		// manager is built last.
		ApplActionsCreator creator = new ApplActionsCreator(this,  _actionMap);
		creator.createApplActions();

		try {
			PluginActionUtils.createActions(_actionMap);
		}catch (Exception | Error e) {// protection for libraries which could not load
			Loggeur.log(e);
			Loggeur.log(Loggeur.SEVERE,  "Plugin loading error : " + e.getMessage());
		}

		_contextualActionsManager	= createContextualActionManager();
	}

	protected void activateHelpShortCut(){
		// F1-style help shortcuts on the main frame's root pane, active while any child has focus.
		ApplFrame applFrame = getFrame();
		InputMap imap = applFrame.getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = applFrame.getRootPane().getActionMap();
		_actionMap.addActionKey(imap,  amap, "helpContext");
		_actionMap.addActionKey(imap,  amap, "help");
	}
	public void setEnabledCommand(String key,  boolean enable){
		// Does nothing before the action map exists or when the key names no action.
		if(_actionMap == null)
			return;
		GrifUIAction action = _actionMap.getAction(key);
		if(action != null)
			action.setEnabled(enable);
	}

	public static boolean isExportAllowed()
	{
		// True when there is no application or no current document. A document that forbids export
		// shows its reasons in a box and gives false.
		Appl appl = Appl.getAppl();
		GRIFMessages msgs = new GRIFMessages();

		
		Window win = appl == null ? null : appl.getCurrentWindowFocusOwner();
		Document currentDoc  =  appl == null ? null : appl.getDocument(); 
		
		if ( currentDoc != null && currentDoc.isExportForbidden(msgs))
		{
			GRIFMessagesBox.showMessages(win, msgs);
			return false;
		}
		return true;
	}
	
	

	
	protected GrifUIActionVisitor getReadOnlyEnabler()
	{
		if (_readOnlyEnabler == null)
			_readOnlyEnabler = new ReadOnlyActionEnabler(this);
		return _readOnlyEnabler;
	}

	//---------------------------------------------------------------------------------------------
	public ContextualActionsManager getContextualActionManager(){ return _contextualActionsManager; }
	protected ContextualActionsManager createContextualActionManager(){ return new CvtContextualActionsManager(this); }

	//---------------------------------------------------------------------------------------------
	protected void createLogInfoPanels(){
		// The factory follows language changes, and info-panel type 0 uses the default panel
		// class.
		addLggChgListener(CvtLogInfoPanelFactory.getInstance());
		CvtLogInfoPanelFactory.getInstance().addType(0, DefaultCvtLogInfoPanel.class);
	}

	public final OptionManager getOptionManager(){ return _optionManager; }

	/**
	 * Crée l'ensemble des options d'approfondissement et d'utilisation de l'application.
	 * Les options d'approfondissement sont éditables par les utilisateurs :
	 * les valeurs associées sont sauvegardées dans les préférences.
	 */
	protected void createOptionsTools(){
		// The main minimap gets its options plus a size-rate field limited to [0, 0.5] with the
		// default rate. Targeted minimaps get options for ids 1 to MAX_MINIMAP-1 only when
		// enabled.
		_optionManager = new OptionManager(this,  this);
		ApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools,  _otherFrames);


		if(withMainMinimap) {
			ApplOptionsCreator.createMinimapOptions(_optTools, 0, true);
			OptionItemFieldDouble minimapRateModif = new OptionItemFieldDouble("OPTION_TAB_001_OPTIONS", 2, "OPTION_OPTION_MINIMAP_RATE", CvtDefaultMiniMap.getOptionKey(0), "Size.Rate");
			minimapRateModif.setDocDescriptionKey("OPTION_OPTION_MINIMAP_RATE");
			minimapRateModif.setInterval(new Interval(0, 0.5));
			_optionManager.addOption(minimapRateModif, CvtMiniMap.DEFAULT_RATE, true);
		}
		if(withTargetedMinimaps)
			for (int id = 1; id < MAX_MINIMAP; id++)
				ApplOptionsCreator.createMinimapOptions(_optTools, id, true);
	}

	/**
	 * Verify path of additional engines staced in options
	 */
	protected void verifyEngines()
	{
	}

	/**
	 * Get engine path (after verification)
	 */
	public String getEnginePath(String engineID)
	{
		// The Compute option for the engine ID gives the path. A relative path is resolved against
		// the module execution directory; for example, "bin/eng" becomes "<module>/bin/eng". The
		// execute bit is set when missing.
		String execPath = getApplOptions().getProperty("Compute",  engineID).toString();
		File engineFile = new File(execPath);
		if (!engineFile.isAbsolute()){
			File modulePath = new File(GrifDirectories.getModuleExecutionPath());
			engineFile = new File(modulePath, execPath);
		}
		if (!engineFile.canExecute())
			engineFile.setExecutable(true);
		return engineFile.getAbsolutePath();
	}

	@Override
	public OptionsTools getDocOptions(){
		return _optTools;
	}

	@Override
	public OptionsTools getApplOptions(){
		return _optAppl;
	}

	@Override
	public OptionsTools getOptionsTools(int type){
		// Type 1 gives the application options, type 2 the document options, and any other type
		// null.
		switch (type){
			case 1:
				return getApplOptions();
			case 2:
				return getDocOptions();
			default:
				return null;
		}
	}

	/**
	 * Renvoie le chemin courant des fichiers utilisé par l'application.
	 */
	public String getCurrentPath(){
		// Defaults to the per-user module home until a path is set.
		if(m_CurrentPath == null) {
			m_CurrentPath = GrifDirectories.getModuleHomeForUser(getID()).getAbsolutePath();
		}
		return m_CurrentPath;
	}

	/**
	 * Définit le chemin courant des fichiers utilisé par l'application.
	 */
	public void setCurrentPath(String path){
		// A null or unparsable path is ignored and the previous path is kept.
		if(path == null)
			return;
		try {
			Paths.get(path);
		} catch (InvalidPathException | NullPointerException exception) {
			return;
		}
		m_CurrentPath = path;
	}

	/**
	 * Renvoie le clipboard pour images.
	 */
	public Clipboard getClipboard(){
		return m_Clipboard;
	}

	/**
	 *  Crée un nouveau document.
	 */

	public final Document createDocument(){
		// The document class is instantiated by reflection. The counter is pre-incremented to
		// number the untitled file, and the document is then initialised. Any exception is only
		// logged; null means instantiation itself failed.
		Document doc = null;

		try {
			doc = (Document)m_ClassDoc.newInstance();
			doc.setAppl(this);
			doc.createDocumentFile(++_nbrNewDocument);
			doc.initDoc();
		}
		catch(Exception e) {
			Loggeur.log(e);
		}
		return doc;
	}

	/**
	 *  Creates a new temporary document.
	 */
	public final Document createDocumentTmp(){
		return createDocumentTmp(m_ClassDoc);
	}

	/**
	 *  Crée un nouveau document temporaire.
	 */
	public final Document createDocumentTmp(Class<?> documentClass){
		// Flag 1000 is set before the application reference and initialisation. No untitled file
		// is created and the new-document counter is not touched.
		Document doc = null;

		try {
			doc = (Document)documentClass.newInstance();
			doc.setFlag(1000);
			doc.setAppl(this);
			doc.initDoc();
		}
		catch(Exception e) {
			Loggeur.log(e);
		}
		return doc;
	}



	/**
	* Create new doc. If path is not empty, the new doc is associated with that file.
	*/
	protected final Document onFileNew(String filePath){
		return onFileNew(filePath,  true);
	}
	/**
	* Create new doc. If path is not empty, the new doc is associated with that file.
	*/
	protected final Document onFileNew(String filePath,  boolean initDoc){
		// An empty path leaves the document without a file. The document is opened without joining
		// the recent files. With initDoc it also gets the new-page setup and is marked unmodified,
		// so the setup does not count as an edit.
		Document doc = createDocument();
		if(doc == null)
			return null;

		if(!filePath.isEmpty())
			doc.setFile(new File(filePath));
		openNewDocument(doc, false);
		if(initDoc){
			initNewDoc(doc);
			doc.setModified(false);
		}

		return doc;
	}

	public void initNewDoc(Document doc){
		// Applies the TEPage setup to the current page of the new document.
		TEPage.initNewPage(doc, doc.getCurrentPage());
	}

	/**
	 * Initialise les attributs de l'application.
	 */
	protected final boolean initAttributes(){
		// Builds the clipboard, the action map and the recent-file list. For licence versions with
		// a key it schedules a daemon timer, first after 4.5 s and then every 2 s. It then creates
		// the empty option holders and loads the document class; a missing class joins the
		// launching errors.
		m_Clipboard = new Clipboard("Cvt");

		//----- Création du gestionnaire des actions
		_actionMap = new GrifActionMap();

		_recentFiles = new RecentFiles(this);


		if (CvtHasp.isVersionWithHasp()){
			TimerTask hasp = new TimerTask(){
				//----- Definition of the method.
				public void run(){
					// A _copyright value other than the reference means a key check failed. The
					// flag makes the reconnect dialog appear once, until a reconnect succeeds.
					if (!_copyright.equals(INITIAL_COPYRIGHT) && !_stopTimerTask){
						_stopTimerTask = true;
						Loggeur.log(Loggeur.SEVERE, "Sentinel key disconnected");
						CvtEventQueue.invokeLater(() -> askUserToReconnect());
					}
				}
			};
			_timerCopyright = new Timer("copyright", true);
			_timerCopyright.schedule(hasp, 4500, 2000);
		}
		_optTools = new OptionsTools();
		_optAppl = new OptionsTools();

		try
		{
			addDocClass(Class.forName(defineDocClassName()));
		}
		catch(ClassNotFoundException e){
			_launchingErrors.addException(e);
			Loggeur.log(e);
		}
		return true;
	}

	protected abstract String defineDocClassName();

	public static final void printMemory(String ctx){
		// Values are whole megabytes: bytes divided by 1048576 and truncated; for example,
		// 4294967296 bytes logs 4096.
		final Runtime runtime =  Runtime.getRuntime();
		final int mb = 1024 * 1024;
		final long maxMemory = runtime.maxMemory();// Retourne la mémoire maximale que la JVM pourra utiliser
		final long freeMemory = runtime.freeMemory();// Retourne la quantité de mémoire disponible.   Ce nombre diminue au fur et à mesure du lancement des différents traitements de votre application,  pour augmenter à nouveau soudainement après un passage du ramasse-miette
		final long totalMemory = runtime.totalMemory();// Retourne la mémoire actuelle allouée à la JVM.   Ce nombre peut  augmenter ou baisser selon que vous rajoutiez ou supprimiez des  éléments
		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] maxMemory (taille total que pourra avoir la JVM)" + (maxMemory/mb)+ " Mo");
		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] freeMemory (taille libre dans la JVM) "          + (freeMemory/mb)+ " Mo");
		Loggeur.log(Loggeur.FINEST, "[" + ctx + "] totalMemory (taille qu'occupe actuellement la JVM)" + (totalMemory/mb)+ " Mo");
	}

	/**
	 * Initialise l'application après ouverture.
	 */
	protected void initAppl() throws GrifException
	{
		// For the full standard licence outside debug, a daemon timer re-checks the key. The first
		// run waits 1 s plus a random 0 to 5999 ms, then repeats every 3 s, or every 180 s for a
		// network licence.
		if (CvtHasp.getInstance().isVersionFullStandard() && !Debug.isDebug()){
			final TimerTask hasp;
			hasp  = new TimerTask(){
				//----- Definition of the method.
				public void run(){
					// A failed check replaces _copyright with a different text, which the timer
					// from initAttributes then detects. Once doExit has set the stop flag, the
					// text is no longer replaced.
					synchronized (_copyrightStopChecker) {
						try{
							checkKey();
						}catch(HaspException e){
							Loggeur.log(e);
							if (!_copyrightStopChecker)
								_copyright = "GRIF - Example Corp";
						}
					}
				};
			};
			Timer timer = new Timer("verif",  true);
			long lrand1 = new Random().nextLong();
			// The remainder of a random long lies between -5999 and 5999, and the sign flip below
			// keeps it between 0 and 5999.
			lrand1	= lrand1 % 6000;
			if (lrand1<0)
				lrand1 *= -1;

			long dlayToRepeat = 3000;
			if (CvtHasp.getInstance().isNet())
				dlayToRepeat = 180000;

			timer.schedule(hasp, (1000*1)+lrand1, dlayToRepeat*1);
		}

		// The open-document list also listens to the shared document holder, so it follows every
		// switch of the current document.
		_currentDocs = new CurrentDocs(this,  10);
		getDoc().addChangeListener(_currentDocs);// pour les tabbed panel edit

		//----- Création des différents modes.
		createModes();
		// Modes and actions must exist before the frame is built, because initApplFrame adds the
		// mode tools and looks up the drawToggleBar action.
		createActions();

		createComputeManager();

		createScriptItemDataResolver().init();
		if (!CvtDesktop.isConsoleMode())
		{
			// The main frame opens on the default screen device.
			GraphicsConfiguration gc = CvtDesktop.getDefaultScreenDevice().getDefaultConfiguration();

			//----- Creation of the main frame.
			_applFrame = new ApplFrame(gc);
			Loggeur.log(Loggeur.FINE, "Starting frame construction ...");
			initApplFrame(_applFrame);
			_applFrame.construct();
			Loggeur.log(Loggeur.FINE, "Frame constructed");
			// With the noicon system property, a blank text icon replaces the application icon.
			if(Boolean.getBoolean("noicon"))
				getFrame().setIconImage(ImageUtilities.getImage(new TxtIcon(" ",  ApplFrame.getIconSize(),  ApplFrame.getIconSize())));
			else
				setIcon();

			Loggeur.log(Loggeur.FINE, "Creating InfoPanels ...");
			createLogInfoPanels();

			Loggeur.log(Loggeur.FINE, "Activate Help ...");
			activateHelpShortCut();

			Loggeur.log(Loggeur.FINE, "Reading properties ...");
			// The saved layout is applied, then the frame is revalidated and repainted so the
			// restored sizes take effect.
			_applFrame.readProperties(m_Prop);
			_applFrame.revalidate();
			_applFrame.repaint();

			// Posted later so the external windows open after the main frame is set up.
			CvtEventQueue.invokeLater(() -> configureApplFrameAfterOpening(_applFrame));
		}

		Loggeur.log(Loggeur.FINE, "Verifying engines ...");
		// verifyEngines does nothing by default; subclasses override it. Saved memory events are
		// then dispatched.
		verifyEngines();

		// dispatch de tous les GrifMemoryEvent memoires sauvegardées sur disques
		MemoryUtils.loadMemories(this);
	}

	protected ScriptItemDataResolverFactory createScriptItemDataResolver()
	{
		// Subclasses can override this to supply another resolver factory; initAppl calls init on
		// the result.
		return new ScriptItemDataResolverFactory();
	}

	protected void setIcon()
	{
		// Uses the icon named by getApplIconKey.
		WindowIconUtils.setIcon(_applFrame, getApplIconKey());
	}
	//*********************************************************************************************
	//	Look and Feel
	//*********************************************************************************************
	/**
	 * Install the Look and Feel according to preferences.
	 */
	protected void initApplTheme(){
		// The Display.Windowslaf option chooses the system look and feel before the theme is
		// defined.
		boolean windowsLAF = getApplOptions().isProperty("Display", "Windowslaf");
		ApplFrame.setSystemLAF(windowsLAF);
		ApplFrame.defineApplTheme();
	}

	//*********************************************************************************************
	//	FRAME CONFIGURATION
	//*********************************************************************************************
	/**
	 * Initialise the software frame with its components
	 */
	protected void initApplFrame(ApplFrame frame){
		//----- Creation of the TABS tool bar.
		CvtJTabbedPaneToolBar toolBarTools = new CvtJTabbedPaneToolBar(true);
		// Builds each panel, registers it under a name that other methods look up (view,
		// viewScroll, viewLayer, graphTree, openedDocs, dataTables, iconcmdtoolsbar,
		// northtoolsbar), then assigns the names to frame positions. The mode tools sit in a tab
		// bar on the left.
		toolBarTools.setTabPlacement(JTabbedPane.LEFT);
		toolBarTools.setTabLayoutPolicy(JTabbedPane.SCROLL_TAB_LAYOUT);
		getModes().addTools(toolBarTools);
		frame.addAvailablePanel("graphicalToolsBar", toolBarTools);
		//----- Creation de la vue
		View view = createApplView();
		frame.addAvailablePanel("view", view);
		view.setFocusable(true);
		// this is used by View components only
		frame.addKeyListener(view);
		JScrollPane scrollView = frame.createScrollView(view);
		frame.addAvailablePanel("viewScroll", scrollView);
		// Null when the main minimap is off; the centre position then uses the plain scroll pane.
		JComponent viewLayer = createViewLayerWithMinimap(scrollView);
		if (viewLayer != null)
			frame.addAvailablePanel("viewLayer", viewLayer);

		ArboPanel arboPanel = createArboPanel();
		if (arboPanel != null){
			arboPanel.doCreate();
			// A graph filter saved in the ini is restored into the tree model before first
			// display.
			String	savedClasses = readStringProperty("GraphFilter",  "");
			if (!savedClasses.trim().isEmpty()){
				GraphFilter	savedFilter = new GraphFilter();
				savedFilter.initFromString(savedClasses);
				CvtTreeModel model = (CvtTreeModel)arboPanel.getTree().getModel();
				model.setFilter(savedFilter);
				model.reload();
			}

			addLggChgListener(arboPanel);
			frame.addAvailablePanel("graphTree",  arboPanel);
		}
		//Scroll for open files bar
		JTabbedPane scrollDocs = new JTabbedPane(JTabbedPane.BOTTOM,  JTabbedPane.SCROLL_TAB_LAYOUT);
		getCurrentDocs().addTo(scrollDocs);
		frame.addAvailablePanel("openedDocs", scrollDocs);
		// The document tab bar starts hidden. When ToogleBar.Show is true, the toggle action is
		// performed once, which flips it to visible, and the check mark is synced to the result.
		scrollDocs.setVisible(false);
		GrifAbstractCheckAction actionToggle = (GrifAbstractCheckAction)getAction("drawToggleBar");
		boolean visibleToggle = readBooleanProperty("ToogleBar.Show",  true);

		if(visibleToggle)
			actionToggle.actionPerformed(new ActionEvent(this,  -1, "barHide"));
		actionToggle.refreshSelect(scrollDocs.isVisible());

		//----- Creation of the paned pane panels.
		JTabbedPanelEdits tabbedPanelEdits = createDataTables();
		if (tabbedPanelEdits!=null)
		{
			tabbedPanelEdits.readProperties();
			frame.addAvailablePanel("dataTables",  tabbedPanelEdits);
		}

		JMenuBar menuBar = new JMenuBar();
		CvtJToolBarRef defaultToolBar = new CvtJToolBarRef();
		CvtJToolBarRef navigationToolBar = new CvtJToolBarRef("navigation");

		Map<String,  JToolBar> toolBars = new HashMap<>();
		toolBars.put(defaultToolBar.getRefId(),  defaultToolBar);

		// Menus, toolbars and hidden popup menus come from the module's XML file. A parse or build
		// error is only logged, leaving an empty menu bar.
		GrifUIDOM dom = new GrifUIDOM();
		ArrayList<Object> hidenMenu = new ArrayList<>();
		try{
			String xmlUIFile = getXmlUIPath();
			org.w3c.dom.Document document = dom.XMLParse(new File(xmlUIFile));
			dom.createUI(document,  menuBar,  toolBars,  hidenMenu,  _actionMap);
		}catch(Exception e){Loggeur.log(e);}
		frame.setJMenuBar(menuBar);
		frame.addAvailablePanel("iconcmdtoolsbar",  defaultToolBar);
		defaultToolBar.readProperties(this);
		// The navigation toolbar is shown only when the XML gave it items; the two bars are then
		// stacked in a two-row panel.
		if(navigationToolBar.getComponentCount() > 0){
			frame.addAvailablePanel("iconnavigationtoolsbar",  navigationToolBar);
			navigationToolBar.readProperties(this);
			JPanel toolBarPanel = new JPanel(new GridLayout(2,  1));
			toolBarPanel.add(defaultToolBar);
			toolBarPanel.add(navigationToolBar);
			frame.addAvailablePanel("northtoolsbar",  toolBarPanel);
		}
		else{
			frame.addAvailablePanel("northtoolsbar",  defaultToolBar);
		}
		frame.setComponentPosition(ApplFrame.NORTH, "northtoolsbar");
		frame.setComponentPosition(ApplFrame.WEST, "graphicalToolsBar");
		frame.setComponentPosition(ApplFrame.LEFT_SPLIT_TOP, "graphTree");
		frame.setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.CENTER_SPLIT_TOP, (viewLayer == null ? "viewScroll" : "viewLayer"));
		frame.setComponentPosition(ApplFrame.CENTER_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_TOP, "dataTables");
		frame.setComponentPosition(ApplFrame.RIGHT_SPLIT_BOTTOM, null);
		frame.setComponentPosition(ApplFrame.SOUTH, "openedDocs");

		addListeners(frame, hidenMenu);
	}

	protected final JLayeredPane createViewLayerWithMinimap(JScrollPane scrollView) {
		// The main minimap sits on the palette layer above the scroll pane. The layered pane has
		// no layout manager, so the resize listener stretches the scroll pane to its full size and
		// resizes each existing minimap.
		JLayeredPane layeredPane = createViewLayer(scrollView);
		if(layeredPane != null){
			CvtMiniMap minimapPanel = createMainMinimap();
			layeredPane.add(minimapPanel, getMinimapLayer());
			minimapPanel.registerListeners(scrollView);

			layeredPane.addComponentListener(new ComponentAdapter() {

				@Override
				public void componentResized(ComponentEvent e) {
					Dimension size = layeredPane.getSize();
					scrollView.setBounds(0, 0, size.width, size.height);

					for(int i=0; i<getMinimapCountMax(); i++) {
						CvtMiniMap miniMap = getMinimap(i);
						if (miniMap != null)
							miniMap.updateMiniMapSize();
					}
				}
			});
		}
		return layeredPane;
	}

	protected Integer getMinimapLayer() {
		// Layer on which minimaps are added and later searched by getMinimap.
		return JLayeredPane.PALETTE_LAYER;
	}

	protected int getMinimapCountMax() {
		// Upper bound used when resizing minimaps and choosing a free id in addMinimap.
		return MAX_MINIMAP;
	}

	protected JLayeredPane createViewLayer(JScrollPane scrollView) {
		// Null when the main minimap is disabled. Otherwise a null layout holds the scroll pane on
		// the default layer, so the bounds must be set by hand.
		if(!withMainMinimap)
			return null;
		JLayeredPane layeredPane = new JLayeredPane();
		layeredPane.setLayout(null);
		layeredPane.add(scrollView, JLayeredPane.DEFAULT_LAYER);
		scrollView.revalidate();
		return layeredPane;
	}

	protected CvtMiniMap createMainMinimap() {
		// Id 0 is the main minimap. The supplier reads the current document's options at each call
		// and gives null when no document is open.
		return new CvtDefaultMiniMap(this, 0, () -> {
			Document doc = getDocument();
			return doc == null ? null : doc.getDocOptions();
		});
	}

	protected CvtWithTargetMinimap createTargetMinimap(int layedId) {
		// Targeted minimaps read the current document's options through the same kind of supplier.
		return new CvtWithTargetMinimap(this, layedId, () -> {
			Document doc = getDocument();
			return doc == null ? null : doc.getDocOptions();
		});
	}

	public void addMinimap(List<ToolGraph> tools) {
		// Takes the first id from 1 upwards whose slot is empty or inactive. A missing one is
		// created and registered, and an inactive one is reused. For example, with id 1 active and
		// id 2 absent, a new minimap gets id 2. When every slot is active nothing happens.
		ApplFrame frame = getFrame();
		if(frame == null || tools.isEmpty())
			return;

		JComponent viewLayer = frame.getPanel("viewLayer");
		if (!(viewLayer instanceof JLayeredPane))
			return;
		JLayeredPane layeredPane = ((JLayeredPane) viewLayer);

		JScrollPane scrollView = (JScrollPane) frame.getPanel("viewScroll");
		// the main minimap uses id 0, targeted ones start at 1
		int id = 1;
		while(id < getMinimapCountMax()) {
			CvtWithTargetMinimap tgtMinimap = (CvtWithTargetMinimap) getMinimap(id);
			if (tgtMinimap == null || !tgtMinimap.isActive()) {
				if(tgtMinimap == null) {
					tgtMinimap = createTargetMinimap(id);
					tgtMinimap.registerListeners(scrollView);
					layeredPane.add(tgtMinimap, getMinimapLayer());
					layeredPane.revalidate();
				}
				tgtMinimap.setSelectedTools(tools);
				tgtMinimap.updateVisibility();
				tgtMinimap.updateMiniMapSize();
				break;
			}
			id++;
		}
	}

	public void removeMinimap(int id) {
		// The minimap is hidden, detached from the scroll pane, its margins reset with -1 values
		// and its tools cleared before it leaves the layered pane.
		ApplFrame frame = getFrame();
		if(frame == null)
			return;

		JComponent viewLayer = frame.getPanel("viewLayer");
		if (!(viewLayer instanceof JLayeredPane))
			return;
		JLayeredPane layeredPane = ((JLayeredPane) viewLayer);

		CvtWithTargetMinimap minimap = (CvtWithTargetMinimap) getMinimap(id);
		if(minimap != null) {
			minimap.setVisible(false);
			minimap.unregisterListeners();
			minimap.saveMargines(-1, -1, -1, -1);
			minimap.setSelectedTools(List.of());
			layeredPane.remove(minimap);
			layeredPane.revalidate();
		}
	}

	public final CvtMiniMap getMinimap(int layerId) {
		// Searches the minimap layer for the minimap with that id. Null without a frame, without a
		// layered view or when no minimap has the id.
		ApplFrame frame = getFrame();
		if(frame == null)
			return null;

		JComponent viewLayer = frame.getPanel("viewLayer");
		if (!(viewLayer instanceof JLayeredPane))
			return null;
		JLayeredPane layeredPane = ((JLayeredPane) viewLayer);
		return Arrays.stream(layeredPane.getComponentsInLayer(getMinimapLayer()))
			.filter(CvtMiniMap.class::isInstance)
			.map(CvtMiniMap.class::cast)
			.filter(cvtMiniMap -> cvtMiniMap.getLayerId() == layerId)
			.findFirst()
			.orElse(null);
	}


	protected ArboPanel createArboPanel(){
		// Subclasses can override this to supply another tree panel; null leaves the frame without
		// a tree.
		return new ArboPanel(this);
	}

	protected final TemplateTreePanel addArboTemplate(){
		// A double click opens a template chooser with the tree hidden. It is titled with the
		// document's name when the last user object is a template document, and with a generic
		// title otherwise. The panel goes in the lower-left split.
		TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction = new TemplateTree.ActionOneTreeSelection() {

			private TemplateTreeNodeDoc getDoc(Object...userObjects) {
				if (userObjects == null || userObjects.length == 0)
					return null;
				if (userObjects[userObjects.length - 1] instanceof TemplateTreeNodeDoc)
					return (TemplateTreeNodeDoc) userObjects[userObjects.length - 1];
				return null;
			}

			@Override
			public void doAction(TemplateTree tree, Object... userObjects) {
				TemplateChooserBox box = new TemplateChooserBox(getFrame(), TemplateTree.__defaultDnd);
				TemplateTreeNodeDoc doc = getDoc(userObjects);// test si elle est null
				if (doc == null){
					box.setTitle(ResCvt.getString( "MENU_EDIT_PROPERTY"));
				}else{
					box.setTitle(ResCvt.msgFormat("DLG_EDIT_TITLE_SIMPLE_MF", doc.getDisplayedName()));
				}
				box.setSelected(userObjects);
				box.setHideArbo(true);

				if(!box.DoModal())
					return;
			}
		};

		TemplateTreePanel arboTemplatePanel = new TemplateTreePanel(this, defaultTemplateDbleClickAction);
		arboTemplatePanel.doCreate();
		arboTemplatePanel.init();
		addLggChgListener(arboTemplatePanel);

		getFrame().addAvailablePanel("templates",  arboTemplatePanel);
		getFrame().setComponentPosition(ApplFrame.LEFT_SPLIT_BOTTOM, "templates");

		return arboTemplatePanel;
	}

	/**
	 * hidenMenu is a flat list of pairs: a KeyStroke, then its JPopupMenu. Each pair gets action
	 * code HideMenu<n>, where n counts every pair, including those with a null keystroke that are
	 * skipped.
	 */
	public void addListeners(ApplFrame frame, ArrayList hidenMenu){
		//----- Definition of keys for hidden menu
		InputMap imap = this.getFrame().getRootPane().getInputMap(JComponent.WHEN_ANCESTOR_OF_FOCUSED_COMPONENT);
		ActionMap amap = this.getFrame().getRootPane().getActionMap();
		int cpt = 0;
		for(Iterator i = hidenMenu.iterator(); i.hasNext(); ){
			KeyStroke strocke = (KeyStroke)i.next();
			JPopupMenu menu = (JPopupMenu)i.next();
			if(strocke != null){
				final String code = "HideMenu"  + cpt;
				imap.put(strocke,  code);
				class ShowPopupMenu extends AbstractAction{
					JPopupMenu _menu;
					JFrame _frm;
					public ShowPopupMenu(JPopupMenu menu,  JFrame frm)    {_menu = menu;_frm = frm;}
					public void actionPerformed(ActionEvent e){
						_menu.setBorderPainted(true);
						Dimension popup = _menu.getPreferredSize();
						Dimension appl = _frm.getSize();
						// The popup is centred on the frame; for example, a 1000x800 frame and a
						// 200x100 popup give (400, 350).
						_menu.show(_frm,  appl.width/2-popup.width/2,  appl.height/2-popup.height/2);
					}
				}
				amap.put(code,  new ShowPopupMenu(menu,  getFrame()));
			}
			cpt ++;
		}
		//----- Definition of keys for events such as <ctrl>S corresponding to commands
		_actionMap.addActionKeys(imap,  amap);
		//----- Enable frame for receiving files
		DropTarget target = new DropTarget();
		try{
			target.addDropTargetListener(new FileDropTargetHandler(getAppl()));
		}
		catch(TooManyListenersException e1){Loggeur.log(e1);}
		frame.setDropTarget(target);

		frame.addWindowListener(
			new WindowAdapter(){
				public void windowClosing(WindowEvent e){
					if(!selectedExit())
						return;
				}
			}
		);
	}

	protected void configureApplFrameAfterOpening(ApplFrame frame){
		// The compute panel window is created hidden up front. When window persistence is on
		// (default 1), every external window whose Visible flag was saved as 1 is reopened, and
		// the main frame is brought back to the front.
		getFrame(PanelInfoCompute);

		if (readLongProperty("Window.External.Persiste",  1)!=0){
			boolean otherFrame = false;
			String[] keys = getKeysExternalPanel();
			for (int i=0; i<keys.length; i++)
			{
				String key = keys[i];
				if (readLongProperty("Window."+key+".Visible",  0)!=0)
				{
					displayFrame(key);
					otherFrame = true;
				}
			}
			if (otherFrame)
				frame.toFront();
		}
		frame.readPropertiesAfterOpening(m_Prop);
	}

	//---------------------------------------------------------------------------------------------
	public void refreshToolBar(){
		// Rebuilds the tool bar from every mode known to the shared mode holder.
		refreshToolBar(getModes().getToolsModes());
	}
	protected final void refreshToolBar(List<ToolsMode> modesToBeUSed){
		// Old mode buttons are cleared before the bar is emptied and refilled, in list order, from
		// the given modes.
		if(CvtDesktop.isConsoleMode())
			return;

		JComponent toolBarTools = getToolsBarScroll();
		CentralizedMode modes = getModes();
		modes.clearButtonsOfToolModes();
		toolBarTools.removeAll();
		for (int i=0;i<modesToBeUSed.size();i++){
			ToolsMode mode = modesToBeUSed.get(i);
			mode.add(toolBarTools);
		}
		toolBarTools.revalidate();
		toolBarTools.repaint();
	}

	/**
	 * XML UI description named after the module ID, in the module execution directory.
	 */
	protected String getXmlUIPath()                                 { return GrifDirectories.getModuleExecutionPath() + File.separator + getID()  + ".xml";}
	public int getMaxDtdVersion(int flag){
		return DTDVersions.getMaxDtdVersion(getID());
	}
	public String getDocType(int flag)
	{
		return DTDVersions.getDocType(getID());
	}

	public boolean setToolsBarScrollVisible(boolean visible){
		// Shows or hides the tool tab bar and relays out the frame; always returns true.
		getToolsBarScroll().setVisible(visible);
		refreshAppl();
		return true;
	}

	public boolean isToolsBarScrollVisible(){
		return getToolsBarScroll().isVisible();
	}

	public JComponent getToolsBarScroll(){
		return getFrame().getPanel("graphicalToolsBar");
	}

	/** Renvoie une vue spécifique à ce logiciel.  */
	protected abstract View createApplView();

	/**  Renvoie l'instance gérant la vue des données. */
	public View getView(){
		// The panel registered as "view"; null before the frame exists.
		ApplFrame frame = getFrame();
		if ( frame == null)
			return null;
		return (View)frame.getPanel("view");
	}

	/** Renvoie un ensemble de table de données,
	* constituées à partir des clés des panels en onglets.
	*/
	protected JTabbedPanelEdits createDataTables(){
		// Uses the ordered keys from getKeysTabbedPanel.
		return createDataTables(getKeysTabbedPanel());
	}

	/** Crée le conteneur à onglets des tables de données.
	 */
	protected JTabbedPanelEdits createJTabbedPanelEdits() {
		return new JTabbedPanelEdits(true);
	}

	/** Renvoie un ensemble de table de données,
	* constituées à partir des clés passées en paramètre.
	*/
	protected JTabbedPanelEdits createDataTables(String[] keys){
		// A null key adds a separator to both the tab strip and its popup. Keys whose panel is not
		// tabbable are skipped.
		JTabbedPanelEdits tabbedDataTables = createJTabbedPanelEdits();
		addLggChgListener(tabbedDataTables);

		for(int i = 0; i < keys.length; i++){
			if(keys[i] == null)
			{
				tabbedDataTables.addTabSeperator(0);
				tabbedDataTables.addPopUpSeperator();
			}
			else{
				ICvtTabbedablePanel panel = createDataTablePanel(keys[i]);
				if (panel != null)
				{
					tabbedDataTables.addAvailableTab(panel.getKeyTitle(), panel);
				}
			}
		}

		return tabbedDataTables;
	}

	protected ICvtTabbedablePanel createDataTablePanel(String key)
	{
		// Panels that edit logical tables get navigation history when placed in tabs; the tab
		// title key comes from getKeyTitle.
		JComponent panelData = createPanelInfo(key);
		if (panelData instanceof	PanelEditLog)
		{
			PanelEditLog panelEditLog = (PanelEditLog)panelData;
			panelEditLog.setActivateHistory(true);
		}
		if (panelData instanceof ICvtTabbedablePanel)
		{
			ICvtTabbedablePanel panel = (ICvtTabbedablePanel)panelData;
			String keyTitle = getKeyTitle(key, panel);
			panel.setKeyTitle(keyTitle);
			return panel;
		}

		return null;
	}

	protected String getKeyTitle(String key, ICvtTabbedablePanel panel)
	{
		// By default the panel key is the tab title key; subclasses can override it.
		return key;
	}

	public boolean setDocsBarScrollVisible(boolean visible){
		getDocsBarScroll().setVisible(visible);
		refreshAppl();
		return true;
	}

	public boolean isDocsBarScrollVisible(){
		return getDocsBarScroll().isVisible();
	}

	public JComponent getDocsBarScroll(){
		return getFrame().getPanel("openedDocs");
	}

	public void docModified(Document document){
		// Refreshes the open-document tabs so modification marks follow the document.
		if(_currentDocs != null)
			_currentDocs.refreshUI();
	}

	//*********************************************************************************************
	//	PROPRIETES
	//*********************************************************************************************
	public boolean setCoord(int x,  int y)    {return true;}
	public void writeStringProperty(String key,  String value) {m_Prop.writeStringProperty(key,  value);}
	public void writeLongProperty(String key,  long value)       {m_Prop.writeLongProperty(key,  value);}
	public void writeDoubleProperty(String key,  double value)    {m_Prop.writeDoubleProperty(key,  value);}
	public void writeBooleanProperty(String key,  boolean value)   {m_Prop.writeBooleanProperty(key,  value);}
	/**
	 * The readers return the default when the properties are not loaded yet, as happens during
	 * early startup.
	 */
	public String readStringProperty(String key,  String defaut) {if (m_Prop==null) return defaut;return m_Prop.readStringProperty(key,  defaut);}
	public long   readLongProperty(String key,  long defaut)     {if (m_Prop==null) return defaut;return m_Prop.readLongProperty(key,  defaut);}
	public double readDoubleProperty(String key,  double defaut)  {if (m_Prop==null) return defaut;return m_Prop.readDoubleProperty(key,  defaut);}
	public boolean readBooleanProperty(String key,  boolean defaut){if (m_Prop==null) return defaut;return m_Prop.readBooleanProperty(key,  defaut);}
	//*********************************************************************************************
	//	FICHIER
	//*********************************************************************************************
	public Document selectedNew(){
		// When the Template.Default option names an existing file, the new document is built from
		// it. If that fails, the error is logged and joins the launching errors. Otherwise, or
		// after that failure, an empty document is created.
		OptionsTools opt =  getApplOptions();
		String path = (String)opt.getProperty("Template", "Default");
		File defaultTemplate = new File(path);
		if (defaultTemplate.isFile()){
			Document doc = selectedNewFromTemplate(defaultTemplate);
			if (doc != null)
				return doc;
			Loggeur.log(Level.SEVERE, ResCvt.getString("DLG_MSG_FILE_OPEN_TEMPLATE_ERROR"));
			getLaunchingErrors().addError(ResCvt.getString("DLG_MSG_FILE_OPEN_TEMPLATE_ERROR"));
		}
		return onFileNew("");
	}

	public Document selectedNewBlank()
	{
		// Skips the new-page setup, so the document keeps whatever modified state creation left.
		return onFileNew("",  false);
	}

	public Document selectTemplate()
	{
		// Templates are gathered from the user directory, the built-in directory and the optional
		// template paths. When none is found, the directories searched are listed in an error. A
		// double click in the tree acts as pressing OK. Errors while loading the chosen template
		// give null.
		GRIFMessages msgs = new GRIFMessages();

		String docExtension = GRIFFileExtension.getMainExtension(getID());
		List<File> directories = new ArrayList<>();
		directories.add(GrifDirectories.getUserTemplateDir(getID()));
		directories.add(GrifDirectories.getBuiltInTemplateDir());
		directories.addAll(ApplOptionsCreator.getOptionTemplatePaths(msgs, getApplOptions(), true));
		List<File> templates = new ArrayList<>();
		for (File f: directories)
		{
			List<File> addUserTemplates = GrifDirectories.getDocFiles(f, docExtension);
			templates.addAll(addUserTemplates);
		}
		if (templates.isEmpty())
		{
			StringBuffer templatesDirs = new StringBuffer();
			for (File dir : directories)
			{
				templatesDirs.append("\n");
				templatesDirs.append(dir.getAbsolutePath());
			}
			msgs.addError(ResCvt.msgFormat("DLG_MSG_TEMPLATE_NO_TEMPLATE_FOUND_MF", templatesDirs));
			GRIFMessagesBox.showMessages(getFrame(), msgs);
			return null;
		}

		TemplateTree.ActionOneTreeSelection defaultTemplateDbleClickAction = new TemplateTree.ActionOneTreeSelection() {

			@Override
			public void doAction(TemplateTree tree, Object... userObjects) {
				final Window parent = SwingUtilities.getWindowAncestor(tree);
				assert(parent instanceof TemplateChooserBox);
				TemplateChooserBox box = ((TemplateChooserBox)parent);
				box.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "OK"));
			}
		};
		TemplateChooserBox box = new TemplateChooserBox(getFrame(), defaultTemplateDbleClickAction);
		if (!box.DoModal())
			return null;
		// test si elle est null
		String templatePath = box.getTemplateAbsolutePath();

		if (templatePath==null)
			return null;

		msgs = new GRIFMessages();
		Document doc = TemplateDocProvider.getInstance().getDoc(msgs, templatePath);

		if (msgs.containsErrors())
		{
			GRIFMessagesBox.showMessages(getFrame(), msgs);
			return null;
		}

		return doc;
	}

	/**
	 * Choisir une template pour nouveau document
	 */
	public void selectedNewFromTemplate()
	{
		Document docTemplate = selectTemplate();

		if (docTemplate == null)
			return;
		// The chosen template must match the module's open suffix before it is copied and opened.
		String filter = getOpenSuffix();

		if (!GRIFFileExtension.matchFilter(docTemplate.getFile(), filter))
		{
			CvtOptionPane.showErrorDialog(getFrame(), ResCvt.msgFormat("DLG_TEMPLATE_OPEN_NOT_SUPPORTED", filter));
			return;
		}
		//Creates a new document from the template
		selectedNewFromTemplate(docTemplate.getFile());
	}

	/**
	* Copy the template, and open it as a new document
	* @param defaultTemplate template file path
	*/
	public final Document selectedNewFromTemplate(File defaultTemplate){
		// The template is copied to a temporary file, so the new document is not bound to the
		// template itself. It is read fully and its entities imported. On success it loses its
		// file, provider and saved state, is numbered with the current counter without
		// incrementing, and is opened without joining the recent files.
		try {
			// Copier le document
			File srcFile = defaultTemplate;
			File dstFile = TemporaryFileCreator.createTempFile("newDoc", "." +  GRIFFileExtension.getExtension(srcFile));
			FileUtility.copyFile(srcFile,  dstFile);

			GRIFMessages msgs = new GRIFMessages();
			Document doc = readDocument(dstFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);// lazyLoad not needed for template
			new DocumentEntityImporter(doc).run( );
			
			if (!msgs.containsErrors())
			{
				//Remise à l'initiale pour un nouveau document
				doc.setFile(null);
				doc.setDocumentProvider(null);
				doc.setFileAlreadySaved(false);
				doc.createDocumentFile(_nbrNewDocument);
				openNewDocument(doc, false);
			}
			else
			{
				Loggeur.log(Loggeur.WARNING, msgs.getMessages());
				CvtOptionPane.showErrorDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") );
				return null;
			}
			return doc;
		} catch (IOException e) {
			Loggeur.log(Loggeur.SEVERE, e);
			CvtOptionPane.showErrorDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") );
			return null;
		}
	}

	/**
	 * Choisir une template qui ne sera pas ouvert mais importé dans le document courant
	 *
	 */
	public void selectedImportTemplate() {
		// The template's content goes into the current document through a command registered for
		// undo.
		Document docTemplate = selectTemplate();
		Document doc = getDocument();
		//Si pas de template choisi ou s'il n'y a pas de document courant, on ne fait rien
		if (docTemplate == null || doc == null)
			return;
			//On rajoute une commande pour prendre en charge l'action undo
		CmdImportDocument cmd = new CmdImportDocument(doc);
		cmd.setModelDocument(docTemplate);
		cmd.firstdo();
		doc.addCommandUndo(cmd);
		return;
	}
	
	public boolean selectedExit(){
		// Leaving through the window or menu also ends the JVM.
		return selectedExit(true);
	}

	public boolean selectedExit(boolean exitJVM){
		// Closes the current document until none remains. Any refused close returns false and the
		// application stays open.
		while(getDocument() != null){
			if(!selectedClose())
				return false;
		}
		// Exit application
		doExit(exitJVM);
		return true;
	}

	public void waitQueueAndExit()
	{
		// The exit is queued behind the command-line actions.
		CvtDesktop.startActionFromCommandLine(new Runnable()
		{
			@Override
			public void run()
			{
				selectedExit();
			}
		});
	}

	protected void doExit(boolean exitJvm){
		// The stop flag comes first so the key timer stops. Errors in onCloseAppl are only logged,
		// so shutdown continues. A full standard licence is logged out; a time-dependent one
		// stores the current time. Timer, inspection and lock are then removed. With exitJvm
		// false, the JVM keeps running, as a restart needs.
		_copyrightStopChecker = true;
		try{
			onCloseAppl();
		} catch(Throwable e){
			Loggeur.log(Loggeur.SEVERE, e);
		}

		CvtHasp haspInstance = CvtHasp.getInstance();
		if (haspInstance.isVersionFullStandard())
		{
			try{
				haspInstance.logout();
			}catch(HaspException e){
				CvtOptionPane.showMessageDialog(getFrame(), e.getMessage(), "HaspKey Error", JOptionPane.WARNING_MESSAGE);
				Loggeur.log(getClass(), Loggeur.SEVERE, e);
			}
		}
		else if(CvtHasp.getVersion().isTimeDependant())
		{
			CvtPrefs.put("time", String.valueOf(System.currentTimeMillis()));
		}
		Loggeur.log(getClass(), Loggeur.INFO, "Exiting ...");
		if (_timerCopyright != null) {
			Loggeur.log(getClass(), Loggeur.FINE, "Stopping timer");
			_timerCopyright.cancel();
			_timerCopyright = null;
		}
		Loggeur.log(getClass(), Loggeur.FINE, "Stopping inspector");
		LaunchFileInspector.stopInspection();

		Loggeur.log(getClass(), Loggeur.FINE, "Removing application lock");
		LockUtility.removeLock(getID());

		if (!CvtDesktop.isConsoleMode()){
			Loggeur.log(getClass(), Loggeur.FINE, "Closing frame");
			getFrame().dispose();
		}
		Loggeur.log(Loggeur.class, Loggeur.FINE, "Available memory (exit): "+CvtDesktop.getAvailableMemory()/(1<<20)+ " MB");

		if (exitJvm){
			Loggeur.log(getClass(), Loggeur.FINE, "Closing log system");
			Loggeur.closeLogger();

			Loggeur.log(getClass(), Loggeur.INFO, "Exit");
			System.exit(0);
		}
		Loggeur.log(getClass(), Loggeur.INFO, "Restart");
		System.gc();
	}

	public abstract String getOpenSuffix();

	public String getApplTitle(){
		// Name, version in brackets and a [DEMO] tag under a demo licence; for example, "Name -
		// [v][DEMO]".
		StringBuilder title = new StringBuilder();
		title.append(getApplName());
		title.append(" - [");
		title.append("2026.1");
		title.append("]");
		if (CvtHasp.getInstance().isVersionDemo())
			title.append("[DEMO]");
		return title.toString();
	}
	
	public String getApplName(){return ResCvt.getString("DLG_TITLE_DEFAULT"); }

	public void updateFrameTitle(){
		// Adds the file name, a " *" when modified and the current page's path, then a read-only
		// marker. For example: "Title - model.x * - /Page1 --> READ ONLY ! <--".
		ApplFrame frame = getFrame();
		if (frame==null)
			return;
		StringBuilder title = new StringBuilder();
		title.append(getApplTitle());
		Document doc = getDocument();
		if(doc != null){
			if(doc.getFile() != null){
				title.append(" - ");
				title.append(doc.getFileName());
				if(doc.isModified()) title.append(" *");
				title.append("  - ");
				Page pg = doc.getGraphicManager().getCurrentPage();
				title.append(pg.getPath());
			}
			if (doc.isReadOnly())
			{
				title.append(" --> ");
				title.append("READ ONLY !");
				title.append(" <-- ");
			}
		}
		frame.setTitle(title.toString());
	}

	protected String readLine(StreamTokenizer inStream){
		// Concatenates word and character tokens until the end of a line or of the stream. The
		// newline case is reached only when the tokenizer reports ends of line. At the end of the
		// stream an empty line gives null, and an IOException also gives null.
		StringBuilder line = new StringBuilder();
		try{
			int token = inStream.nextToken();
			while (true)
			{
				switch(token)
				{
					case StreamTokenizer.TT_EOF : if (line.toString().isEmpty()) return null; else return line.toString();
					case StreamTokenizer.TT_WORD : line.append(inStream.sval); break;
					case '\n' : return line.toString();
					default: line.append(((char)token));
				}
				token = inStream.nextToken();
			}
		}catch(IOException e) {return null;}
	}

	protected boolean isEqual(String str1,  String str2){
		// Either side null gives false; otherwise the lengths, then each character in turn, are
		// compared.
		if((str1 == null) || (str2 == null))
			return false;
		char[] s1 = str1.toCharArray();
		char[] s2 = str2.toCharArray();
		int l1 = str1.length();
		int l2 = str2.length();
		if(l1 != l2)
			return false;
		for(int i = 0; i < l1; i++)
			if(s1[i] != s2[i])
				return false;
		return true;
	}

	protected final void selectedAbout(){
		// About box titled with the MENU_NET string.
		BoxAbout dlg = new BoxAbout(getFrame(), ResCvt.getString("MENU_NET"));
		dlg.setVisible(true);
	}

	protected void addDocClass(Class clDoc){m_ClassDoc = clDoc;}
	public Class getDocClass(){return m_ClassDoc;}

	public void resetProperties(){
		// New option holders are created and refilled, then the ini is read again into a new
		// property set.
		_optTools = new OptionsTools();
		_optAppl  = new OptionsTools();

		createOptionsTools();
		getCentralisedUseMode().defineOptionsTab(_optionManager, _optAppl, _optTools);

		//On relit les options
		m_Prop = new ApplProperties();
		readProperties();
	}

	protected boolean readProperties(){
		// On first run the installation's ini is copied to the user's location if present. Load
		// errors are only logged, so the defaults apply. Language defaults to 0, French. The paste
		// no-name-conflict option is forced on at every start, and example files join the recent
		// files on first run. It returns false only when the user ini existed and the stored
		// version matches; otherwise doAfterVersionUpdate runs and it returns true.
		boolean userIniExist = true;
		try{
			// Copie du fichier ini d'installation (de GRIF/bin vers l'utilisateur)
			// COMPATIBILITE ANCIENNES VERSIONS
			File userIni = new File(m_PropertiesPath);
			if (!userIni.exists()){
				userIniExist = false;
				File iniOfInstall = new File(GrifDirectories.getModuleExecutionPath(),  getID()  + ".ini");
				if (iniOfInstall.exists())
					FileCopyUtility.copyFile(iniOfInstall, userIni);
			}
			try (FileInputStream in = new FileInputStream(m_PropertiesPath))
			{
				m_Prop.load(new InputStreamReader(in, StandardCharsets.UTF_8));
			}
		}catch(Exception e){Loggeur.log(getClass(), Loggeur.SEVERE, e.getMessage());}
		setLanguage((int)m_Prop.readLongProperty("Language", 0), false);

		_optTools.readProfile(m_Prop);
		_optAppl.readProfile(m_Prop);
		_recentFiles.read(m_Prop);
		setCurrentPath(m_Prop.readStringProperty("Last.Path",  null));
		_optAppl.setProperty("Paste",  "Nonameconflict",  true);

		ProxyCfg proxy = ProxyCfg.getInstance();
		Loggeur.log(Loggeur.CONFIG, proxy.toString());
		String oldVersion = m_Prop.readStringProperty("Appl$Version", null);
		// Ajout des exemples dans Fichiers Récents lors de la première utilisation
		if(!userIniExist && _recentFiles != null){
			Set<File>	examplesFiles = FileIniUtils.getExamplesFiles(false, getID());
			for(File	 file : examplesFiles)
				_recentFiles.add(file);
		}
		if(userIniExist && "18.1.0.0".equals(oldVersion))
			return false;
		doAfterVersionUpdate();
		return true;
	}

	protected boolean writeProperties(){
		// New properties set, filled from the current state
		m_Prop = new ApplProperties();
		_recentFiles.write(m_Prop);
		_optAppl.writeProfile(m_Prop);
		_optTools.writeProfile(m_Prop);
		writeStringProperty("Appl$Version", "18.1.0.0");
		writeStringProperty("Last.Path",  getCurrentPath());
		writeLongProperty("Time",  System.currentTimeMillis());
		if( ! CvtDesktop.isConsoleMode()){
			CvtJToolBarRef cmdToolBar = (CvtJToolBarRef)getFrame().getPanel("iconcmdtoolsbar");
			cmdToolBar.writeProperties(this);
			CvtJToolBarRef navigationToolBar = (CvtJToolBarRef)getFrame().getPanel("iconnavigationtoolsbar");
			if (navigationToolBar != null)
				navigationToolBar.writeProperties(this);
			// ToolBar
			writeBooleanProperty("ToogleBar.Show",  getFrame().getPanel("openedDocs").isVisible());
			getFrame().writeProperties(m_Prop);
			writeLongProperty("Language", _language);
			if(_otherFrames != null){
				for(Map.Entry<String, ExternalPane> entry : _otherFrames.entrySet()){
					String key = entry.getKey();
					ExternalPane xPane = entry.getValue();
					Dimension sz = xPane._parent.getSize();
					writeLongProperty("Window."  + key + ".Width",  sz.width);
					writeLongProperty("Window."  + key + ".Height",  sz.height);
					Point pt = xPane._parent.getLocation();
					writeLongProperty("Window."  + key + ".X",  pt.x);
					writeLongProperty("Window."  + key + ".Y",  pt.y);
					writeLongProperty("Window."  + key + ".Visible",  xPane._parent.isVisible() ? 1 : 0);
				}
			}
			if (getTabbedDataPanels()!=null)
				getTabbedDataPanels().writeProperties();
			if (getArboPanel() != null)	{
				Filter filtre = ((CvtTreeModel)getArboPanel().getTree().getModel()).getFilter();
				if (filtre != null)
					writeStringProperty("GraphFilter",  filtre.toString());
			}
		}

		return true;
	}

	/**
	 * Do things after a version change
	 */
	protected void doAfterVersionUpdate()
	{
		// For the full total edition, a missing, blank or non-existing default template is
		// replaced by the built-in default, when that file exists.
		if (CvtHasp.getInstance().isVersionFullTotal())
		{// Template par défaut
			String path = (String)getApplOptions().getProperty("Template", "Default");
			if ( path == null || path.isBlank() || !new File(path).exists())
			{
				File defaultTemplate = getTotalDefaultTemplate();
				if (defaultTemplate != null && defaultTemplate.exists())
					getApplOptions().setProperty("Template", "Default", defaultTemplate.getPath());
			}
		}
	}

	protected File getTotalDefaultTemplate()
	{
		File templatePath = GrifDirectories.getBuiltInTemplateDir();
		String docExtension = GRIFFileExtension.getMainExtension(getID());
		return GrifDirectories.getTotalDefaultTemplate(templatePath, docExtension);
	}

	protected void doAfterOptionChanged(OptionsTools oldOpt, OptionsTools newOpt)
	{
		//Reset de l'affichage si changement d'option LAF
		boolean oldSystemLaf = oldOpt.isProperty("Display",  "Windowslaf");
		boolean newSystemLaf = newOpt.isProperty("Display",  "Windowslaf");
		if(oldSystemLaf != newSystemLaf)
			CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("GRAPH_WINDOWS_LAF_CONFIRM"));
		getCentralisedUseMode().doAfterOptionChanged(this, oldOpt, newOpt);
	}

	/**
	 *	Fermeture du document courant.
	 */
	public boolean selectedClose(){
		// A close can be refused by the document itself, by the answer about open non-modal
		// dialogs or by the save question.
		Document doc = getDocument();
		if(doc == null)
			return false;
		Loggeur.log(Loggeur.FINEST, "Closing: "+doc.getFileName());
		if(!doc.canBeOnOff(false, true))
			return false;

		ToolsMode toolsMode = getCurrentMode();
		// Outside a create mode, the mode switches to the create mode of the current page's
		// manager and type before closing.
		if (toolsMode != null && !toolsMode.isCreateMode()){
			Page currentPage	= doc.getCurrentPage();
			getModes().setValue(getModes().getCreateMode(currentPage.getMngType(), currentPage.getPageType()));
		}

		Collection<JDialog> dialogs = doc.getRemainingNonModal();
		if(!CvtDesktop.isConsoleMode() && !dialogs.isEmpty()){
			if (!CvtDesktop.isTUMode()){
				int res = CvtOptionPane.showConfirmDialog(getFrame(), ResCvt.getString("DLG_DOC_NONMODAL_DIALOG_WARNING"), ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
				if (res!=JOptionPane.YES_OPTION)
					return false;
			}
			// Dialogs still open for the document are disposed without asking in unit-test mode.
			for (JDialog jDialog : dialogs){
				jDialog.setVisible(false);
				jDialog.dispose();
			}
		}

		// Console and unit-test modes never ask about saving.
		if(!CvtDesktop.isConsoleMode() && !CvtDesktop.isTUMode() && !questionSave(doc))
			return false;
		_currentDocs.remove(doc);
		//----- Mise a jour de la vue.
		updateAllView();
		return true;
	}

	protected boolean questionSave(Document doc) {
		// Null gives false. An unmodified or read-only document gives true without asking. Yes
		// saves and gives true, No gives true, and Cancel or closing the dialog gives false.
		if (doc == null)
			return false;
		if ( ! doc.isModified())
			return true;
		if ( doc.isReadOnly())
			return true;
		String message = ResCvt.getString("DLG_MSG_FILE_MODIFIED")  + doc.getFileName();
		message += "\n" + ResCvt.getString("DLG_MSG_FILE_QUESTION_SAVE");
		int selection = CvtOptionPane.showConfirmDialog(getFrame(), message,  "Question",  JOptionPane.YES_NO_CANCEL_OPTION,  JOptionPane.QUESTION_MESSAGE);
		if(selection == JOptionPane.YES_OPTION) {
			doc.selectedSave();
			return true;
		}
		if(selection == JOptionPane.NO_OPTION)
			return true;
		return false;
	}

	protected void onCloseAppl(){
		// Properties are written, then stored as UTF-8 into the ini file. Plugins are shut down
		// and the frame hidden and disposed.
		writeProperties();
		try{
			PrintWriter out = new PrintWriter(new OutputStreamWriter(new FileOutputStream(m_PropertiesPath), StandardCharsets.UTF_8));
			m_Prop.store(out, "Propriete de l'executable : " + getApplName());
			out.close();
		} catch (IOException e) {Loggeur.log(getClass(), Loggeur.SEVERE, e);}
		PluginManager.getInstance().exit();

		if (!CvtDesktop.isConsoleMode()){
			getFrame().setVisible(false);
			getFrame().dispose();
		}
	}

	public boolean displayGraphical(ToolGraph grf){return displayGraphical(grf, null);}

	public boolean displayGraphical(ToolGraph grf, String callerIdentifier)
	{
		if (CvtDesktop.isConsoleMode())
			return false;
		if (getDocument() == null)
			return false;

		OptionsTools opts = getApplOptions();
		// direct update
		boolean onView = (callerIdentifier == null)?true:!"view".equals(callerIdentifier);
		// synchronous update
		boolean syncViewArbo = opts.isProperty("View", "Synchroarbo");
		boolean canDisplayArbo = (callerIdentifier == null)?true:!"graphTree".equals(callerIdentifier);
		boolean onArbo  = ((callerIdentifier == null || "view".equals(callerIdentifier)) && syncViewArbo);
		boolean syncViewTables = opts.isProperty("View", "Synchrotables");
		boolean canDisplayTables = (callerIdentifier == null)?true:!"dataTables".equals(callerIdentifier);
		boolean onTables = ((callerIdentifier == null || "view".equals(callerIdentifier)) && syncViewTables);
		return displayGraphical(grf, onView, onTables && canDisplayTables, onArbo && canDisplayArbo, true);
	}

	private boolean displayGraphical(ToolGraph grf, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview)
	{
		// Affichage graphique
		if (onView)
			displayGraphOnView(resetOnview, grf);

		// Affichage arbo
		if (onArbo)
			displayGraphOnArbo(grf);

		// Affichage tableaux de données
		if (onTables)
		{
			Logical[] logs = getLogDisplayableOnTableFromTool(grf);
			displayLogicalOnTable(logs);
		}
		return true;
	}
	public boolean displayGraphical(List<ToolGraph>grfs){return displayGraphical(grfs, null);}

	public boolean displayGraphical(List<ToolGraph>grfs, String callerIdentifier)
	{
		// Unlike the single-tool version, the tree and tables follow any caller other than
		// themselves whenever their Synchro options are set. An empty list returns false.
		if (CvtDesktop.isConsoleMode())
			return false;
		if (getDocument() == null)
			return false;
		if (grfs.isEmpty())
			return false;

		OptionsTools opts = getApplOptions();
		// direct update
		boolean onView = (callerIdentifier == null)?true:!"view".equals(callerIdentifier);
		// synchronous update
		boolean onTables = (callerIdentifier == null)?true:!"dataTables".equals(callerIdentifier);
		onTables &= opts.isProperty("View", "Synchrotables");
		boolean onArbo = (callerIdentifier == null)?true:!"graphTree".equals(callerIdentifier);
		onArbo &= opts.isProperty("View", "Synchroarbo");
		return displayGraphical(grfs, onView, onTables, onArbo, true);
	}

	private boolean displayGraphical(List<ToolGraph>grfs, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview)
	{
		// Same order as the single-tool version, applied to all tools at once.
		ToolGraph[] tgs = grfs.toArray(new ToolGraph[0]);
		// Affichage graphique
		if (onView)
			displayGraphOnView(resetOnview, tgs);

		// Affichage arbo
		if (onArbo)
			displayGraphOnArbo(tgs);

		// Affichage tableaux de données
		if (onTables)
		{
			Logical[] logs = getLogDisplayableOnTableFromTool(tgs);
			displayLogicalOnTable(logs);
		}
		return true;
	}

	public void displayLogical(Logical log){
		// Updates the view, tables and tree and resets the view selection.
		displayLogical(log, true, true, true, true);
	}

	public void displayLogical(Logical log, boolean onView, boolean onTables, boolean onArbo, boolean resetOnview)
	{
		if (CvtDesktop.isConsoleMode())
			return;
		if (log==null)
		{
			assert false;
			return;
		}
		Document currentdoc = getDocument();
		if (currentdoc==null)
			return;
		Document logDoc = log.getDoc();
		assert logDoc != null;
		if (logDoc!=currentdoc)
			return;

		// Affichage tableaux de données
		if (onTables)
			displayLogicalOnTable(log);

		//Affichage graphique
		if (onView)
		{
			Logical logDisp = getLogDisplayableOnView(log);
			if (logDisp != null)
				displayLogicalOnView(resetOnview, logDisp);
		}

		// Affichage arbo
		if (onArbo)
		{
			Logical logDisp = getLogDisplayableOnArbo(log);
			displayLogicalOnArbo(logDisp);
		}
	}

	public History getTabbedDataHistory()
	{
		JTabbedPanelEdits tabs = getTabbedDataPanels();
		if (tabs == null)
			return null;
		return tabs.getHistory();
	}

	/**
	 * Sélectionne le logique dans les tables des fenêtres externes
	 * @param log
	 */
	protected boolean displayLogicalOnOtherFrames(Logical log)
	{
		// Returns true when at least one external table of the matching data type selected the
		// logical.
		boolean display = false;
		PanelEditLog panelLog;
		if(_otherFrames != null){
			for(Iterator i = _otherFrames.values().iterator(); i.hasNext();){
				ExternalPane xPane = (ExternalPane)i.next();
				JComponent panel = xPane._content;
				if (panel instanceof PanelEditLog)
				{
					panelLog = (PanelEditLog)panel;
					if (panelLog.isTypeForMe(log.getDataType()))
					{
						display |= panelLog.select(log);
					}
				}
			}
		}
		return display;
	}
	private void displayLogicalOnOtherFrames(Logical...logs)
	{
		for (Logical log : logs)
		{
			displayLogicalOnOtherFrames(log);
		}
	}

	public boolean displayLogicalOnTable(Logical...logs)
	{
		if (getTabbedDataPanels() == null)
			return false;

		Logical[] logDisplayble = getLogDisplayableOnTable(logs);

		PanelEditLog panel = getTabbedDataPanels().displayLogicalOnTable(Arrays.asList(logDisplayble));
		displayLogicalOnOtherFrames(logDisplayble);
		return (panel!=null);
	}

	protected boolean displayLogicalOnView(boolean resetOnview, Logical...logs)
	{
		// Logicals with no graph are skipped, and the rest are shown with the view's selection
		// rules.
		List<ToolGraph> tgs = new ArrayList<>();

		for (Logical log : logs)
		{
			ToolGraph grf = getDocument().getMediator().getGraph(log);
			if (grf != null)
			{
				tgs.add(grf);
			}
		}
		displayGraphOnView(resetOnview, tgs.toArray(ToolGraph[]::new));
		return true;
	}
	/**
	 * Logicals with no graph are skipped.
	 */
	protected boolean displayLogicalOnArbo(Logical...logs)
	{
		List<ToolGraph> tgs = new ArrayList<>();

		for (Logical log : logs)
		{
			ToolGraph grf = getDocument().getMediator().getGraph(log);
			if (grf != null)
			{
				tgs.add(grf);
			}
		}
		displayGraphOnArbo(tgs.toArray(new ToolGraph[0]));

		return true;
	}

	private Logical[] getLogDisplayableOnTableFromTool(ToolGraph...tgs)
	{
		// Only logicals of the first data type met are kept, each replaced by its table delegate.
		// For example, tools mapped to types 3, 5 and 3 give two logicals of type 3.
		List<Logical> logsDisp = new ArrayList<>();
		Document currentdoc = getDocument();
		Mediator med = currentdoc.getMediator();
		int dataType = -1;

		for (ToolGraph tg : tgs)
		{
			Logical log = med.getLogical(tg);

			if ( log!=null && dataType == -1 )
				dataType = log.getDataType();

			if ( log!=null && log.getDataType() == dataType)
			{
				logsDisp.add(getLogDisplayableOnTable(log));
			}
		}
		return logsDisp.toArray(Logical[]::new);
	}

	private Logical[] getLogDisplayableOnTable(Logical...logs)
	{
		// Maps each logical to its table delegate, keeping the order.
		Logical[] logsDisp = new Logical[logs.length];
		for (int i=0; i<logs.length;i++)
		{
			logsDisp[i] = getLogDisplayableOnTable(logs[i]);
		}
		return logsDisp;
	}

	protected Logical getLogDisplayableOnTable(Logical log)
	{
		if(log instanceof WithLogDelegate){
			Logical logDisplayble = ((WithLogDelegate)log).getLogDelegate();
			if(logDisplayble != null)
				return logDisplayble;
		}
		return log;
	}

	protected Logical getLogDisplayableOnArbo(Logical log)
	{
		return getLogDisplayableOnView(log);
	}

	protected Logical getLogDisplayableOnView(Logical log)
	{
		if (log instanceof LogDelegate)
		{
			List<Logical> withDelegates = ((LogDelegate) log).getLogWithDelegates();
			if (withDelegates.size()==1)
				return withDelegates.iterator().next();
		}
		return log;
	}

	public void displayGraphOnView(boolean resetSelect, ToolGraph...grf){
		// A single tool selects its page and scrolls to its bounds scaled by the view zoom. For
		// example, bounds (100, 50, 20, 10) at zoom 1.5 give (150, 75, 30, 15). Several tools are
		// only selected, without scrolling, after clearing the selection of each parent page when
		// resetSelect is set.
		GraphManager mng = getDocument().getGraphicManager();
		if (grf.length==1)
		{
			getPages().setSelectedItem(grf[0].getParentPage());
			//----- Positionnement de la BAT sur le graphique à visualiser.
			View vw = getView();
			Rectangle2D toolBounds = grf[0].getBounds();
			double r = vw.getZoom();
			double x = toolBounds.getX() * r;
			double y = toolBounds.getY() * r;
			double w = toolBounds.getWidth() * r;
			double h = toolBounds.getHeight() * r;
			vw.scrollRectToVisible(new Rectangle((int)x, (int)y, (int)w, (int)h));
			//----- Sélection du graphique.
			vw.addClipArea(mng.setSelected(grf[0], true, resetSelect));
			vw.addClipArea(toolBounds);
			vw.updateView();
		}
		else
		{
			if (resetSelect)
			{
				Set<Page> parentsPages = new HashSet<>();
				for (ToolGraph tg : grf)
					parentsPages.add(tg.getParentPage());
				for (Page pge : parentsPages)
				{
					mng.setSelected(pge, false);
				}
			}

			for (ToolGraph tg : grf)
				mng.setSelected(tg, true);
		}
	}

	private void displayGraphOnArbo(ToolGraph...grfs)
	{

		// One tool expands its parent when it is not a leaf and selects its node, using the
		// group's node for group tools. Several tools are selected together.
		ArboPanel arboPanel = getArboPanel();
		if (arboPanel == null)
			return;

		if (grfs.length == 1)
		{
			if (!grfs[0].isLeaf())
				arboPanel.expandNode(grfs[0].getParent());
			if(grfs[0] instanceof ToolGroup)
				arboPanel.<Group>selectNode(((ToolGroup)grfs[0]).getGroup());
			else
				arboPanel.selectNode(grfs[0]);
		}
		else{
			arboPanel.selectNode(Arrays.asList(grfs));
		}
	}

	//----------------------------------------------------------------------------------------
	/**
	* Dialog box to select a file.
	*/
	public File chooserOpenFile(String ext){
		// A chosen file becomes the new current path; cancelling leaves the path unchanged and
		// gives null.
		File selectedFile = FileChooserUtility.chooserOpenFile(getFrame(),  ext,  getCurrentPath());
		if(selectedFile == null)
			return null;
		setCurrentPath(selectedFile.getPath());
		return selectedFile;
	}

	/**
	 * File selection dialog to save.
	 */
	public File chooserSaveAsFile(String ext, File defaultFile, boolean doc){
		// For documents, a path already open in another document is refused with a message. Saving
		// over the current document's own path is allowed.
		File selectedFile = FileChooserUtility.chooserSaveAsFile(getFrame(),  ext,  getCurrentPath(),  defaultFile);
		if(selectedFile == null)
			return null;
		if(doc)
			if(_currentDocs.get(selectedFile.getAbsolutePath())!=null) {
				if (_currentDocs.get(selectedFile.getAbsolutePath())!=getDocument()){
					CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_DOC_SAVEAS_ALREADY_LOADED")+selectedFile, ResCvt.getString("GLOBAL_ERROR"), JOptionPane.INFORMATION_MESSAGE);
					return null;
				}
			}
		// OK to save the file.
		setCurrentPath(selectedFile.getPath());
		return selectedFile;
	}

	protected final void selectedOpen(String type)
	{
		// Opens the chosen file with errors shown, and reports a failed open with its path.
		File selectedFile = chooserOpenFile(getOpenSuffix());
		if(selectedFile == null)
			return;
		// OK to open the file.
		if (!selectedOpen(selectedFile, "", true))
			CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") +" "+selectedFile.getAbsolutePath());
	}

	public boolean selectedOpen(File openFile, String type, boolean displayError)
	{
		// The type argument is not used; every open goes through the XML route with autosave
		// recovery.
		return selectedOpenXML(openFile, displayError, true);
	}

	public final boolean selectedOpenXML(File openFile, boolean displayError, boolean loadAutosave)
	{
		// A missing file gives false, with a message or a log line. The current document must
		// allow switching. An already open file becomes current, and a No answer keeps it and
		// returns true. A Yes answer, or unit-test mode, drops it so it is reloaded.
		if (!openFile.exists())
		{
			String message = ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_NOTFOUND_MF", openFile.getAbsolutePath());
			if (displayError)
			{
				CvtOptionPane.showMessageDialog(getFrame(), message);
			}
			else
			{
				Loggeur.log(Loggeur.INFO, message);
			}
			return false;
		}
		setCurrentPath(openFile.getPath());
		if(getDocument() != null && !getDocument().canBeOnOff(false, false))
			return false;

		Document alreadyLoadedDoc = _currentDocs.get(openFile.getAbsolutePath());
		if(alreadyLoadedDoc != null){
			getDoc().setValue(alreadyLoadedDoc);
			if (!CvtDesktop.isTUMode()){
				int res = CvtOptionPane.showConfirmDialog(getFrame(), ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ERROR_ALREADY_LOADED_MF", openFile.getAbsolutePath()),ResCvt.getString("GLOBAL_WARNING"), JOptionPane.YES_NO_OPTION);
				if(res!=JOptionPane.YES_OPTION)
					return true;
			}
			_currentDocs.remove(alreadyLoadedDoc);
		}
		//----- Redefinition of the mouse cursor
		Cursor old = getApplCursor();
		setApplCursor(Cursor.WAIT_CURSOR);
		Document doc = null;
		GRIFMessages msgs = new GRIFMessages();
		if (loadAutosave)
		{
			// An autosave file is tried first; the file itself is read only when that gives
			// nothing.
			doc = AutoSaveManagerAppl.loadAutoSaveFile(this, openFile, msgs);
		}
		if (doc==null)
		{
			// Open the file by creating a reader or parser specific of the requested structure (XM, CSV, JDBC, ...)
			doc = readDocument(openFile, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, true);
		}
		if (doc!=null)
		{
			GRIFMessages lockMsgs = new GRIFMessages();
			// When the file lock cannot be taken, the document opens read-only. A box return of -1
			// means the user cancelled, which aborts the open.
			File lock = LockUtility.createLockFileForDoc(doc, openFile, lockMsgs);
			if (lock==null)
			{
				if (displayError)
				{
					int res = GRIFMessagesBox.showMessages(getCurrentModal(), lockMsgs);
					// -1 : ouverture annulée par l'utilisateur
					if (res==-1)
					{
						setApplCursor(old);
						return false;
					}
				}
				else
					Loggeur.log(Loggeur.SEVERE, lockMsgs.toString());
				doc.setReadOnly(true);
			}
		}
		if (doc!=null)
		{
			String[] histo = doc.getGenInfo().getHisto();
			// Warns when the last entry of the file's history is not a version the current one
			// descends from.
			if ( histo != null && ! GRIFVersions.isDescendantVersion(histo[histo.length - 1], true))
			{
				msgs.addWarning(ResCvt.msgFormat("DLG_MSG_FILE_OPEN_ASCENDANT_VERSION", histo[histo.length - 1], "18.1.0.0"));
			}
		}

		if (!msgs.isEmpty())
		{
			if (displayError)
				GRIFMessagesBox.showMessages(getFrame(), msgs);
			else
				Loggeur.log(Loggeur.SEVERE, msgs.toString());
		}
		// The wait cursor is restored on every path that leaves from here.
		boolean res = doc==null?false:openNewDocument(doc, true);
		//----- Redefinition of the mouse cursor
		setApplCursor(old);

		return res;
	}
	
	public void setReadOnlyMode(boolean readOnly)
	{
		if ( readOnly )
		{
			getModes().setToolsEnabled(false);
			_actionMap.visit(getReadOnlyEnabler());
			_actionMap.visit(_menuEnabler);
		}
		else if ( getDocument()!= null)
		{
			getModes().setToolsEnabled(true);
			_actionMap.visit(a -> a.setEnabled(true));
			getDocument().modifEnabledCommand();			
		}
	}
	
	public Document readDocument(File openFile, int fileTypeFlag, GRIFMessages msgs, boolean lazyLoad)
	{
		// Documents are created through createDocument, so they share the numbering and
		// initialisation.
		return DocumentProvider.readDoc(openFile, fileTypeFlag, msgs, lazyLoad, this::createDocument);
	}

	//*********************************************************************************************
	//	Interfaces avec d'autres applications
	//			- Récepteur de fichiers
	//			- Emetteur de fichiers
	//*********************************************************************************************
	// ********* récepteur *************
	//----------------------------------------------------------------------------------------
	@Override
	public void receiveFile(List<File>files){
		// Each dropped or received file is opened separately, and a failure shows its path.
		for(File file : files){
			if(!selectedOpen(file, "", true))
				CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_MSG_FILE_OPEN_ERROR") +" "+file.getAbsolutePath());
		}
	}

	/**
	 * Get the menuItem selected by the GUI
	 * @return the selected MenuItem
	 */
	public Component getSelectedMenuItem()
	{
		// Only the first menu level is scanned. An open submenu returns its first item, and an
		// armed item returns itself.
		JMenuBar menuBar = getFrame().getJMenuBar();
		for (int i = 0; i < menuBar.getMenuCount(); i++)
		{
			JMenu menu = menuBar.getMenu(i);
			for (int j = 0; j < menu.getMenuComponentCount(); j++)
			{
				Component comp = menu.getMenuComponent(j);
				if (comp instanceof JMenu)
				{
					JMenu jMenu = (JMenu)comp;
					if (jMenu.isPopupMenuVisible())
						return jMenu.getItem(0);
				}
				else if (comp instanceof JMenuItem)
				{
					JMenuItem jMenuItem = ((JMenuItem)comp);
					if (jMenuItem.isArmed())
						return jMenuItem;
				}
			}
		}

		return null;
	}

	/**
	 * Prepare l'application avant le lancement des opérations
	 */
	public void prepare(String[] args) {
	}

	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl()
	{
		return new DefaultTemplateTreeFactory();
	}

	/**
	 * Create date format according to installation language
	 */
	public DateFormat getSimpleDateFormat()
	{
		// Day first in French, month first otherwise.
		return new SimpleDateFormat(this.getLocale()==Locale.FRENCH?"dd/MM/yyyy":"MM/dd/yyyy");
	}

	private void updateAutoComputeCombo(OptionsToolsInterface newOpt)
	{
		// The exploitation time, in hours, is converted to years for the combo.
		double max = getExploitationTime(newOpt);
		getDelayCtrl().setSelectedItemCvt(String.valueOf(TimeUnit.YEAR.fromStandardValue(max)));
	}

	public void updateOptionsFromCombo(OptionsToolsInterface opt) throws 	DialogException
	{
		// Non-numeric text raises a DialogException pointing at the combo. The value is stored
		// with YEAR as its unit.
		String autoYears = (String)getDelayCtrl().getSelectedItem();
		double years = 10;
		try
		{
			years = Double.parseDouble(autoYears);
		}
		catch (Exception e)
		{
			throw new DialogException(ResCvt.getString("VERIFY_GLOBAL_VALUE_ERROR"), getDelayCtrl());
		}
		opt.setProperty(getDelayOptionKey(), getDelayOptionID(), getDelayOptionValue(years));
		opt.setProperty(getDelayOptionKey(), getDelayUnitOptionID(), TimeUnit.YEAR.name());
	}

	public CvtComboBox getDelayCtrl()
	{
		// Built on first use, editable, with preset year values. A user edit pushes the value into
		// the current document's options.
		if (_ctrlDelay == null)
		{
			_ctrlDelay = new CvtComboBox(new String[] { "1","2", "3", "4","5", "6",  "10",  "15", "20", "25", "30"});
			_ctrlDelay.setEditable(true);
			_ctrlDelay.addUserActionListener(new ActionListener() {
				public void actionPerformed(ActionEvent e) {
					Document doc = Appl.this.getDocument();
					if (doc != null){
						try {
							Appl.this.updateOptionsFromCombo(doc.getDocOptions());
						} catch (DialogException e1) {
							CvtOptionPane.showErrorDialog(_ctrlDelay, e1.getMessage());
						}
					}
				}
			});
		}
		return _ctrlDelay;
	}

	protected boolean withDelayCombo()
	{
		// Disabled by default. A subclass enabling it must also override the option key and ID
		// getters, which return null here.
		return false;
	}

	protected String getDelayOptionKey(){
		return null;
	}

	protected String getDelayOptionID(){
		return null;
	}

	protected String getDelayUnitOptionID(){
		return null;
	}

	protected String getDelayOptionValue(double years){
		return null;
	}

	public double getExploitationTime(OptionsToolsInterface opt)
	{
		// Reads the value and its unit from the document options and converts them to hours, with
		// 0 as the fallback.
		String optTimes = (String)opt.getProperty(getDelayOptionKey(), getDelayOptionID());
		TimeUnit unitTimes = TimeUnit.getUnit((String)opt.getProperty(getDelayOptionKey(),  getDelayUnitOptionID()));
		return TimeUnit.getMaximumTimeInHour(optTimes, unitTimes, 0);
	}

	@Override
	public boolean withUpdateAction()
	{
		// Console mode, the TE version and time-dependent licences never offer updates.
		if (CvtDesktop.isConsoleMode())
			return false;
		if (CvtHasp.getVersion().isTEVersion())
			return false;
		if (CvtHasp.getVersion().isTimeDependant())
			return false;

		return true;
	}

	/**
	 * Notifier l'application de l'existence de mises à jour
	 *
	 * @param lastDeployedUpdate Version de mise à jour de la suite de produit
	 * @param mapLggToUpdates Map des mises à jours par produit de la suite
	 */
	@Override
	public void notifyUpdates(String lastDeployedUpdate, Map<Integer, String> mapLggToUpdates)
	{
		// Updates are always recorded. The toast appears, and the update action is enabled, only
		// when updates are allowed and the deployed version is newer than the current one.
		GRIFUpdateManager.getInstance().setUpdates(lastDeployedUpdate, mapLggToUpdates);

		boolean canBeUpdated = withUpdateAction();
		canBeUpdated &=  GRIFVersions.compareTo(lastDeployedUpdate, "18.1.0.0") > 0;
		if (canBeUpdated)
		{
			CvtEventQueue.invokeLater(() -> {
				UpdateToast toast = new UpdateToast(this);
				toast.setVisible(true);
			});

			_actionMap.getAction("grifUpdate").setEnabled(true);
		}
	}

	public final CentralisedUseMode getCentralisedUseMode()
	{
		// Built on first use from the subclass's available use modes. Its listener keeps the combo
		// in step with the mode.
		if (_useMode == null)
		{
			_useMode = new CentralisedUseMode(this, getAvailableUseModes());
			_useMode.addChangeListener(new ChangeListener() {
				public void stateChanged(ChangeEvent e){
					useModeChanged();
				}
			});
			_useMode.defineModes();
		}
		return _useMode;
	}

	protected UseMode[] getAvailableUseModes()
	{
		return null;
	}

	protected void useModeChanged()
	{
		// The combo exists only when several use modes are available.
		if (_useModeComboCtrl != null)
		{
			_useModeComboCtrl.setSelectedItemCvt(_useMode.getMode());
		}
	}

	public final CvtJPanel getUseModeCtrl()
	{
		// A combo appears only with more than one use mode. A user choice becomes an undoable
		// option change on the current document and is ignored when none is open.
		if (_useModeCtrl == null)
		{
			_useModeCtrl = new CvtJPanel();
			List<UseMode> modes = getCentralisedUseMode().getAvailableModes();
			if (modes != null && modes.size() > 1){
				_useModeComboCtrl = new CvtComboBox<>(modes.toArray(new UseMode[0]));
				_useModeComboCtrl.addUserActionListener(e -> {
					UseMode mode = (UseMode)_useModeComboCtrl.getSelectedItem();
					Document doc = getDocument();
					if(doc != null){
						// undoable option change
						CmdChgOptionDoc cmd = new CmdChgOptionDoc(doc,"UseMode", "UseModeChoice",mode == null ? null : mode.getOptKey());
						cmd.firstdo();
						doc.addCommandUndo(cmd);
					}
				});
				_useModeComboCtrl.setPreferredSize(new Dimension(140, 25));
				_useModeComboCtrl.setBorder(BorderFactory.createEmptyBorder(0, 0, 1, 2));// rectifier l'alignement

				_useModeCtrl.add(new JLabel(ResCvt.getString("OPTION_OPTION_USEMODE")),
					new GBC(0, 0).setFill(GBC.NONE).setWeight(100, 0).setInsets(0, 0, 0, 10));
				_useModeCtrl.add(_useModeComboCtrl, new GBC(1, 0).setFill(GBC.HORIZONTAL).setWeight(100, 0));
			}
		}
		return _useModeCtrl;
	}

	public final boolean withUseModes()
	{
		// True when at least one use mode is available.
		return ! getCentralisedUseMode().getAvailableModes().isEmpty();
	}

	private void checkKey() throws HaspException
	{
		// The entry is selected by licence ID minus 1, decrypted in place by the key and stored as
		// _copyright.
		String code = __codes[getHaspID()-1];
		byte[] data1 = CvtLong.toByte(code);
		CvtHasp.getInstance().decrypt(data1);
		_copyright = new String(data1);

	}

	private void askUserToReconnect()
	{
		while (true){
			String[] options = new String[] { ResCvt.getString("DLG_HASP_DISCONNECTED_TRY_FOR_RECONNECT"),  ResCvt.getString("DLG_HASP_DISCONNECTED_QUIT_GRIF")};
			int res = CvtOptionPane.showOptionDialog(getFrame(), ResCvt.getString("DLG_HASP_DISCONNECTED_ASK_FOR_RECONNECT"), ResCvt.getString("DLG_HASP_DISCONNECTED"), JOptionPane.YES_NO_OPTION,  JOptionPane.ERROR_MESSAGE, null,options,null);
			if (res != 0){
				try{
					while(getDocument()!=null)
						selectedClose();
					doExit(true);
				}finally{
					System.exit(0);
				}
			}

			try{
				CvtHasp.resetInstance(getHaspID());
				checkKey();
				CvtOptionPane.showMessageDialog(getFrame(), ResCvt.getString("DLG_HASP_DISCONNECTED_SUCCESSFULL_RECONNECT"));
				_stopTimerTask = false;
				return;
			}catch(HaspException error){CvtOptionPane.showErrorDialog(getFrame(), TextWrapper.unHtml(error.getMessage())); }
		}
	}

	/**
	 *  Prépare le nouveau document et l'ajoute dans la
	 *  liste des documents courants, si son ouverture est autorisée.
	 */
	public final boolean openNewDocument(Document doc, boolean addToRecentFile){
		// Refused when the document forbids opening or when the current document cannot be
		// switched off. The autosave interval option is in minutes and converted to milliseconds;
		// for example, 5 gives 300000.
		GRIFMessages msgs = new GRIFMessages();
		if (doc.isOpeningForbidden(msgs))
		{
			GRIFMessagesBox.showMessages(_applFrame, msgs);
			return false;
		}

		if ( !addCurrentDoc(doc))
			return false;

		if (addToRecentFile)
			_recentFiles.add(doc.getFile());

		updateFrameTitle();
		OptionsTools applOpt = getApplOptions();
		long timeinMin=applOpt.getLongProperty("Options", "autosavetimer");
		doc.getAutoSaveManager().setAutoSaveScheduleTime(timeinMin*1000*60);
		return true;
	}
	
	/**
	 * Passes key events only to modal dialogs. Returning true for any other event marks it as
	 * handled, so it goes no further.
	 */
	class LockKeyboardFocusManager extends DefaultKeyboardFocusManager{
		List<KeyEventDispatcher>	_emptyList = new ArrayList<>();
		protected boolean testEvent(KeyEvent e){
			Component c = e.getComponent();
			Window w = SwingUtilities.getWindowAncestor(c);
			if (w instanceof JDialog)
				return ((JDialog)w).isModal();
			return false;
		}
		public boolean dispatchKeyEvent(KeyEvent e){
			if (testEvent(e))
				return super.dispatchKeyEvent(e);
			return true;
		}
		public boolean postProcessKeyEvent(KeyEvent e){
			if (testEvent(e))
				return super.postProcessKeyEvent(e);
			return true;
		}
		public void processKeyEvent(Component focusedComponent, KeyEvent e){
			Component c = focusedComponent;
			Window w = SwingUtilities.getWindowAncestor(c);
			if (w instanceof JDialog){
				if( ((JDialog)w).isModal()){
					super.processKeyEvent(focusedComponent, e);
					return;
				}
			}
		}
		protected synchronized java.util.List<KeyEventDispatcher> getKeyEventDispatchers(){
			return super.getKeyEventDispatchers();
		}
	}

	/**
	 * Pairs an external window with its content panel and title key. The glass pane is used to
	 * lock the window.
	 */
	public class ExternalPane{
		public Window _parent;
		class LockGlassPane extends JComponent implements MouseListener{
			public void mouseClicked(MouseEvent e){}
			public void mouseEntered(MouseEvent e){}
			public void mouseExited(MouseEvent e){}
			public void mousePressed(MouseEvent e){}
			public void mouseReleased(MouseEvent e){}
		};

		public JComponent _content;
		public String _title;

		/**
		 * Replaced in the constructor before being set as glass pane on a JFrame, JDialog or
		 * JWindow.
		 */
		LockGlassPane _glassPane = new LockGlassPane();
		public ExternalPane(Window win, JComponent content, String title){
			_parent = win;
			_glassPane = new LockGlassPane() ;

			if (_parent instanceof JFrame)
				((JFrame)_parent).setGlassPane(_glassPane);
			else if (_parent instanceof JDialog)
				((JDialog)_parent).setGlassPane(_glassPane);
			else if (_parent instanceof JWindow)
				((JWindow)_parent).setGlassPane(_glassPane);

			_content = content;
			_title = title;
		}
		/**
		 * The glass pane listens to its own mouse events with empty handlers, so while it is
		 * visible clicks stop there and do not reach the window's content.
		 */
		public void setGlassVisible(boolean visible){
			if (visible)
				_glassPane.addMouseListener(_glassPane);
			else
				_glassPane.removeMouseListener(_glassPane);
			_glassPane.setVisible(visible);
		}
	}

	/**
	 * Listens to the bound document's options and refreshes the delay combo when the delay value
	 * or its unit changes.
	 */
	private class DelayComboUpdater implements OptionsToolsListener
	{
		private Document _docToListenTo = null;

		@Override public void optionChanged(OptionToolsInterface oldOpt, OptionToolsInterface newOpt)
		{
			assert(_docToListenTo != null);
			if (newOpt != null && getDelayOptionKey().equals(newOpt.getKey())){
				String id = newOpt.getID();
				if (id.equals(getDelayOptionID()) || id.equals(getDelayUnitOptionID()))
				{
					updateAutoComputeCombo(_docToListenTo.getDocOptions());
				}
			}
		}

		public void registerDoc(Document doc)
		{
			if (_docToListenTo != null)
			{
				_docToListenTo.getDocOptions().removeOptionsToolsListener(this);
			}
			_docToListenTo = doc;
			if (_docToListenTo != null)
			{
				_docToListenTo.getDocOptions().addOptionsToolsListener(this);
				updateAutoComputeCombo(_docToListenTo.getDocOptions());
			}
		}
	}
}
