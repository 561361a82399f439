package Cvt.Util;

import Cvt.Launcher.GRIFFileExtension;
import Cvt.Util.File.GrifDirectories;

import java.io.File;
import java.util.Set;
import java.util.TreeSet;

/**
 * Files installed with the application that its settings refer to.
 */
public final class FileIniUtils {

    private FileIniUtils() {
    }

    /**
     * @param withSubDirs also looks in the sub directories
     * @return the example documents installed for the module (directory Examples/module of the
     * installation), sorted
     */
    public static Set<File> getExamplesFiles(boolean withSubDirs, String moduleID) {
        Set<File> res = new TreeSet<>();
        collect(new File(new File(GrifDirectories.getGRIFInstallDir(), "Examples"), moduleID), "." + GRIFFileExtension.getMainExtension(moduleID), withSubDirs, res);
        return res;
    }

    private static void collect(File dir, String ext, boolean withSubDirs, Set<File> res) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.isDirectory()) {
                if (withSubDirs) {
                    collect(f, ext, true, res);
                }
            } else if (f.getName().toLowerCase().endsWith(ext.toLowerCase())) {
                res.add(f);
            }
        }
    }
}
