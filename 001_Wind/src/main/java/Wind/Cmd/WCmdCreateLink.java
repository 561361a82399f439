/*
 * Links an upstream node to a downstream node by creating a cable logical, as one undoable
 * command. firstdo runs four sub-commands in order: it creates the cable, attaches it to the
 * template's "Logicals" property, then sets the cable's upstream link and its downstream link.
 * Each sub-command is stored in an array so that undo and redo replay them together. After
 * firstdo, undo and redo alike, the page is recomputed through the GPS computer and then
 * refreshed.
 */
package Wind.Cmd;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Logical.FormatLogicals.FormatLogicals;
import Cvt.Logical.Logical;

import Wind.Doc.WDoc;
import Wind.Log.Cable.WLogCable;
import Wind.Log.Cable.WLogCableTemplate;
import Wind.Log.WLogNode;

public class WCmdCreateLink extends Command {

    /**
     * Holds the executed sub-commands in the order they ran. Only firstdo fills it.
     */
    private final CmdArray cmds;
    private final WLogCableTemplate template;
    private final WLogNode upStream;
    private final WLogNode downStream;

    public WCmdCreateLink(WDoc doc,
                          WLogCableTemplate template,
                          WLogNode upStream,
                          WLogNode downStream) {
        super(doc);
        cmds = new CmdArray(doc);
        this.template = template;
        this.upStream = upStream;
        this.downStream = downStream;
    }

    @Override
    public void firstdo() {
        final Logical logCable = new WLogCable();

        // new log cable
        CmdCreateLogForm cmd = new CmdCreateLogForm(_doc, logCable);
        cmd.firstdo();
        // Each sub-command is executed first and only then added, so the array order matches the
        // execution order.
        cmds.add(cmd);

        // add log cable to template
        CmdAttachLogToTemplate cmdAttachLogToTemplate = new CmdAttachLogToTemplate(_doc, (Logical) template, "Logicals", logCable, "template");
        cmdAttachLogToTemplate.firstdo();
        cmds.add(cmdAttachLogToTemplate);

        // set upstream
        CmdLogModifierFLLink cmdSetUpstream = new CmdLogModifierFLLink(_doc, logCable, "upstream",
                new FormatLogicals(upStream.getLogical().getExport()));
        cmdSetUpstream.firstdo();
        assert !cmdSetUpstream.isFailed() : "cable piker add source failed";
        cmds.add(cmdSetUpstream);

        // set downstream
        CmdLogModifierFLLink cmdSetDownStream = new CmdLogModifierFLLink(_doc, logCable, "downstream",
                new FormatLogicals(downStream.getLogical().getExport()));
        cmdSetDownStream.firstdo();
        assert !cmdSetDownStream.isFailed() : "cable piker add destination failed";
        cmds.add(cmdSetDownStream);

        // recompute and refresh
        ((WDoc)_doc).getGPSComputer().reComputeAll(_page, true, false);
        refresh();
    }

    @Override
    public void undo() {
        cmds.undo();

        // recompute and refresh
        ((WDoc)_doc).getGPSComputer().reComputeAll(_page, true, false);
        refresh();
    }

    @Override
    public void redo() {
        cmds.redo();

        // recompute and refresh
        ((WDoc)_doc).getGPSComputer().reComputeAll(_page, true, false);
        refresh();
    }

    @Override
    public boolean isUndoable() { return true; }
}
