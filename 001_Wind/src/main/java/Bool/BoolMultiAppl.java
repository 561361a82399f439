package Bool;

import Bool.Import.CmdImportFile;
import Bool.SRS.SRSPanelEditLog;
import Bool.Tables.PanelEditDegradedOperation;
import Bool.Tables.PanelEditLaw;

import Bool.Doc.BoolMultiDoc;
import Bool.Doc.GateType;
import Bool.Doc.LogCCF;

import Cvt.Appl;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.DefaultToolCreator;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.ToolsMode.ToolsMode;

import Cvt.Action.ContextualActionsManager;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResIcon;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.TableLog.PanelEditLog;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.View;

import ETree.Doc.ELogDefineFactory;
import ETree.Doc.EToolBarrierColumn;
import ETree.Doc.EToolInitEvt;
import ETree.Doc.EToolLink;
import ETree.Doc.EToolNodeBarrier;
import ETree.Doc.EToolSequence;
import ETree.Doc.EToolSequenceColumn;
import ETree.Res.InitiatorEventIcon;
import ETree.Res.ScenarioIcon;
import ETree.EAppl;
import ETree.EApplOptionsCreator;

import Risk.Computation.AlbiziaEngineManagerRisk;
import Risk.DAppl;
import Risk.Doc.DLogDefineFactory;
import Risk.Doc.DToolLink;
import Risk.DApplOptionsCreator;

import SIL.Doc.SManager;
import SIL.SAppl;

import TalveVel.BAppl;
import TalveVel.BApplOptionsCreator;
import TalveVel.Doc.BLogBloc;
import TalveVel.Doc.BLogDefineFactory;

import Torsalio.Doc.RLogDefineFactory;
import Torsalio.Doc.RToolLink;
import Torsalio.Doc.RToolNode;
import Torsalio.RAppl;

import Tree.TAppl;
import Tree.TApplOptionsCreator;
import Tree.Doc.EventType;
import Tree.Doc.TLogDefineFactory;
import Tree.Doc.TToolLink;
import Tree.Doc.ToolEvent;
import Tree.Doc.ToolGate;
import Tree.Res.ToolEventIcon16;
import Tree.Res.ToolGateIcon16;

import java.awt.Dimension;
import java.io.File;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.function.BiFunction;
import java.util.stream.Collectors;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JPanel;

/**
 * The application whose documents mix the boolean models: each page shows one model (fault tree,
 * SIL, blocks, network, event tree, risks), with the tools of its model, and the files of the
 * models can be imported into the document.
 */
public class BoolMultiAppl extends ApplAralia {

	public static void main(String[] args) {
		run(new BoolMultiAppl(), args);
	}

	@Override
	public String getID() {
		return "Bool";
	}

	/** The module runs under the feature of the boolean models. */
	@Override
	public int getModuleHaspID() {
		return getPackageHaspID();
	}

	@Override
	protected String defineDocClassName() {
		return BoolMultiDoc.class.getName();
	}

	@Override
	public String getOpenSuffix() {
		return "*." + GRIFFileExtension.getMainExtension(getID());
	}

	/**
	 * One edition mode per model, named by the type of its pages ("create_1"...), with the tools
	 * drawing that model; the pages of SIL are made by commands, a page of no model yet (type -1)
	 * has the common tools alone.
	 */
	@Override
	protected void createModes() {
		int size = ApplFrame.getToolModeSize();
		createMode(-1);
		ToolsMode tree = createMode(TLogDefineFactory.MNG_TYPE);
		tree.addTool("Gate", new ToolGate(), "GLOBAL_GATE", null, null, new ToolGateIcon16(GateType.OR));
		tree.addTool("Event", new ToolEvent(), "GLOBAL_EVENT", null, null, new ToolEventIcon16(EventType.BASE));
		tree.addTool(TOOL_ID_LINK, new TToolLink(), "GLOBAL_LINK", null, null, new ToolLinkIcon(size, size, false, false));
		createMode(SManager.MNG_TYPE);
		ToolsMode bloc = new ToolsMode("create_" + BLogDefineFactory.MNG_TYPE, "MENU_MODE_EDIT", getModes());
		getModes().addMode(bloc);
		BAppl.fillModes(this, bloc);
		ToolsMode net = createMode(RLogDefineFactory.MNG_TYPE);
		net.addTool("Node", new RToolNode(), "GLOBAL_NODE", null, null, new TxtIcon("N"));
		net.addTool(TOOL_ID_LINK, new RToolLink(), "GLOBAL_LINK", null, null, new ToolLinkIcon(size, size, false, false));
		ToolsMode etree = createMode(ELogDefineFactory.MNG_TYPE);
		etree.addTool("InitEvent", new EToolInitEvt(), "GLOBAL_INITIATING_EVENT", null, null, new InitiatorEventIcon(size, size));
		etree.addTool("Barrier", new EToolBarrierColumn(), "GLOBAL_BARRIER", null, null, new TxtIcon("B"));
		etree.addTool("NodeBarrier", new EToolNodeBarrier(), "GLOBAL_NODE_BARRIER", null, null, new TxtIcon("NB"));
		etree.addTool("Sequence", new EToolSequence(), "GLOBAL_SEQUENCE", null, null, new ScenarioIcon(size, size));
		etree.addTool("SequenceColumn", new EToolSequenceColumn(), "DLG_SEQUENCES", null, null, new TxtIcon("S"));
		etree.addTool(TOOL_ID_LINK, new EToolLink(), "GLOBAL_LINK", null, null, new ToolLinkIcon(size, size, false, false));
		createMode(DLogDefineFactory.MNG_TYPE).addTool(TOOL_ID_LINK, new DToolLink(), "GLOBAL_LINK", null, null,
				new ToolLinkIcon(size, size, false, false));
	}

	/** Edition mode of the pages of the type: selection, group, comments and drawing tools. */
	private ToolsMode createMode(int mngType) {
		ToolsMode mode = new ToolsMode("create_" + mngType, "MENU_MODE_EDIT", getModes());
		DefaultToolCreator.addDefaultToolsToMode(mode, new ToolGroup());
		getModes().addMode(mode);
		return mode;
	}

	/** The frame, with the tree of the templates (models that can be dropped on the view) and the tools of the page shown. */
	@Override
	protected void initApplFrame(ApplFrame frame) {
		super.initApplFrame(frame);
		addArboTemplate();
		refreshToolBar(List.of(getCurrentMode()));
	}

	/** The edition mode and tools follow the model of the page shown. */
	@Override
	protected void changePage() {
		Page page = getDocument() == null ? null : getDocument().getCurrentPage();
		if (page != null && getCurrentMode() != null && getCurrentMode().isCreateMode()) {
			ToolsMode mode = getModes().getCreateMode(page.getMngType(), page.getPageType());
			getModes().setValue(mode);
			if (getFrame() != null) {
				refreshToolBar(List.of(mode));
			}
		}
		super.changePage();
	}

	/** Module of the pages of each model, by type of data manager. */
	/** Panel of the common cause failure groups (held once for the document). */
	public static final String PANEL_CCF = "MENU_TOOLS_CCF";

	private static final Map<Integer, String> MODULES = new TreeMap<>(Map.of(TLogDefineFactory.MNG_TYPE, "Tree", SManager.MNG_TYPE, "SIL", BLogDefineFactory.MNG_TYPE, "TalveVel", RLogDefineFactory.MNG_TYPE, "Torsalio", ELogDefineFactory.MNG_TYPE, "ETree", DLogDefineFactory.MNG_TYPE, "Risk"));

	/** Icon of the pages of the model of the data manager type (the one of its module). */
	public static Icon getModulePageIcon(int mngType) {
		String module = MODULES.get(mngType);
		return module == null ? null : ResIcon.getIcon(module + ".svg");
	}

	/** Type of the data manager of the model whose files have the extension of file, -1 when none. */
	public static int getModuleMngType(File file) {
		String module = GRIFFileExtension.getModuleToUseByExtension(GRIFFileExtension.getExtension(file));
		return MODULES.entrySet().stream().filter(e -> e.getValue().equals(module)).mapToInt(Map.Entry::getKey).findFirst().orElse(-1);
	}

	/** Filter of the files of the models that can be imported ("*.jbd;..."). */
	public String getImportFilter() {
		return MODULES.values().stream().map(GRIFFileExtension::getMainExtension).filter(Objects::nonNull).map(ext -> "*." + ext)
				.collect(Collectors.joining(";"));
	}

	/** Strings and icons of the models. */
	@Override
	protected void defineRessources() {
		_resBundlesStringPaths.addAll(List.of("Bool.BoolMultiStringResources", "SIL.SILStringResources", "ETree.ETreeStringResources",
				"Risk.RiskStringResources", "TalveVel.TalveVelStringResources"));
		_resBundlesIconsPaths.addAll(List.of("Tree.TreeIconResources", "SIL.SILIconResources", "TalveVel.BlocIconResources",
				"Torsalio.TorsalioIconResources", "ETree.EIconResources", "Risk.RiskIconResources"));
		super.defineRessources();
	}

	/** The options of the computations and of the models: fault trees, event trees, risks, blocks. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		TApplOptionsCreator.createApplOptions(_optionManager, _optTools);
		EApplOptionsCreator.createETreeSpecificApplOptions(_optionManager, _optAppl, _optTools);
		EApplOptionsCreator.createETreeRiskApplOptions(_optionManager, _optAppl, _optTools);
		DApplOptionsCreator.createApplOptions(_optionManager, _optAppl, _optTools);
		BApplOptionsCreator.createOptions(_optionManager, _optTools);
	}

	/** The tables of the models; the laws and the degraded operation of the blocks; the safety requirements specifications. */
	@Override
	protected JComponent createPanelInfo(String key) {
		List<BiFunction<String, Appl, JPanel>> creators = List.of(TAppl::createTApplSpecifPanelInfo, SAppl::createSApplSpecifPanelInfo,
				BAppl::createBApplSpecifPanelInfo, RAppl::createRApplSpecifPanelInfo, EAppl::createEApplSpecifPanelInfo,
				DAppl::createDApplSpecifPanelInfo, BoolMultiAppl::createMultiPanelInfo);
		for (BiFunction<String, Appl, JPanel> creator : creators) {
			JPanel panel = creator.apply(key, this);
			if (panel != null) {
				return panel;
			}
		}
		return super.createPanelInfo(key);
	}

	private static JPanel createMultiPanelInfo(String key, Appl appl) {
		if (PANEL_CCF.equals(key)) {
			return PanelEditLog.createInfoPanel(key, appl, a -> new ModelTableLogFromDefine(a, TLogDefineFactory.MNG_TYPE, LogCCF.DATA_TYPE));
		}
		PanelEditLog panel = switch (key) {
		case "DLG_EDIT_LAWS" -> new PanelEditLaw(appl, BLogBloc.DATA_TYPE);
		case "MENU_NET_DEGRADED_OPERATION" -> new PanelEditDegradedOperation(appl, BLogBloc.DATA_TYPE);
		case "MENU_NET_SRS" -> new SRSPanelEditLog(appl);
		default -> null;
		};
		if (panel != null) {
			panel.init();
			panel.putClientProperty("Cvt.Frame.defSize", new Dimension(800, 400));
		}
		return panel;
	}

	@Override
	protected String[] getSpecificKeysPanel(boolean external) {
		Set<String> keys = new LinkedHashSet<>(List.of(TAppl.PanelInfoGates, TAppl.PanelInfoEvents, PANEL_CCF));
		keys.addAll(SAppl.PANELS_INFO.keySet());
		keys.addAll(List.of(BAppl.TALVEVEL_SPECIFIC_PANEL_KEYS));
		keys.addAll(List.of(RAppl.PanelInfoNodes, RAppl.PanelInfoLinks));
		keys.addAll(EAppl.PANELS_INFO.keySet());
		keys.addAll(DAppl.PANELS_INFO.keySet());
		return keys.toArray(new String[0]);
	}

	/** The imported files are documents of the models, of their own types and versions. */
	@Override
	public String getDocType(int flag) {
		return flag == CmdImportFile.IMPORT_FLAG ? null : super.getDocType(flag);
	}

	@Override
	public int getMaxDtdVersion(int flag) {
		return flag == CmdImportFile.IMPORT_FLAG ? -1 : super.getMaxDtdVersion(flag);
	}

	/** The computations make the cases of the risk studies (risks, matrices, LOPA) for every model. */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		_computeManager.addEngineManager(new AlbiziaEngineManagerRisk());
	}

	@Override
	protected View createApplView() {
		return new BoolMultiView(this);
	}

	@Override
	protected ContextualActionsManager createContextualActionManager() {
		return new BoolMultiContextualActionsManager(this);
	}

	@Override
	protected void createActions() {
		super.createActions();
		new BoolMultiActionsCreator(this, _actionMap).createApplActions();
		ApplActionsCreator.createActionsDataPanel(_actionMap, "srs", "MENU_NET_SRS", "MENU_NET_SRS", null);
		ApplActionsCreator.createActionsDataPanel(_actionMap, "ccfs", PANEL_CCF, PANEL_CCF, null);
	}

	@Override
	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl() {
		return new BoolMultiTemplateTreeFactory();
	}
}
