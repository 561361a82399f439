package Petro;

import Cvt.Appl;
import Cvt.Option.OptionItem;
import Cvt.Option.OptionItemPath;
import Cvt.Option.OptionManager;
import Cvt.Option.OptionsTools;
import Cvt.Option.Profilers.PathProfiler;
import Cvt.Util.File.GrifDirectories;

import Util.File.DocFileFilter;

import java.io.File;

/**
 * Options of the flow models shared by the applications that hold them.
 */
public final class OApplOptionsCreator {

	/** How the dates of a result timeline are shown: from the start of the mission, or as dates. */
	public enum TimelineVal {
		RELATIF, ABSOLU
	}

	/** Prototypes of the generic resources (their document option "Path"/key). */
	private static final String[] PROTOS_RES_GEN = { "Generic", "CCF" };
	/** Prototypes of the process equipments. */
	private static final String[] PROTOS_PROCESS = { "Rampup", "RotatingMachine" };

	private OApplOptionsCreator() {
	}

	/** Folder of the prototype models of the application for the user (see Flex.UAppl.installModels). */
	public static File getModelsDir(Appl appl) {
		return new File(GrifDirectories.getModuleHomeForUser(appl.getID()), "Models");
	}

	/**
	 * Defines the document options "Path"/key of the Petri prototypes of the generic resources and,
	 * withProcess, of the process equipments; each defaults to the model installed for the user.
	 */
	public static void optProtoPathsResGen(OptionManager optionManager, OptionsTools docOptTools, Appl appl, boolean withProcess) {
		addProtoPaths(optionManager, docOptTools, appl, PROTOS_RES_GEN);
		if (withProcess) {
			addProtoPaths(optionManager, docOptTools, appl, PROTOS_PROCESS);
		}
	}

	private static void addProtoPaths(OptionManager optionManager, OptionsTools docOptTools, Appl appl, String[] keys) {
		DocFileFilter filter = new DocFileFilter("*.jpp");
		for (String key : keys) {
			docOptTools.addOptionToolsProfiler("Path", key, new PathProfiler());
			String label = "OPTION_PROTO_" + key.toUpperCase();
			OptionItem opt = new OptionItemPath("OPTION_TAB_116_PROTOTYPES", 2, label, "Path", key, filter);
			opt.setDocDescriptionKey(label + "_TIP");
			optionManager.addOption(opt, new File(getModelsDir(appl), key + ".jpp").getPath(), true);
		}
	}
}
