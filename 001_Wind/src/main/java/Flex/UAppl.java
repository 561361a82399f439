package Flex;

import Cvt.Appl;
import Cvt.ApplFrame;
import Cvt.Res.Icon.ToolLinkIcon;
import Cvt.Res.ResCvt;
import Cvt.ToolsMode.ToolsMode;
import Cvt.Util.File.GrifDirectories;

import Flex.Computation.UMocaEngineManager;
import Flex.Export.Strategy.UExpLogBlocCustomProcessInput;
import Flex.Export.Strategy.UExpLogBlocCustomProcessOutput;
import Flex.Export.UExportPetri12;

import Petro.Doc.OToolLink;
import Petro.Doc.PetroDoc;
import Petro.Export.Blocs.OExpLogBlocInput;
import Petro.Export.Blocs.OExpLogBlocOutput;
import Petro.Export.OComponentExportPetri12.ExportMode;
import Petro.Export.OExportPetri12;
import Petro.Export.Strategy.StrategyFactory;
import Petro.OAppl;
import Petro.OApplOptionsCreator;
import Petro.WithPetri12Exporter;

import Util.Appl.Option.OptionsToolsInterface;
import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The flexible flow program (Flex): flow models whose equipments are generic connectors defined by
 * Petri12 prototypes.
 */
public class UAppl extends OAppl implements WithPetri12Exporter {

	public UAppl() {
		defineExporter();
	}

	public static void main(String[] args) {
		run(new UAppl(), args);
	}

	@Override
	public String getID() {
		return PetroDoc.FLEX_APPL_ID;
	}

	@Override
	public int getModuleHaspID() {
		return 27;
	}

	@Override
	public String getApplName() {
		return ResCvt.getString("DLG_TITLE_FLEX");
	}

	@Override
	protected int getMngType() {
		return 13;
	}

	/** The flexible models are computed by their Monte Carlo engine manager. */
	@Override
	protected void createComputeManager() {
		super.createComputeManager();
		_computeManager.addEngineManager(new UMocaEngineManager());
	}

	/** The components of the flexible models, then the link. */
	@Override
	protected void fillModes(ToolsMode mode) {
		UApplToolsModeCreator.fillModesProcess(mode);
		mode.addTool(TOOL_ID_LINK, new OToolLink(), "MENU_NET_LINKS", "Reseau.Saisie.Arc", null,
				new ToolLinkIcon(ApplFrame.getToolModeSize(), ApplFrame.getToolModeSize(), false, true));
	}

	@Override
	public OExportPetri12 createPetri12Exporter(PetroDoc docSrc, OptionsToolsInterface computeOpts, boolean exportToPetriFile,
			boolean simulMode, boolean verifyMode) {
		return new UExportPetri12(docSrc, computeOpts, exportToPetriFile, simulMode, verifyMode);
	}

	/** The process inputs and outputs are exported by the strategies of the flexible models. */
	@Override
	public void defineExporter() {
		StrategyFactory.getInstance().register(OExpLogBlocInput.class, ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessInput());
		StrategyFactory.getInstance().register(OExpLogBlocOutput.class, ExportMode.PROC_PROCESS, new UExpLogBlocCustomProcessOutput());
	}

	/**
	 * Copies the prototype models installed with the program for the module (folder
	 * Models/moduleId of the installation) into the models folder of the application for the
	 * user, where the options "Path" of the prototypes point; a newer or missing model is copied.
	 */
	public static void installModels(Appl appl, String moduleId) {
		File[] models = new File(new File(GrifDirectories.getGRIFInstallDir(), "Models"), moduleId)
				.listFiles(File::isFile);
		if (models == null) {
			return;
		}
		File dstDir = OApplOptionsCreator.getModelsDir(appl);
		dstDir.mkdirs();
		for (File model : models) {
			File dst = new File(dstDir, model.getName());
			if (dst.exists() && dst.lastModified() >= model.lastModified()) {
				continue;
			}
			try {
				Files.copy(model.toPath(), dst.toPath(), StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES);
			} catch (IOException e) {
				Loggeur.log(e);
			}
		}
	}
}
