/*
 * Turns one selected state node into a sub-system group by supplying the hooks of
 * AbstractCmdGroupSubSytem. verifySelection admits a lone DToolState whose predecessors form a
 * connected sub-graph. createReport copies and pastes that node as a report shortcut at the node's
 * own position. cmdChgLinkSource builds a command that makes the shortcut a link's new source, and
 * organiseGroup sizes the group by how many graphics it holds. The hooks share state held by the
 * base class, such as _selGraph, _doc, _page, _graphics and _createdShortcut.
 */
package Risk.Cmd;

import Bool.Cmd.AbstractCmdGroupSubSytem;

import Cvt.Cmd.CmdChgLinkSource;
import Cvt.Cmd.Command;
import Cvt.Cmd.CopyPaste.CmdClipboardCopyTools;
import Cvt.Cmd.CopyPaste.CmdClipboardPaste;
import Cvt.Document;
import Cvt.Graphic.Group;
import Cvt.Graphic.NodeReport;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGroup;
import Cvt.Graphic.ToolLink;
import Cvt.Graphic.ToolNode;
import Cvt.Logical.LogLink;
import Cvt.Logical.LogNode;
import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Risk.Doc.DToolGlueSub;
import Risk.Doc.DToolState;

import Util.UniqFlag;

import com.draririo.grif.messages.GRIFMessages;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class DCmdGroupSubSytem extends AbstractCmdGroupSubSytem {

    /**
     * These are group heights for each size band, and each width is the height plus 10, so a small
     * group is 110 by 100.
     */
    private static final int SMALL_GROUP_SYS = 100;
    private static final int LIMIT_MEDIUM = 20;
    private static final int MEDIUM_GROUP_SYS = 150;
    private static final int LIMIT_BIG = 50;
    private static final int BIG_GROUP_SYS = 200;

    public DCmdGroupSubSytem(Document doc) {
        super(doc);
    }

    public DCmdGroupSubSytem(Document doc, ToolNode selGraph) {
        super(doc, selGraph);
    }

    /**
     * Check if the current selection may be a sub system
     *
     * @param msgs if the selection cannot be used to create a subsystem msgs are filled
     */
    @Override
    protected boolean verifySelection(GRIFMessages msgs) {
        // Only a single DToolState can become a sub-system, and the next two refusals reuse this
        // same message.
        if (!(_selGraph instanceof DToolState)) {
            msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
            return false;
        }

        DToolState toolState = (DToolState) _selGraph;

        // A state that already shows a node report is refused.
        if (toolState.withNodeReport()) {
            msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
            return false;
        }

        // A state already glued into a DToolGlueSub is already a sub-system, which is the glue
        // type createToolGlue returns.
        if (toolState.isInGlue() && toolState.getGlue() instanceof DToolGlueSub) { // subsystem already exists
            msgs.addError(ResCvt.getString("DLG_MSG_GROUP_SUB_SYSTEM_ONLY_ONE_STATE"));
            return false;
        }

        // A state with no predecessors is refused without adding any message, so msgs can stay
        // empty even though the result is false.
        if (toolState.getCountPrev() == 0) {
            return false;
        }

        // Predecessors are gathered in discovery order, with UniqFlag.get() passed as the
        // traversal flag.
        Set<ToolGraph> prevs = new LinkedHashSet<>();
        toolState.getAllPrevious(prevs, null, UniqFlag.get());

        // The state's outgoing link is the only entry passed as allowed to be missing when the
        // predecessor set is tested as a connected sub-graph.
        List<ToolGraph> allowedMissing = new ArrayList<>();
        allowedMissing.add(toolState.getOutGoingLink());
        if (!isSubGraph(prevs, allowedMissing)) {
            msgs.addError(ResCvt.getString("DLG_MSG_VIEW_NOT_CONNEX"));
            return false;
        }

        return true;
    }

    @Override
    protected Command createReport(ToolNode node) {
        // The position is read before copy and paste so that the shortcut can later be placed
        // exactly where the node stands.
        double xSelGraph = node.getX();
        double ySelGraph = node.getY();

        // COPY
        CmdClipboardCopyTools cmdCopy = new CmdClipboardCopyTools(_doc, node);
        // The node is copied to the clipboard first, and the paste below reads that clipboard.
        cmdCopy.firstdo();

        // PASTE
        CmdClipboardPaste cmdPaste = new CmdClipboardPaste(_doc);
        // The paste onto _page renumbers and renames automatically, and reuses an existing logical
        // when names conflict.
        cmdPaste.setAutoRenumAndRename(true);
        cmdPaste.setUsedExistingLogWhenConflictsName(true);
        cmdPaste.setCurrentPage(_page);
        cmdPaste.firstdo();

        // Create shortcut
        Logical srcLog = _doc.getMediator().getLogical(node);
        // The paste's map from source to destination logicals gives the logical created for the
        // node, and its graphic becomes the shortcut that observes the original node.
        Logical createdLog = cmdPaste.getSwitchMapLogSrcDst().get(srcLog);
        _createdShortcut = (ToolNode) _doc.getMediator().getGraph(createdLog);
        ((NodeReport) _createdShortcut).setObserved(node);
        _createdShortcut.setCoord(xSelGraph, ySelGraph);
        _createdShortcut.updateRessources(null);

        // Only the paste command is returned; the copy command is executed but not kept.
        return cmdPaste;
    }

    @Override
    protected Command cmdChgLinkSource(ToolLink toolLink, ToolNode createdShortcut) {
        // Builds, without executing it, a command that works on the logical link and logical node
        // behind the two graphics.
        LogLink logLink = (LogLink) _doc.getMediator().getLogical(toolLink);
        LogNode newSrcLogNode = (LogNode) _doc.getMediator().getLogical(createdShortcut);
        return new CmdChgLinkSource(_doc, logLink, newSrcLogNode);
    }

    @Override
    protected void organiseGroup(ToolGroup toolGroup) {
        toolGroup.setDisplayPage(true);
        // The band is chosen by the number of graphics: under 20 gives 110 by 100, 20 to 49 gives
        // 160 by 150, and 50 or more gives 210 by 200, so 35 graphics gives 160 by 150.
        if (_graphics.size() < 20) {
            toolGroup.setWidth(SMALL_GROUP_SYS + 10);
            toolGroup.setHeight(SMALL_GROUP_SYS);
        } else if (_graphics.size() < 50) {
            toolGroup.setWidth(MEDIUM_GROUP_SYS + 10);
            toolGroup.setHeight(MEDIUM_GROUP_SYS);
        } else {
            toolGroup.setWidth(BIG_GROUP_SYS + 10);
            toolGroup.setHeight(BIG_GROUP_SYS);
        }
    }

    @Override
    protected Command organisePage(Group group) {
        // The group's page is laid out at once, and the command is returned already executed.
        DCmdOrganisePage cmdOrganise = new DCmdOrganisePage(_doc);
        cmdOrganise.setCurrentPage(group);
        cmdOrganise.firstdo();
        return cmdOrganise;
    }

    @Override
    protected ToolGlue createToolGlue() {
        return new DToolGlueSub();
    }

}
