package Petro;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.ApplActionsCreator;
import Cvt.ApplFrame;
import Cvt.CentralizedMode;
import Cvt.DefaultToolCreator;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Logical.LogTypeDefine;
import Cvt.Logical.LogTypeDefineFactory;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.Icon.TxtIcon;
import Cvt.TableLog.PanelEditLog;
import Cvt.ToolsMode.ToolsMode;
import Cvt.View;

import Flex.UAppl;

import Petri.ApplSimulAbstract;

import Petri12.QApplActionsCreator;

import Petro.Computation.OCmdShowSynthesisResults;
import Petro.Computation.OMocaEngineManager;
import Petro.Doc.OToolLink;
import Petro.Doc.PetroDoc;
import Petro.Doc.PetroLogDefineFactory;
import Petro.Export.OExportPetri12DocumentData;
import Petro.Tables.OPanelEditFlow;
import Petro.Tables.OPanelEditTabProfil;

import Util.Swing.ICvtTabbedablePanel;

import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.JComponent;

/**
 * The production flow program: flow models of process inputs and outputs, equipments, connectors
 * and resources, computed by the Monte Carlo engine on the Petri12 net they are exported to. Its
 * files (the definitions of the spreadsheet imports of the profiles, the texts) are looked up
 * beside this class.
 */
public class OAppl extends ApplSimulAbstract {

	public static void main(String[] args) {
		run(new OAppl(), args);
	}

	@Override
	public String getID() {
		return "Petro";
	}

	/** Feature of the licence of the simulation modules, as the wind module. */
	@Override
	public int getPackageHaspID() {
		return 2;
	}

	@Override
	public int getModuleHaspID() {
		return 28;
	}

	@Override
	protected String defineDocClassName() {
		return PetroDoc.class.getName();
	}

	@Override
	public String getOpenSuffix() {
		return "*.jpr";
	}

	/** The Petri12 prototypes of the components are read as Petri12 nets. */
	@Override
	public String getDocType(int flag) {
		return flag == OExportPetri12DocumentData.QDOC_FLAG ? "QDoc" : super.getDocType(flag);
	}

	@Override
	public int getMaxDtdVersion(int flag) {
		return flag == OExportPetri12DocumentData.QDOC_FLAG ? 17 : super.getMaxDtdVersion(flag);
	}

	@Override
	protected void defineRessources() {
		_resBundlesStringPaths.add("Petro.OStringResources");
		_resBundlesStringPaths.add("Petri12.Petri12StringResources");
		_resBundlesStringPaths.add("Petri.PetriStringResources");
		super.defineRessources();
	}

	/** The prototypes of the generic resources and of the process equipments. */
	@Override
	protected void createOptionsTools() {
		super.createOptionsTools();
		OApplOptionsCreator.optProtoPathsResGen(_optionManager, _optTools, this, true);
	}

	/** The prototype models of the installation (Models/<ID>) reach the user's models folder at every start. */
	@Override
	protected boolean readProperties() {
		UAppl.installModels(this, getID());
		return super.readProperties();
	}

	/** The flow models are computed by their Monte Carlo engine manager. */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		_computeManager.addEngineManager(new OMocaEngineManager());
	}

	@Override
	protected View createApplView() {
		return new View(this);
	}

	/** Edition, with the tools of the components of the models. */
	@Override
	protected void createModes() {
		CentralizedMode modes = getModes();
		ToolsMode create = new ToolsMode(Document.MODE_CREATE, "MENU_MODE_EDIT", modes);
		fillModes(create);
		modes.addMode(create);
	}

	/** Type of the data managers of the models (see PetroDoc). */
	protected int getMngType() {
		return 14;
	}

	/** The definitions of the components of the models: blocs, resources, connectors. */
	protected List<LogTypeDefine> getComponentDefines() {
		PetroLogDefineFactory factory = (PetroLogDefineFactory) LogTypeDefineFactory.getDefineFactory(getMngType());
		List<LogTypeDefine> defines = new ArrayList<>(factory.getBlocDefines());
		defines.addAll(factory.getConnectDefines());
		return defines;
	}

	/** A tool for each component the flow models define, then the link. */
	protected void fillModes(ToolsMode mode) {
		DefaultToolCreator.addDefaultToolsToMode(mode, (ToolGroup) defineTool(TOOL_ID_GROUP));
		mode.addUserTool(TOOL_ID_SELECT);
		mode.addUserTool(TOOL_ID_GROUP);
		mode.addSeparator();
		for (LogTypeDefine define : getComponentDefines()) {
			mode.addUserTool(define.getBaseName());
			try {
				mode.addTool(define.getBaseName(), (ToolGraph) define.getToolClass().getDeclaredConstructor().newInstance(),
						define.getTypeNameKey(), "Reseau.Saisie.Bloc", null, new TxtIcon(define.getBaseName()));
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException(e);
			}
		}
		mode.addTool(TOOL_ID_LINK, new OToolLink(), "MENU_NET_LINKS", "Reseau.Saisie.Arc", null, new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, true));
		mode.addUserTool(TOOL_ID_LINK);
		mode.addSeparator();
		mode.addUserTool(DefaultToolCreator.getDrawingCommentsID());
		mode.addUserTool(DefaultToolCreator.getDrawingToolsID());
	}

	/** The actions of the nets (computation), the flows, and the results shown by the flow models. */
	@Override
	protected void createActions() {
		super.createActions();
		QApplActionsCreator.createAction(this, _actionMap);
		ApplActionsCreator.createActionsDataPanel(_actionMap, "flows", "MENU_NET_FLOWS", "MENU_NET_FLOWS", null);
		_actionMap.addAction("displayca", new DocGrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", null, null) {
			@Override
			public void actionPerformed(Document doc, ActionEvent ae) {
				new OCmdShowSynthesisResults(getFrame(), doc).firstdo();
			}
		});
	}

	@Override
	public String[] getKeysExternalPanel() {
		return new String[] { PanelInfoZoom, PanelInfoAtt, PanelInfoFile, PanelInfoResultBank, PanelInfoCompute, "MENU_NET_FLOWS",
				"DLG_EDIT_TAB_PROFILE" };
	}

	/** The data tables also show the table of each type of component (keys: their data types). */
	@Override
	protected String[] getKeysTabbedPanelAllData() {
		List<String> keys = new ArrayList<>(Arrays.asList(getKeysTabbedPanel()));
		getComponentDefines().forEach(define -> keys.add(String.valueOf(define.getDataType())));
		return keys.toArray(String[]::new);
	}

	@Override
	protected String getKeyTitle(String key, ICvtTabbedablePanel panel) {
		return panel.getKeyTitle() != null ? panel.getKeyTitle() : key;
	}

	@Override
	protected JComponent createPanelInfo(String key) {
		if (key.matches("\\d+")) {
			LogTypeDefine define = LogTypeDefineFactory.getDefine(getMngType(), Integer.parseInt(key));
			return PanelEditLog.createInfoPanel(define.getTypeNameKey(), this, appl -> define.createTableModel(appl, getMngType()));
		}
		PanelEditLog panel = switch (key) {
		case "MENU_NET_FLOWS" -> new OPanelEditFlow(this);
		case "DLG_EDIT_TAB_PROFILE" -> new OPanelEditTabProfil(this);
		default -> null;
		};
		if (panel == null)
			return super.createPanelInfo(key);
		panel.init();
		return panel;
	}
}
