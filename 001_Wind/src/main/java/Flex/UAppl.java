package Flex;

import Cvt.Appl;
import Cvt.Util.File.GrifDirectories;

import Petro.OApplOptionsCreator;

import Util.Logging.Loggeur;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

/**
 * The flexible flow-model module, as installed in an application.
 */
public final class UAppl {

	private UAppl() {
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
