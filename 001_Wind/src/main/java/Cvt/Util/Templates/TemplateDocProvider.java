package Cvt.Util.Templates;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Import.DocumentProvider;
import Cvt.Res.ResCvt;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;

/**
 * Reads the template documents.
 */
public final class TemplateDocProvider {

    private static final TemplateDocProvider __instance = new TemplateDocProvider();

    private TemplateDocProvider() {
    }

    public static TemplateDocProvider getInstance() {
        return __instance;
    }

    /**
     * @return the template document of this file (read with the problems in msgs), null if it
     * cannot be read
     */
    public Document getDoc(GRIFMessages msgs, String templatePath) {
        File file = new File(templatePath);
        if (!file.isFile()) {
            msgs.addError(ResCvt.msgFormat("DLG_MSG_TEMPLATE_NO_TEMPLATE_FOUND_MF", templatePath));
            return null;
        }
        return Appl.getAppl().readDocument(file, DocumentProvider.DEFAULT_IMPORT_FLAG, msgs, false);
    }
}
