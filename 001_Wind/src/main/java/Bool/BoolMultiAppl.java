package Bool;

import Bool.Import.CmdImportFile;

import Cvt.Appl;

import Cvt.Action.ContextualActionsManager;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResIcon;
import Cvt.Util.Templates.DefaultTemplateTreeFactory;
import Cvt.View;

import ETree.EAppl;
import ETree.EApplOptionsCreator;

import Risk.DAppl;
import Risk.DApplOptionsCreator;

import SIL.SAppl;

import TalveVel.BAppl;
import TalveVel.BApplOptionsCreator;

import Torsalio.RAppl;

import Tree.TAppl;
import Tree.TApplOptionsCreator;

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
 * Base of the applications whose documents mix the boolean models: each page shows one model
 * (fault tree, SIL, blocks, network, event tree, risks), and the files of the models can be
 * imported into the document.
 */
public abstract class BoolMultiAppl extends ApplAralia {

	/** Module of the pages of each model, by type of data manager. */
	private static final Map<Integer, String> MODULES = new TreeMap<>(Map.of(1, "Tree", 2, "SIL", 3, "TalveVel", 4, "Torsalio", 10, "ETree", 12, "Risk"));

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
		_resBundlesStringPaths.addAll(List.of("SIL.SILStringResources", "ETree.ETreeStringResources", "Risk.RiskStringResources",
				"TalveVel.TalveVelStringResources"));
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

	/** The tables of the models. */
	@Override
	protected JComponent createPanelInfo(String key) {
		List<BiFunction<String, Appl, JPanel>> creators = List.of(TAppl::createTApplSpecifPanelInfo, SAppl::createSApplSpecifPanelInfo,
				BAppl::createBApplSpecifPanelInfo, RAppl::createRApplSpecifPanelInfo, EAppl::createEApplSpecifPanelInfo,
				DAppl::createDApplSpecifPanelInfo);
		for (BiFunction<String, Appl, JPanel> creator : creators) {
			JPanel panel = creator.apply(key, this);
			if (panel != null) {
				return panel;
			}
		}
		return super.createPanelInfo(key);
	}

	@Override
	protected String[] getSpecificKeysPanel(boolean external) {
		Set<String> keys = new LinkedHashSet<>(List.of(TAppl.PanelInfoGates, TAppl.PanelInfoEvents));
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
	}

	@Override
	public DefaultTemplateTreeFactory getTemplateTreeFactoryImpl() {
		return new BoolMultiTemplateTreeFactory();
	}
}
