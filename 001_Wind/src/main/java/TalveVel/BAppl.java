/*
 * Starts the block-diagram application and fills in the hooks of the inherited Aralia application.
 * main hands a new instance to run, and the overridden hooks register resource bundles, options,
 * the single "create" tool mode, actions and info panels. Tool ids tie these together: defineTool
 * maps each id to a new tool object, and fillModes registers each id with its menu key, help id
 * and icon, then lays out the toolbar. The data-panel actions built in fillActions carry panel
 * keys that createPanelInfo later turns into panels.
 */
package TalveVel;

import TalveVel.Bloc.DividerLinkIcon;
import TalveVel.Bloc.DuplicateBlocIcon;
import TalveVel.Bloc.KooNLinkIcon;
import TalveVel.Bloc.NegConnectorIcon;
import TalveVel.Cmd.BContextualActionsManager;
import TalveVel.Doc.BLogBloc;
import TalveVel.Doc.BToolBloc;
import TalveVel.Doc.BToolBlocId;
import TalveVel.Doc.BToolConnect;
import TalveVel.Doc.BToolTagInput;
import TalveVel.Doc.BToolTagOutput;
import TalveVel.Doc.BToolTargetSource;
import TalveVel.Tables.BPanelEditBlocs;
import TalveVel.Tables.BPanelEditConnectors;

import Bool.ApplAralia;
import Bool.Doc.GateType;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Cvt.Action.ContextualActionsManager;
import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifActionMap;
import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.Bloc.BlocToolGroup;
import Cvt.Bloc.CmdBLinkAuto;
import Cvt.Bloc.CmdOrganiseBlocPage;
import Cvt.Bloc.ConnectorIcon;
import Cvt.Bloc.ConnectorInOutPairIcon;
import Cvt.Bloc.DefaultBlocIcon;
import Cvt.Bloc.ToolBLink;
import Cvt.CentralizedMode;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdRemoveBoolProperty;
import Cvt.Cmd.Command;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.InputIcon;
import Cvt.Res.Icon.OutputIcon;
import Cvt.Res.Icon.ToolIcon;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Moca.Moca12ComputeUtility;

import com.draririo.albizia.api.AlbiStore;

import java.awt.Dimension;
import java.awt.event.ActionEvent;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

/**
 * module principal de l'application moderne Aralia TalveVel
 */
public class BAppl extends ApplAralia {

	/**
	 * Panel keys used twice: fillActions passes them to the data-panel actions, and
	 * createBApplSpecifPanelInfo compares against them, so both uses must stay equal.
	 */
	public final static String PanelInfoBlocs = "GLOBAL_BLOCS";
	public final static String PanelInfoConnects = "GLOBAL_CONNECTS";

	/**
	 * Returned by getSpecificKeysPanel whatever its argument.
	 */
	public final static String [] TALVEVEL_SPECIFIC_PANEL_KEYS = {PanelInfoBlocs, PanelInfoConnects};

	/** Outil de création de blocs */
	public static final String TOOL_ID_BLOC = "Bloc";
	/** Outil de création de connecteurs */
	public static final String TOOL_ID_CONNECTOR = "Connector";
	/** Outil de création de négations */
	public static final String TOOL_ID_NEG_CONNECTOR = "NegConnector";
	/** Outil de création de lien avec renvoi par tags  (connecteur out) */
	public static final String TOOL_ID_TAGOUTPUT = "TagOutput";
	/** Outil de création d'un lien série */
	public static final String TOOL_ID_SERIALLINK = "SerialLink";
	/** Outil de création d'un lien latéral gauche */
	public static final String TOOL_ID_LEFTLINK = "LeftLink";
	/** Outil de création d'un lien latéral droit */
	public static final String TOOL_ID_RIGHTLINK = "RightLink";
	/** Outil de création de blocID */
	public static final String TOOL_ID_BLOCID = "BlocId";

	/**
	 * Id of the tag input tool, built as a BToolTagInput by defineTool.
	 */
	public static final String TOOL_ID_TAGINPUT = "TagInput";

	/**
	 * Both ids build a BToolTargetSource, with "Src" or "Tgt". These are the same property names
	 * that the removeSources and removeTargets actions strip from blocs.
	 */
	public static final String TOOL_ID_SOURCE = "Source";
	public static final String TOOL_ID_TARGET = "Target";

	public static void main(String[] args) {
		run(new BAppl(), args);
	}

	/**
	 * Une fois les options définies, on vérifie si les paquetages de moteurs sont à jour
	 */
	@Override
	protected void verifyEngines() {
		// The inherited checks run first, and only then are the compute-engine packages checked
		// against this application.
		super.verifyEngines();
		Moca12ComputeUtility.verifyEngines(this);
	}


	@Override
	protected View createApplView() {
		return new BView(this);
	}


	/**
	 * initialise la fenêtre et ajoute l'arborescence des modèles
	 */
	@Override
	protected void initApplFrame(ApplFrame frame) {
		super.initApplFrame(frame);
		// The template tree is added only after the parent has set up the frame.
		addArboTemplate();
	}

	/**
	 * On rajoute les paquetages de ressource de TalveVel à Cvt
	 */
	@Override
	protected void defineRessources() {
		// TalveVel bundles are added before the super call, so they are already in the lists when the
		// parent processes them.
		_resBundlesStringPaths.add("TalveVel.TalveVelStringResources");
		_resBundlesIconsPaths.add("TalveVel.BlocIconResources");
		_resBundlesLogPropsPaths.add("TalveVel.TalveVelLogPropResources");
		_resDocBookPaths.add("TalveVel.TalveVelDocbookResources");

		super.defineRessources();
	}

	/** créé un contextual actions manager spécifique à TalveVel */
	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new BContextualActionsManager(this);
	}

	@Override
	public String getID() {
		return "TalveVel";
	}

	@Override
	public int getModuleHaspID() {
		return 21;
	}

	@Override
	public String getApplIconKey() {
		return "TalveVel.svg";
	}

	@Override
	protected String defineDocClassName() {
		// The document class is named as text, so renaming BDoc is not caught by the compiler.
		return "TalveVel.Doc.BDoc";
	}

	@Override
	public String getOpenSuffix() {
		return "*.jbd";
	}

	@Override
	protected void createOptionsTools() {
		// The inherited options are created first, so the defaults set after this call are added
		// on top of them.
		super.createOptionsTools();
		// l'heuristique est positionné par défaut à Attribute Indexing
		_optTools.defineProperty("Aralia", "AlbiziaIndexHeuristic", AlbiStore.Indexing.ATTRIBUTE_INDEXING.name());
		// The TalveVel tabs are added last, into the same option manager and tools.
		BApplOptionsCreator.createOptions(_optionManager, _optTools);
	}

	/**
	 * Défini les outils graphiques de TalveVel
	 */
	protected static ToolGraph defineTool(Appl appl, String id) {

		// Ids are compared with equals on id, so a null id throws NullPointerException. Each call
		// returns a new tool instance.
		if( id.equals("Group")) {
			return new BlocToolGroup();
		}
		else if( id.equals(TOOL_ID_BLOC)) {
			return new BToolBloc();
		}
		else if( id.equals(TOOL_ID_BLOCID)) {
			return new BToolBlocId();
		}
		else if( id.equals(TOOL_ID_CONNECTOR)) {
			return new BToolConnect();
		}
		else if( id.equals(TOOL_ID_NEG_CONNECTOR)) {
			// Same connector tool class as the plain connector, but built with the NEG gate type.
			return new BToolConnect(GateType.NEG);
		}
		else if( id.equals(TOOL_ID_LEFTLINK) || id.equals(TOOL_ID_RIGHTLINK) ||
				id.equals(TOOL_ID_SERIALLINK) ) {
			// The three link ids share one tool class and differ only by the menu key and icon
			// given in fillModes. For example, "RightLink" gives a ToolBLink just as "SerialLink"
			// does.
			return new ToolBLink();
		}
		else if( id.equals(TOOL_ID_TAGOUTPUT)) {
			return new BToolTagOutput();
		}
		else if( id.equals(TOOL_ID_TAGINPUT)) {
			return new BToolTagInput();
		}
		else if( id.equals(TOOL_ID_SOURCE)) {
			// The tag passed here ("Src" or "Tgt") is the property name that the remove actions in
			// fillActions look for.
			return new BToolTargetSource(appl, "Src");
		}
		else if( id.equals(TOOL_ID_TARGET)) {
			return new BToolTargetSource(appl, "Tgt");
		}
		else {
			// Any other id, such as "Select", goes to the inherited one-argument defineTool.
			return defineTool(id);
		}

	}


	/**
	 * définit tous les modes d'outils 
	 */
	public static void fillModes(Appl appl, Cvt.ToolsMode.ToolsMode mode) {

		// The cast depends on the "Group" branch above returning a BlocToolGroup.
		DefaultToolCreator.addDefaultToolsToMode(mode, (ToolGroup) defineTool( appl, "Group"));

		// Arguments are id, tool, menu key, help id, a null slot, then the icon configured for the
		// tool mode. The help id matches BHelpID.RESEAU_SAISIE_BLOCS.
		mode.addTool(TOOL_ID_BLOC, defineTool( appl, TOOL_ID_BLOC), "MENU_NET_BLOC", "TalveVel.Diagramme.Saisie.Bloc", null,
				new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
		// Connector, negation and serial link tools share one help id. Blocs and sources use ids
		// prefixed with "TalveVel.", matching BHelpID.
		mode.addTool(TOOL_ID_CONNECTOR, defineTool( appl, TOOL_ID_CONNECTOR), "MENU_NET_CONNECTOR", "Diagramme.Saisie.Conn", null,
				new ConnectorIcon(3).configure(ToolIcon.IconConfiguration.TOOLMODE) );
		mode.addTool(TOOL_ID_NEG_CONNECTOR, defineTool( appl, TOOL_ID_NEG_CONNECTOR), "MENU_NET_CONNECTOR_NEG", "Diagramme.Saisie.Conn", null,
				new NegConnectorIcon().configure(ToolIcon.IconConfiguration.TOOLMODE));
		mode.addTool(TOOL_ID_TAGOUTPUT, defineTool( appl, TOOL_ID_TAGOUTPUT), "MENU_NET_TAG_OUPUT", "Diagramme.Renvoi.Connecteurs", null, 
				new ConnectorIcon(5).configure(ToolIcon.IconConfiguration.TOOLMODE));
		// Link icons are square, using the tool-mode size for both width and height.
		mode.addTool(TOOL_ID_SERIALLINK, defineTool( appl, TOOL_ID_SERIALLINK), "MENU_NET_LINK_SERIAL", "Diagramme.Saisie.Conn", null, 
				new ToolLinkIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, false) );
		mode.addTool(TOOL_ID_LEFTLINK, defineTool( appl, TOOL_ID_LEFTLINK), "MENU_NET_LINK_LEFT", "Diagramme.Saisie.Conn", null, 
				new DividerLinkIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()) );
		mode.addTool(TOOL_ID_RIGHTLINK, defineTool( appl, TOOL_ID_RIGHTLINK), "MENU_NET_LINK_RIGHT", "Diagramme.Saisie.Conn", null, 
				new KooNLinkIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
		mode.addTool(TOOL_ID_BLOCID, defineTool( appl, TOOL_ID_BLOCID), "MENU_NET_BLOC_ID", "Diagramme.Renvoi.Blocs", null, 
				new DuplicateBlocIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize()));
		mode.addTool(TOOL_ID_TAGINPUT, defineTool( appl, TOOL_ID_TAGINPUT), "MENU_NET_TAG_INPUT", "Diagramme.Renvoi.Connecteurs", null, 
				new ConnectorInOutPairIcon( ApplFrame.getToolModeSize())); 

		// Separates the source and target tools from the diagram-editing tools in the mode's tool
		// list.
		mode.addSeparator();
		mode.addTool(TOOL_ID_SOURCE, defineTool( appl, TOOL_ID_SOURCE), "MENU_NET_SOURCE", "TalveVel.Diagramme.Saisie.Source", null,
				new InputIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), "") );
		mode.addTool(TOOL_ID_TARGET, defineTool( appl, TOOL_ID_TARGET), "MENU_NET_TARGET", "TalveVel.Diagramme.Saisie.Source", null,
				new OutputIcon( ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), "") );

		// null = séparateur dans la barre d'outils
		mode.addUserTool("Select");
		// The toolbar order is set here, separately from the addTool order above. Each null entry
		// splits the bar into groups.
		mode.addUserTool("Group");
		mode.addUserTool((String) null);
		mode.addUserTool(TOOL_ID_BLOC);
		// The connector and negation ids go in together as one array, unlike the single-id
		// entries.
		mode.addUserTool(new String[]{TOOL_ID_CONNECTOR, TOOL_ID_NEG_CONNECTOR});
		mode.addUserTool(TOOL_ID_TAGOUTPUT);
		mode.addUserTool((String) null);
		mode.addUserTool(TOOL_ID_SERIALLINK);
		mode.addUserTool(TOOL_ID_LEFTLINK);
		mode.addUserTool(TOOL_ID_RIGHTLINK);
		mode.addUserTool((String) null);
		mode.addUserTool(TOOL_ID_BLOCID);
		mode.addUserTool(TOOL_ID_TAGINPUT);
		mode.addUserTool((String) null);
		mode.addUserTool(TOOL_ID_SOURCE);
		mode.addUserTool(TOOL_ID_TARGET);
		mode.addUserTool((String) null);
		// The drawing ids come from DefaultToolCreator, while "Courbe" is given by literal name.
		mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
		mode.addUserTool(DefaultToolCreator.getDrawingToolsID());
		mode.addUserTool("Courbe");


	}

	/**
	 * rajoute le mode par defaut de TalveVel
	 */
	@Override
	public void createModes() {
		CentralizedMode modes = getModes();
		// TalveVel defines a single tool mode, "create", which gets every tool.
		ToolsMode mode = new ToolsMode("create", "MENU_MODE_EDIT", modes);
		modes.addMode(mode);
		// The mode is added to the centralized modes before its tools are filled in.
		fillModes(this, mode);
	}

	@Override
	protected void createActions() {
		super.createActions();
		// TalveVel actions go into the map after the inherited ones.
		fillActions(_actionMap);
		//on rajoute l'action pour autolayout
		_actionMap.addAction("autoLayoutSel", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_SELECTION", null, KeyStroke.getKeyStroke("shift F7")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// The selection variant passes true to the constructor. The page variant below
				// uses the one-argument form.
				CmdOrganiseBlocPage cd = new CmdOrganiseBlocPage(doc, true);
				// The command is run before it is registered for undo. Each layout action follows
				// the same firstdo-then-addCommandUndo order.
				cd.firstdo();
				doc.addCommandUndo(cd);
			}
		});
		_actionMap.addAction("autoLayout", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_PAGE", null, KeyStroke.getKeyStroke("F7")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				CmdOrganiseBlocPage cd = new CmdOrganiseBlocPage(doc);
				cd.firstdo();
				doc.addCommandUndo(cd);
			}
		});
		_actionMap.addAction("autoLayoutAll", new DocGrifAbstractAction("MENU_EDIT_AUTO_LAYOUT_ALL", null, KeyStroke.getKeyStroke("ctrl F7")) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// All page layouts go into one CmdArray, so one undo reverts the whole document.
				// For example, with 3 pages, 3 commands run in page order, each set to its page
				// before firstdo, and a single undo entry is added. With no pages, an empty array
				// is still registered.
				CmdArray cmds = new CmdArray(doc);
				for(Page pg: doc.getGraphicManager().getPages()) {
					CmdOrganiseBlocPage cd = new CmdOrganiseBlocPage(doc);
					cd.setCurrentPage(pg);
					cd.firstdo();
					cmds.add(cd);
				}
				doc.addCommandUndo(cmds);
			}
		});
	}

	/**
	 * Ajoute les actions disponibles dans TalveVel
	 */
	public static void fillActions(GrifActionMap actionMap) {
		// The blocs and connectors actions open the panels named by the keys at the top of the
		// class.
		ApplActionsCreator.createActionsDataPanel(actionMap, "blocks", PanelInfoBlocs, "MENU_DATA_AND_COMPUTE_BLOCKS",
				new DefaultBlocIcon().configure(ToolIcon.IconConfiguration.BUTTON));
		ApplActionsCreator.createActionsDataPanel(actionMap, "connectors", PanelInfoConnects, "MENU_DATA_AND_COMPUTE_CONNECTORS", 
				new ConnectorIcon(3).configure(ToolIcon.IconConfiguration.BUTTON));
		// Laws and degraded operation use their menu keys as panel keys, and createPanelInfo
		// matches them by the same strings.
		ApplActionsCreator.createActionsDataPanel(actionMap, "laws", "DLG_EDIT_LAWS", "DLG_EDIT_LAWS", null);
		ApplActionsCreator.createActionsDataPanel(actionMap, "degradedOperation", "MENU_NET_DEGRADED_OPERATION", "MENU_NET_DEGRADED_OPERATION", null);

		actionMap.addAction("removeTargets", new DocGrifAbstractAction("MENU_EDIT_REMOVE_TARGET", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				// Strips the "Tgt" property from bloc data, which is the property the Target tool
				// uses.
				Command cd2 = new CmdRemoveBoolProperty(doc, "Tgt", BLogBloc.DATA_TYPE);
				cd2.firstdo();
				doc.addCommandUndo(cd2);
			}
		});
		actionMap.addAction("removeSources", new DocGrifAbstractAction("MENU_EDIT_REMOVE_SOURCE", null, null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Command cd2 = new CmdRemoveBoolProperty(doc, "Src", BLogBloc.DATA_TYPE);
				cd2.firstdo();
				doc.addCommandUndo(cd2);
			}
		});
		actionMap.addAction("groupingEX", new DocGrifAbstractAction("MENU_GROUP_GROUP_EX", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				// This group command builds TalveVel tag and link tools, and the action overrides
				// its help id.
				Command cd2 = new BCmdCreateGroupEx(doc);
				cd2.firstdo();
				doc.addCommandUndo(cd2);
			}
			@Override
			public String getHelpId() {
				return "Reseau.PagesGroupes";
			}
		});
		// The link automation actions are added last, into the same map.
		fillActionsForBlocModule(actionMap);
	}
	
	
	/**
	 * Ajoute les actions d'automatisation/déautomatisation des liens
	 */
    public static void fillActionsForBlocModule(GrifActionMap actionMap) {
		// The automatic and manual actions run the same command class, with true or false. Their
		// icons differ only by the final flag.
		actionMap.addAction("blinkAuto", new DocGrifAbstractAction("MENU_TOOLS_BLINK_AUTO", 
				new ToolLinkIcon( ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, false, false), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Command cd = new CmdBLinkAuto(doc, true);
				cd.firstdo();
				doc.addCommandUndo(cd);
			}
		});
		actionMap.addAction("blinkManual", new DocGrifAbstractAction("MENU_TOOLS_BLINK_MANUAL", 
				new ToolLinkIcon( ApplFrame.getIconSize(), ApplFrame.getIconSize(), false, false, true), null) {
			public void actionPerformed(Document doc, ActionEvent ae) {
				Command cd = new CmdBLinkAuto(doc, false);
				cd.firstdo();
				doc.addCommandUndo(cd);
			}
		});
	}

	/**
	 * Crée le panneau d'info de TalveVel
	 */
	@Override
	protected JComponent createPanelInfo(String key) {

		// TalveVel-specific panels are tried first. Non-null means the key was one of
		// TALVEVEL_SPECIFIC_PANEL_KEYS.
		JPanel pan = createBApplSpecifPanelInfo(key, this);
		// A TalveVel-specific panel takes priority over the laws, degraded-operation and inherited
		// panels.
		if(pan != null) {
			return pan;
		}
		else if(key.equals("DLG_EDIT_LAWS")) {
			PanelEditLog pelaw = new PanelEditLaw(this, BLogBloc.DATA_TYPE);
			pelaw.init();
			// Default size stored as a client property under the "Cvt.Frame.defSize" key. Each
			// panel is initialised before this is set.
			pelaw.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
			return pelaw;
		}
		else if(key.equals("MENU_NET_DEGRADED_OPERATION")) {
			PanelEditLog peDegraded = new PanelEditDegradedOperation(this, BLogBloc.DATA_TYPE);
			peDegraded.init();
			peDegraded.putClientProperty("Cvt.Frame.defSize", new Dimension(550, 300));
			return peDegraded;
		}
		else {
			// Keys not matched above go to the parent.
			return super.createPanelInfo(key);
		}

	}

	/**
	 * panneau d'info spécifiques à TalveVel, null si la clé n'en désigne aucun
	 */
	public static JPanel createBApplSpecifPanelInfo(String key, Appl appl) {
		// A null key throws NullPointerException. A new panel is built on each call, and null is
		// returned for keys other than the two panel keys.
		if(key.equals(PanelInfoBlocs)) {
			PanelEditLog peb = new BPanelEditBlocs( appl);
			peb.init();
			peb.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300) );
			return peb;
		}
		else if(key.equals(PanelInfoConnects)) {
			PanelEditLog pec = new BPanelEditConnectors( appl);
			pec.init();
			pec.putClientProperty("Cvt.Frame.defSize", new Dimension(300, 300));
			return pec;
		}
		else
			return null;
	}

	/** clés des panneaux d'info spécifiques à TalveVel */
	@Override
	protected String[] getSpecificKeysPanel(boolean external) {
		// The same keys are returned whether external is true or false.
		return TALVEVEL_SPECIFIC_PANEL_KEYS;
	}

}
