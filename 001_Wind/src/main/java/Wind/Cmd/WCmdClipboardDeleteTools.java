/*
 * Clipboard deletion of graphic tools whose refresh, in place of the base one, recomputes
 * everything on the command's page through the document's GPS computer.
 */
package Wind.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.ToolGraph;

import Wind.Doc.WDoc;

import java.util.Collection;

public class WCmdClipboardDeleteTools extends CmdClipboardDeleteTools {

    public WCmdClipboardDeleteTools(Document doc, ToolGraph... tgs) {
        super(doc, tgs);
    }

    public WCmdClipboardDeleteTools(Document doc, Collection<? extends ToolGraph> tgs) {
        super(doc, tgs);
    }

    @Override
    protected void refresh() {
        WDoc doc = (WDoc) getDoc();
        doc.getGPSComputer().reComputeAll(_page, true, true);
    }
}
