/*
 * Deletes, on the given pages, each tool group whose group holds nothing, working from nested
 * groups outward. For each page it gathers the tool groups, runs a child command over their inner
 * groups, then deletes the empty groups at this level. Every delete and every child command that
 * had an effect is kept in one CmdArray, so undo and redo replay them together.
 */
package Cvt.Cmd;

import Cvt.Cmd.CopyPaste.CmdClipboardDelete;
import Cvt.Cmd.CopyPaste.CmdClipboardDeleteTools;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

public class CmdDeleteEmptyGroups extends Command {

    private final CmdArray _cmds;

    private final List<Page> _pages;

    public CmdDeleteEmptyGroups(Document doc, List<Page> pages) {
        super(doc);
        _cmds = new CmdArray(doc);
        _pages = pages;
    }

    public CmdDeleteEmptyGroups(Document doc) {
        this(doc, doc.getPages());
    }

    @Override
    public void firstdo() {

        for (Page page : _pages) {
            // A HashSet keeps each tool group once; pages without any are skipped below.
            Set<ToolGroup> groups = new HashSet<ToolGroup>();

            for (ToolGraph grf : page) {
                if (grf instanceof ToolGroup) {
                    groups.add((ToolGroup) grf);
                }
            }

            if (groups.isEmpty()) {
                continue;
            }

            // process sub groups
            CmdDeleteEmptyGroups cmd = new CmdDeleteEmptyGroups(getDoc(),
                    groups.stream().map(e -> e.getGroup()).collect(Collectors.toList()));
            // Inner groups are processed before this level's emptiness check, so their deletions
            // run first.
            cmd.firstdo();
            if (!cmd.withoutEffect) {
                _cmds.add(cmd);
            }

            // process this level if needed
            for (ToolGroup toolGrp : groups) {
                Group grp = toolGrp.getGroup();
                if (grp.isEmpty()) {
                    CmdClipboardDelete cmdDelete = new CmdClipboardDeleteTools(getDoc(), toolGrp);
                    cmdDelete.firstdo();
                    _cmds.add(cmdDelete);
                }
            }
        }

    }

    @Override
    public void undo() {
        // Undo and redo go through the recorded commands in CmdArray.
        _cmds.undo();
    }

    @Override
    public void redo() {
        _cmds.redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

}
