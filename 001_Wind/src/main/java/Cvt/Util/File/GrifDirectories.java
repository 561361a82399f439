package Cvt.Util.File;

import java.io.File;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Directories of the application: the installation (system property "grif.install.dir", else the
 * directory of the application's code) and the home of each module for the user (system property
 * "grif.user.home", else ".grif" in the user's home).
 */
public final class GrifDirectories {

    private GrifDirectories() {
    }

    /** @return the installation directory */
    public static File getGRIFInstallDir() {
        String dir = System.getProperty("grif.install.dir");
        if (dir != null) {
            return new File(dir);
        }
        try {
            File code = new File(GrifDirectories.class.getProtectionDomain().getCodeSource().getLocation().toURI());
            return code.getParentFile();
        } catch (URISyntaxException | SecurityException | NullPointerException e) {
            return new File(System.getProperty("user.dir"));
        }
    }

    /** @return the directory of the programs and settings installed (bin) */
    public static File getGRIFBinDir() {
        return new File(getGRIFInstallDir(), "bin");
    }

    /** @return the directory of the files of the modules (their settings, UI, engines) */
    public static String getModuleExecutionPath() {
        return getGRIFBinDir().getAbsolutePath();
    }

    /** @return the directory of the files of the module for the user (created if needed) */
    public static File getModuleHomeForUser(String moduleID) {
        String home = System.getProperty("grif.user.home", System.getProperty("user.home") + File.separator + ".grif");
        File dir = new File(home, moduleID);
        dir.mkdirs();
        return dir;
    }

    /** @return the directory of the settings of a plugin for the user (created if needed) */
    public static File getPluginUserDir(String pluginID) {
        File dir = new File(getModuleHomeForUser("Plugins"), pluginID);
        dir.mkdirs();
        return dir;
    }

    /** @return the directory of the templates of the user for the module */
    public static File getUserTemplateDir(String moduleID) {
        return new File(getModuleHomeForUser(moduleID), "Templates");
    }

    /** @return the directory of the templates installed */
    public static File getBuiltInTemplateDir() {
        return new File(getGRIFInstallDir(), "Templates");
    }

    /** @return the file of the checksums of the installation */
    public static File getChecksumsFile() {
        return new File(getGRIFBinDir(), "checksums.xml");
    }

    /** @return the rules of the verification of the checksums */
    public static File getChecksumsProperties() {
        return new File(getGRIFBinDir(), "checksums.properties");
    }

    /**
     * @return the documents with this extension in the directory, sorted by name (empty if none)
     */
    public static List<File> getDocFiles(File dir, String docExtension) {
        File[] files = dir == null ? null : dir.listFiles(f -> f.isFile() && f.getName().toLowerCase().endsWith("." + docExtension.toLowerCase()));
        List<File> res = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            res.addAll(Arrays.asList(files));
        }
        return res;
    }

    /**
     * @return the default template of the directory: "default" with the extension if present, else
     * its first document, null if it holds none
     */
    public static File getTotalDefaultTemplate(File templateDir, String docExtension) {
        File def = new File(templateDir, "default." + docExtension);
        if (def.isFile()) {
            return def;
        }
        List<File> docs = getDocFiles(templateDir, docExtension);
        return docs.isEmpty() ? null : docs.get(0);
    }
}
