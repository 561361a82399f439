/*
 * Sets up the Petri12 program over the Petri one: the document class, the file suffix, the
 * resource bundles, the edition and simulation modes with the net tools, the actions, and the
 * external panels. The data panels are built on demand in createPanelInfo. The keys that
 * getKeysExternalPanel lists are the ones createPanelInfo switches on, so a key renamed in one
 * place must change in the other.
 */
package Petri12;

import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Res.Icon.RepeatedPlaceIcon;
import Cvt.Res.Icon.ToolDataIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResIcon;
import Cvt.TableLog.Delegates.ModelTableLogBasic;
import Cvt.TableLog.ModelTableLogWithDelegates;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Petri.Doc.PToolGroup;
import Petri.Doc.PToolReport;
import Petri.PAppl;
import Petri.Res.PlaceIcon;
import Petri.Res.TransIcon;
import Petri.Simul.CentralizedSimul;

import Petri12.Doc.QToolData;
import Petri12.Doc.QToolLink;
import Petri12.Doc.QToolPlace;
import Petri12.Doc.QToolTrans;
import Petri12.Tables.QPanelEditTab;
import Petri12.Tables.QPanelEditTabProfil;

import javax.swing.JComponent;

/**
 * The Petri12 program: Petri nets drawn with places, transitions and arcs, simulated step by step
 * and computed by the Monte Carlo engine.
 */
public class QAppl extends PAppl {

	/** Flag of the files of the former Petri module ("jpn", documents "PDoc") read by openPetri10File. */
	public static final int FLAG_IMPORT_PETRI10 = 10;

	/**
	 * Identifiers under which fillModes registers each tool and then places it in the toolbar with
	 * addUserTool; both calls must use the same identifier.
	 */
	public static final String TOOL_ID_PLACE = "Place";
	public static final String TOOL_ID_TRANS = "Trans";
	public static final String TOOL_ID_DATA = "Data";
	public static final String TOOL_ID_REPORT = "Report";

	/** Data panels: transitions, tables, profiles, functions and macros. */
	private static final String[] DATA_PANEL_KEYS = { "DLG_EDIT_TRANS", "MENU_NET_TABS", "DLG_EDIT_TAB_PROFILE", "MENU_NET_FUNCTION",
			"MENU_NET_MACRO" };

	/** Simulation actions, made by the centralised simulation under their own names. */
	private static final String[] SIMUL_ACTION_KEYS = { CentralizedSimul.ACTION_START, CentralizedSimul.ACTION_START_OPT,
			CentralizedSimul.ACTION_GO_INITIAL, CentralizedSimul.ACTION_GO_BACK, CentralizedSimul.ACTION_GO_BACK_OPT,
			CentralizedSimul.ACTION_GO_NEXT, CentralizedSimul.ACTION_GO_NEXT_OPT, CentralizedSimul.ACTION_GO_FORW,
			CentralizedSimul.ACTION_GO_FORW_OPT, CentralizedSimul.ACTION_STOP, CentralizedSimul.ACTION_OPTIONS };

	public static void main(String[] args) {
		run(new QAppl(), args);
	}

	@Override
	public String getID() {
		return "Petri12";
	}

	/** Feature of the licence of the simulation modules, as the wind module. */
	@Override
	public int getPackageHaspID() {
		return 2;
	}

	@Override
	public int getModuleHaspID() {
		return 20;
	}

	@Override
	protected String defineDocClassName() {
		return QDoc.class.getName();
	}

	@Override
	public String getOpenSuffix() {
		return "*.jpp";
	}

	@Override
	public String getDocType(int flag) {
		// Files read with FLAG_IMPORT_PETRI10 are expected to hold a "PDoc" document; any other
		// flag keeps the parent's type.
		return flag == FLAG_IMPORT_PETRI10 ? "PDoc" : super.getDocType(flag);
	}

	@Override
	public int getMaxDtdVersion(int flag) {
		// For the import flag the highest accepted DTD version is -1; any other flag keeps the
		// parent's limit.
		return flag == FLAG_IMPORT_PETRI10 ? -1 : super.getMaxDtdVersion(flag);
	}

	@Override
	protected void defineRessources() {
		// The two bundles are added before the parent's definition runs, the Petri12 one before
		// the Petri one.
		_resBundlesStringPaths.add("Petri12.Petri12StringResources");
		_resBundlesStringPaths.add("Petri.PetriStringResources");
		super.defineRessources();
	}

	@Override
	protected View createApplView() {
		return new QView(this);
	}

	/** Edition, with the tools of the nets, and simulation. */
	@Override
	protected void createModes() {
		// The edition mode gets the whole tool set from fillModes, while the simulation mode gets
		// only the select tool; both are added to the shared mode set in that order.
		CentralizedMode modes = getModes();
		ToolsMode create = new ToolsMode(Document.MODE_CREATE, "MENU_MODE_EDIT", modes);
		fillModes(create);
		modes.addMode(create);
		ToolsMode simul = new ToolsMode(Document.MODE_SIMUL, "MENU_MODE_SIMUL", modes);
		DefaultToolCreator.addToolSelectToMode(simul);
		modes.addMode(simul);
	}

	/** The tools of the nets: places, transitions, arcs, local data and reports of places. */
	public static void fillModes(ToolsMode mode) {
		// One size from the frame serves as both width and height for the place, transition and
		// arc icons.
		int size = ApplFrame.getToolModeSize();
		// The default tools go in first, then each net tool under its identifier with its menu
		// key, help key and icon. The addUserTool calls below fix the toolbar order: select and
		// group, a separator, the five net tools, a separator, then comments, drawing tools and
		// curve.
		DefaultToolCreator.addDefaultToolsToMode(mode, new PToolGroup());
		mode.addTool(TOOL_ID_PLACE, new QToolPlace(), "MENU_NET_PLACE", "Reseau.Saisie.Place", null, new PlaceIcon(false, size, size));
		mode.addTool(TOOL_ID_TRANS, new QToolTrans(), "MENU_NET_TRANS", "Reseau.Saisie.Transition", null,
				new TransIcon("TRANS_ICON_STANDARD", size, size));
		mode.addTool(TOOL_ID_LINK, new QToolLink(), "MENU_NET_ARC", "Reseau.Saisie.Arc", null, new ToolLinkIcon(size, size, false, true));
		mode.addTool(TOOL_ID_DATA, new QToolData(), "MENU_NET_LOCAL_DATA", "Reseau.Saisie.Donnees", null,
				new ToolDataIcon(100, null).configure(ToolIcon.IconConfiguration.TOOLMODE));
		mode.addTool(TOOL_ID_REPORT, new PToolReport(), "MENU_NET_REPORT", "Reseau.Renvoi", null,
				new RepeatedPlaceIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));

		mode.addUserTool(TOOL_ID_SELECT);
		mode.addUserTool(TOOL_ID_GROUP);
		mode.addSeparator();
		mode.addUserTool(TOOL_ID_PLACE);
		mode.addUserTool(TOOL_ID_TRANS);
		mode.addUserTool(TOOL_ID_LINK);
		mode.addUserTool(TOOL_ID_DATA);
		mode.addUserTool(TOOL_ID_REPORT);
		mode.addSeparator();
		mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
		mode.addUserTool(DefaultToolCreator.getDrawingToolsID());
		mode.addUserTool(TOOL_ID_CURVE);
	}

	@Override
	protected void createActions() {
		// Parent actions come first, then the Petri12 ones and the tables data panel action, then
		// one action per simulation key, each built by the current simulation.
		super.createActions();
		QApplActionsCreator.createAction(this, _actionMap);
		ApplActionsCreator.createActionsDataPanel(_actionMap, "tabs", "MENU_NET_TABS", "MENU_DATA_AND_COMPUTE_TAB", ResIcon.getIcon("TABLE"));
		for (String key : SIMUL_ACTION_KEYS)
			_actionMap.addAction(key, getSimul().createUIAction(this, key));
	}

	@Override
	public String[] getKeysExternalPanel() {
		// Eleven panels: five general ones, the simulation view, then every entry of
		// DATA_PANEL_KEYS by index, so a key added to that array must be added here too.
		return new String[] { PanelInfoZoom, PanelInfoAtt, PanelInfoFile, PanelInfoResultBank, PanelInfoCompute, "DLG_VIEW_SIMUL",
				DATA_PANEL_KEYS[0], DATA_PANEL_KEYS[1], DATA_PANEL_KEYS[2], DATA_PANEL_KEYS[3], DATA_PANEL_KEYS[4] };
	}

	@Override
	protected JComponent createPanelInfo(String key) {
		// The five data panel keys are built here. Transitions, functions and macros become basic
		// log tables of the data types 4, 34 and 33, while tables and profiles get their own
		// panels. Any other key goes to the parent.
		return switch (key) {
		case "DLG_EDIT_TRANS" -> PanelEditLog.createInfoPanel(key, this, appl -> basicTable(appl, 4));
		case "MENU_NET_TABS" -> init(new QPanelEditTab(this));
		case "DLG_EDIT_TAB_PROFILE" -> init(new QPanelEditTabProfil(this));
		case "MENU_NET_FUNCTION" -> PanelEditLog.createInfoPanel(key, this, appl -> basicTable(appl, 34));
		case "MENU_NET_MACRO" -> PanelEditLog.createInfoPanel(key, this, appl -> basicTable(appl, 33));
		default -> super.createPanelInfo(key);
		};
	}

	/**
	 * Initialises the panel and returns it, so that it is built and set up within one switch arm.
	 */
	private static PanelEditLog init(PanelEditLog panel) {
		panel.init();
		return panel;
	}

	/** Number, name and description of the logicals of the data type. */
	private static ModelTableLogWithDelegates basicTable(Cvt.Appl appl, int dataType) {
		// An anonymous table model whose only delegate is the basic one, under its table key.
		return new ModelTableLogWithDelegates(appl, dataType) {
			private static final long serialVersionUID = 1L;

			@Override
			protected void addDelegates() {
				addDelegate(ModelTableLogBasic.TABLE_KEY, new ModelTableLogBasic(this));
			}
		};
	}
}
