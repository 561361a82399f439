package Cvt.Util.Templates.Tree;

import Cvt.Appl;
import Cvt.Launcher.GRIFFileExtension;

import java.io.File;

/**
 * Tells which files of the template directories are templates of the application.
 */
public class TemplateDocReader {

    /** @return the filter of the template files ("*.ext;*.ext2") */
    public String getFileFilter(Appl appl) {
        return appl.getOpenSuffix();
    }

    public boolean isTemplate(File file, Appl appl) {
        return file.isFile() && GRIFFileExtension.matchFilter(file, getFileFilter(appl));
    }
}
