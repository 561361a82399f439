package Cvt.Util.Templates;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;
import Cvt.Launcher.GRIFFileExtension;
import Cvt.Res.ResCvt;
import Cvt.Util.File.GrifDirectories;

import Util.Logging.Loggeur;
import Util.Swing.CvtOptionPane;

import java.io.File;
import java.util.List;

/**
 * Saves the document of the selected graphics as a template of the user, under a name asked.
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
        String name = (String) CvtOptionPane.showInputDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("DLG_DUPLICATE_ENTER_NEW_NAME"),
                _selection.get(0).toString());
        if (name == null || name.isBlank()) {
            return;
        }
        File dir = GrifDirectories.getUserTemplateDir(_doc.getAppl().getID());
        dir.mkdirs();
        File file = new File(dir, name.trim() + "." + GRIFFileExtension.getMainExtension(_doc.getAppl().getID()));
        try {
            _doc.writeDocument(file);
        } catch (Exception e) {
            Loggeur.log(e);
            CvtOptionPane.showErrorDialog(_doc.getAppl().getCurrentModal(), e.getMessage());
        }
    }
}
