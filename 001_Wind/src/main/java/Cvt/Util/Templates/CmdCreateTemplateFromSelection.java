/*
 * Saves the selected graphics of the current page as a new user template file. firstdo checks the
 * selection and the save permission, then asks for a name. It then writes a temporary document,
 * built by createTemplate, into the application's user template directory. The command marks
 * itself without effect before any early return.
 */
package Cvt.Util.Templates;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import com.draririo.grif.messages.GRIFMessages;

import java.io.File;
import java.util.List;

/**
 * Saves the selected graphics, with their logicals, as a template of the user, under a name asked.
 * As the Save of the document, it is refused when the licence forbids saving the document.
 */
public class CmdCreateTemplateFromSelection extends CmdWithoutUndo {

    private List<ToolGraph> _selection;

    public CmdCreateTemplateFromSelection(Document doc) {
        super(doc);
    }

    public void setSelected(List<ToolGraph> selection) {
        _selection = selection;
    }

    @Override
    public void firstdo() {
        withoutEffect = true;
        if (_selection == null || _selection.isEmpty()) {
            return;
        }
        GRIFMessages msgs = new GRIFMessages();
        if (_doc.isSavingForbidden(msgs)) {
            GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), msgs);
            return;
        }
        String name = CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                _selection.get(0).toString());
        // Cancel gives null and a blank name is refused; otherwise the name is trimmed and given
        // the main extension, so " Valve " becomes "Valve" plus that extension.
        if (name == null || name.isBlank()) {
            return;
        }
        File dir = GrifDirectories.getUserTemplateDir(_doc.getAppl().getID());
        // The user template directory may not exist yet, so it is created before the write.
        dir.mkdirs();
        File file = new File(dir, name.trim() + "." + GRIFFileExtension.getMainExtension(_doc.getAppl().getID()));
        try {
            createTemplate().writeDocument(file);
        } catch (Exception e) {
            Loggeur.log(e);
            CvtOptionPane.showErrorDialog(_doc.getAppl().getCurrentModal(), e.getMessage());
        }
    }

    /** A new document holding, on a page like the current one, copies of the selection. */
    private Document createTemplate() {
        Document template = _doc.getAppl().createDocumentTmp(_doc.getClass());
        Page page = template.getCurrentPage();
        // The page settings are copied first, so the pasted graphics land on a page of the same
        // name, size and types.
        page.setName(_page.getName());
        page.setSize(_page.getSize());
        page.setMngType(_page.getMngType());
        page.setPageType(_page.getPageType());
        CmdClipboardPaste paste = CmdClipboardPaste.ofGraphs(template, _doc, _page, _selection);
        paste.setUsedExistingLogWhenConflictsName(true);
        paste.firstdo();
        return template;
    }
}
