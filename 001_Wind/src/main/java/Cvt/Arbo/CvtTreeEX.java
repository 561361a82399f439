/*
 * Shows a document's pages, groups and graphs as a tree and turns tree gestures into document
 * commands. The selection listener keeps the document's current page and displayed graph in step
 * with what the user picks. Popup actions create groups and pages, rename pages, edit graph
 * properties and search, and their enablement is recomputed from the selection. Deletion and
 * drag-and-drop turn the selection into page-list or graph-move commands. Each command is run once
 * with firstdo and then registered on the document's undo stack. A drag flag shared between the
 * transfer handler and the selection listener stops drags from switching pages.
 */
package Cvt.Arbo;

import Cvt.Action.DocGrifAbstractAction;
import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.Group.BoxSearchGroup;
import Cvt.Cmd.CmdArray;
import Cvt.Cmd.CmdCreateGroupEmpty;
import Cvt.Cmd.CmdPageAdministrator;
import Cvt.Cmd.CmdPageChange;
import Cvt.Cmd.CmdPageRename;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Graphic.GraphManager;
import Cvt.Graphic.Group;
import Cvt.Graphic.Page;
import Cvt.Graphic.ToolGlue;
import Cvt.Graphic.ToolGraph;
import Cvt.Graphic.ToolGraphsTransferable;
import Cvt.Graphic.ToolGroup;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.CvtEventQueue;
import Util.Swing.CvtOptionPane;
import Util.Swing.CvtTransferHandler;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DropMode;
import javax.swing.JComponent;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.TransferHandler;
import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreePath;

/**
 * The constructor only stores the application; the selection listener and drag-and-drop support
 * are installed by init, so init has to run before the tree reacts to anything.
 */
public class CvtTreeEX extends CvtTree {
    /**
     * Source of the current document, the main frame, the page list, the options and graph
     * display; it is read on every use.
     */
    private Appl _appl;

    /**
     * Asks the application each time, so the result follows whichever document is current and can
     * be null, which rename and delete check for.
     */
    protected final Document getDoc() {
        return _appl.getDocument();
    }

    public CvtTreeEX(TreeModel model, Appl appl) {
        super(model);
        _appl = appl;
    }

    @Override
    public void init() {
        // Base initialisation runs first so the root settings, listener and transfer handler below
        // are applied on top of it.
        super.init();
        setRootVisible(true);
        setShowsRootHandles(true);
        this.addTreeSelectionListener(new CvtTreeSelListener());
        initDnd();
    }

    // ACTION ////////////////////////////////

    protected final static String ACTION_CREATE_GRP = "ACTION_CREATE_GRP";
    /**
     * Keys into _actionsMap; the delete and search actions are stored under the literal keys
     * "ACTION_DEL" and "search".
     */
    protected final static String ACTION_CREATE_PAGE = "ACTION_CREATE_PAGE";
    protected final static String ACTION_RENAME = "ACTION_RENAME";
    protected final static String ACTION_EDIT = "ACTION_EDIT";

    @Override
    @SuppressWarnings("serial")
    protected void createAction() {
        super.createAction();
        _actionsMap.put(ACTION_CREATE_GRP, new GrifAbstractAction("DLG_GROUP_NEW_GRP",ResIcon.getIcon("NEW_GROUP")) {
            @Override
            public void actionPerformed(ActionEvent e) {

                // Same pattern as every command here: execute it once with firstdo, then hand it
                // to the document so it can be undone.
                CmdCreateGroupEmpty cmd = new CmdCreateGroupEmpty(CvtTreeEX.this.getDoc());
                cmd.firstdo();
                CvtTreeEX.this.getDoc().addCommandUndo(cmd);
            }
        });

        _actionsMap.put(ACTION_CREATE_PAGE, new GrifAbstractAction("MENU_TOOLS_PAGE_NEW",ResIcon.getIcon("NEW_PAGE")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtTreeEX.this.getDoc().selectedPageNew(true);
            }
        });
        _actionsMap.put(ACTION_RENAME, new GrifAbstractAction("DLG_PAGE_RENAME") {
            @Override
            public void actionPerformed(ActionEvent e) {
                Document doc = CvtTreeEX.this.getDoc();
                // With no document there is nothing to rename.
                if (doc == null) {
                    return;
                }
                List<CvtTreeNode> nodes = CvtTreeEX.this.getSelectedNodes();
                // Renaming only runs for a selection of exactly one node, and only when that node
                // is a Page; anything else is silently ignored.
                if (nodes.size() != 1) {
                    return;
                }
                CvtTreeNode selNode = nodes.get(0);
                if (selNode instanceof Page) {
                    Page pg = (Page) selNode;
                    CmdPageRename cmd = new CmdPageRename(doc, pg, null, CvtTreeEX.this);
                    cmd.firstdo();
                    CvtTreeEX.this.getDoc().addCommandUndo(cmd);
                }
            }
        });
        _actionsMap.put(ACTION_EDIT, new GrifAbstractAction("MENU_EDIT_PROPERTY",ResIcon.getIcon("Global.Edit")) {
            @Override
            public void actionPerformed(ActionEvent e) {
                CvtTreeEX.this.editSelection();
            }
        });

        // Search is bound to Ctrl+F and opens a modal search box owned by the application frame.
        _actionsMap.put("search", new DocGrifAbstractAction("GLOBAL_FIND", null, KeyStroke.getKeyStroke(KeyEvent.VK_F, KeyEvent.CTRL_DOWN_MASK)) {

            @Override
            public void actionPerformed(Document doc, ActionEvent ae) {
                BoxSearchGroup box=BoxSearchGroup.getBox(_appl.getFrame(), _appl); 
                box.DoModal();
            }
        });

    }

    @Override
    protected void updateAction() {
        // The base class sets its own actions first; these lines then override enablement for the
        // actions added here.
        super.updateAction();

        List<CvtTreeNode> nodes = getSelectedNodes();
        int nodesSize = nodes.size();

        // Short-circuit order matters: nodes.get(0) in the lines below is only reached once the
        // size has been checked as 1, so an empty selection cannot raise an index error.
        _actionsMap.get("ACTION_DEL").setEnabled(canModifyModel() && (nodesSize >= 1));
        // Because Group is a Page subtype, a selected group also enables group creation.
        _actionsMap.get(ACTION_CREATE_GRP).setEnabled(canModifyModel() && (nodesSize == 1)
                && (nodes.get(0) instanceof Page));
        _actionsMap.get(ACTION_CREATE_PAGE).setEnabled(canModifyModel() && (nodesSize == 1)
                && (nodes.get(0) instanceof GraphManager));
        _actionsMap.get(ACTION_RENAME).setEnabled(canModifyModel() && (nodesSize == 1) && (nodes.get(0) instanceof Page));
        _actionsMap.get(ACTION_EDIT).setEnabled(canModifyModel() && (nodesSize == 1) && (nodes.get(0) instanceof ToolGraph));
    }

    @Override
    protected boolean canModifyModel() {
        // Assumes the model is a GraphicalTreeModel; a missing model means nothing can be
        // modified.
        GraphicalTreeModel model = (GraphicalTreeModel) getModel();
        if (model == null) {
            return false;
        }
        Document doc = model.getDocument();
        if (doc == null || doc.isReadOnly()) {
            return false;
        }
        // Editing needs a writable document, the application in create mode and whatever the base
        // class requires, all at once.
        return doc.getAppl().getCurrentMode().isCreateMode() && super.canModifyModel();
    }

    // EVENT SELECTION //////////////////////
    private boolean _activateSelListener = true;

    protected void setActivateSelListener(boolean active) {
        _activateSelListener = active;
    }

    class CvtTreeSelListener implements TreeSelectionListener {

        @Override
        public void valueChanged(TreeSelectionEvent e) {
            // The whole handler is skipped while the flag is off.
            if (_activateSelListener) {
                Object node = e.getPath().getLastPathComponent();
                // Only newly added paths are handled; deselections leave the document untouched.
                if (e.isAddedPath()) {
                    // While a drag is being checked (_dragActive), selecting a graph neither
                    // displays it nor touches the selection.
                    if (node instanceof ToolGraph && !_dragActive) {
                        _appl.displayGraphical((ToolGraph) node, "graphTree");

                        // The path is rebuilt from the model so it matches the node's real
                        // position from the root.
                        TreePath path = new TreePath(getModel().getPathToRoot((ToolGraph) node));

                        // keep the selection only if all selected nodes are graphs
                        boolean add = true;
                        // For example, if the selection holds a page and a graph, add is false and
                        // the selection is replaced by the graph alone; if every selected node is
                        // a graph, the graph is added to them.
                        for (TreePath selectedPath : getSelectionModel().getSelectionPaths()) {
                            if (!(selectedPath.getLastPathComponent() instanceof ToolGraph)) {
                                add = false;
                                break;
                            }
                        }
                        // The previous flag value is saved and restored in finally, so an
                        // exception cannot leave the listener switched off.
                        boolean old = _activateSelListener;
                        _activateSelListener = false;
                        try {
                            if (add) {
                                getSelectionModel().addSelectionPath(path);
                            } else {
                                getSelectionModel().setSelectionPath(path);
                            }
                        } finally {
                            _activateSelListener = old;
                        }
                    } else if (node instanceof Page && !_dragActive) {
                        // The selection on the page being left is cleared before switching.
                        Page current = getDoc().getCurrentPage();
                        getDoc().getGraphicManager().clearSelectionPage(current);
                        boolean changed = getDoc().setCurrentPage((Page) node, true);

                        // setCurrentPage returns false when the switch did not happen; the tree is
                        // then put back on the real current page. The listener handles that
                        // reselection again, but it stops there because the node then equals the
                        // current page.
                        if (!changed && (current != node)) { // current page was not changed: reselect it
                            TreePath path = new TreePath(getModel().getPathToRoot(current));
                            getSelectionModel().setSelectionPath(path);
                        }
                    } else if (node instanceof Document && !_dragActive) {
                        // Selecting the document root makes the first page of the application's
                        // page list current, so that list must not be empty.
                        Page current = getDoc().getCurrentPage();
                        getDoc().getGraphicManager().clearSelectionPage(current);
                        getDoc().setCurrentPage((Page) _appl.getPages().getElementAt(0));
                    }
                }
            }
        }
    }

    @Override
    protected void fillPopup(JPopupMenu popup) {
        // Menu items appear after the base items in this order; each stays in sync with the
        // enablement set in updateAction.
        super.fillPopup(popup);
        popup.add(_actionsMap.get(ACTION_CREATE_PAGE));
        popup.add(_actionsMap.get("search"));
        popup.add(_actionsMap.get(ACTION_CREATE_GRP));
        popup.add(_actionsMap.get(ACTION_RENAME));
        popup.add(_actionsMap.get("ACTION_DEL"));
        popup.add(_actionsMap.get(ACTION_EDIT));
    }

    @Override
    protected void editSelection() {
        // Only a single selected node can be edited, so the loop below runs at most once.
        List<CvtTreeNode> nodes = getSelectedNodes();
        if (nodes.size() != 1) {
            return;
        }
        if (canModifyModel() && (nodes.get(0) instanceof ToolGraph)) {
            for (CvtTreeNode node : nodes) {
                ((ToolGraph) node).setProperties();
            }
        }
    }

    @Override
    protected void deleteSelection() {
        Document doc = getDoc();
        if (doc == null) {
            return;
        }

        // The graphic selection is cleared and the current page repainted before anything else,
        // even when no node turns out to be selected.
        doc.getGraphicManager().clearAllSelection();
        doc.getAppl().getView().addClipArea(doc.getCurrentPage().getBoundsOfPage(true));
        doc.getAppl().getView().updateView();

        List<CvtTreeNode> nodes = getSelectedNodes();
        if (nodes.isEmpty()) {
            return;
        }

        // allPages gathers every selected Page, groups included; topPages keeps only those with no
        // selected ancestor page. For example, selecting page P and a group G inside it leaves
        // topPages = [P], since deleting P already covers G.
        List<Page> allPages = new ArrayList<>();
        List<Page> topPages = new ArrayList<>();
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof Page) {
                allPages.add((Page) cvtTreeNode);
            }
        }
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof Page) {
                Page possibleTopPg = (Page) cvtTreeNode;
                boolean parentFound = false;
                for (Page page : allPages) {
                    if (page != cvtTreeNode && page.isParentPageOf(possibleTopPg)) {
                        parentFound = true;
                        break;
                    }
                }
                if (!parentFound) {
                    topPages.add(possibleTopPg);
                }
            }
        }
        // Groups are not counted as document pages. If the plain pages to delete are as many as
        // the document has, for example 2 of 2, nothing is deleted and a message is shown.
        Set<Page> truePages = new HashSet<>();
        for (Page page : topPages) {
            if (page instanceof Group) {
                continue;
            }
            truePages.add(page);
        }
        if (truePages.size() >= doc.getPages().size()) {
            CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT"));
            return;
        }

        // A selected graph is kept only if its parent page is neither a top page nor inside one,
        // since deleting that page removes it anyway. Graphs are grouped per parent page, and
        // graphs glued to a selected ToolGlue go with it.
        Map<Page, List<ToolGraph>> pertinentGraph = new HashMap<>();
        for (CvtTreeNode cvtTreeNode : nodes) {
            if (cvtTreeNode instanceof ToolGraph) {
                ToolGraph tg = (ToolGraph) cvtTreeNode;
                Page parentPage = tg.getParentPage();
                boolean inTopSelection = true;
                for (Page topPage : topPages) {
                    if (parentPage == topPage || topPage.isParentPageOf(parentPage)) {
                        inTopSelection = false;
                        break;
                    }
                }
                if (inTopSelection) {
                    List<ToolGraph> tgs = pertinentGraph.get(parentPage);
                    if (tgs == null) {
                        tgs = new ArrayList<>();
                        pertinentGraph.put(parentPage, tgs);
                    }
                    tgs.add(tg);
                    if (tg instanceof ToolGlue) {
                        tgs.addAll(((ToolGlue) tg).getGluedList());
                    }
                }
            }
        }
        // confirmation
        if (_appl.getApplOptions().isProperty("Options", "ConfirmDelete")) {
            // A confirmation is asked only when the option is on and something with content would
            // go: a graph, or a top page that is not empty.
            boolean confirmRemove = !pertinentGraph.isEmpty() || topPages.stream().anyMatch((pg) -> !pg.isEmpty());
            if (confirmRemove) {
                int ret = CvtOptionPane.showConfirmDialog(this, ResCvt.getString("DLG_ARBO_ACTION_DEL_CONFIRM"));
                if (ret != JOptionPane.YES_OPTION) {
                    return;
                }
            }
        }

        // Each sub-command is executed right away and collected here, so a single undo reverts the
        // whole deletion.
        CmdArray cmds = new CmdArray(doc);

        for (Page page : topPages) {
            if (page instanceof Group) {
                // A group is removed by deleting its ToolGroup graph, with no page passed to
                // getDeleteCmd.
                Group grp = (Group) page;
                List<ToolGraph> grphs = new ArrayList<>();
                grphs.add(grp.getToolGroup());
                Command cmd = doc.getDeleteCmd(null, grphs);
                cmd.firstdo();
                cmds.add(cmd);
            } else {
                // changing page list
                ArrayList<Page> newPages = new ArrayList<>(doc.getPages());
                newPages.remove(page);
                // Second guard: the last remaining page is never removed, and only a message is
                // shown.
                if (newPages.isEmpty()) {
                    CvtOptionPane.showMessageDialog(this, ResCvt.getString("DLG_ARBO_ACTION_AT_LEAST_ONE_PAGE_LEFT"));
                } else {
                    CmdPageAdministrator cmd = new CmdPageAdministrator(doc);
                    cmd.forceNewPagesList(newPages);
                    cmd.firstdo();
                    cmds.add(cmd);
                }
            }
        }
        // Graph deletions run after the page commands, one command per parent page.
        Set<Map.Entry<Page, List<ToolGraph>>> pages = pertinentGraph.entrySet();
        for (Map.Entry<Page, List<ToolGraph>> entry : pages) {
            Command cmd = doc.getDeleteCmd(entry.getKey(), entry.getValue());
            cmd.firstdo();
            cmds.add(cmd);
        }
        doc.addCommandUndo(cmds);
    }

    // DND ///////////////////////////////
    /**
     * provide DnD for the tool graph flavor
     */
    public void initDnd() {
        this.setDragEnabled(true);
        // ON_OR_INSERT gives a child index of -1 for a drop onto a node and an insert index for a
        // drop between nodes; importData branches on that.
        this.setDropMode(DropMode.ON_OR_INSERT);
        TransferHandler trHandler = new CvtTreeTransferHandler();
        this.setTransferHandler(trHandler);
    }
    
    /**
     * Reorders plain pages under a GraphManager. Example: pages [A,B,C,D], moving {D} to index 1:
     * start is B, the list without D is [A,B,C], B is at 1, giving [A,D,B,C]. An index past the
     * end appends. If the index points at a page being moved, start is no longer in the list and
     * nothing happens.
     */
    private void drop(Collection<Page> pages, GraphManager destNode, int childIndex) {

        ArrayList<Page> newPages = new ArrayList<>(destNode.getPages());
        newPages.removeAll(pages);
        if (childIndex < destNode.getNbrPage()) {
            Page start = destNode.getPages().get(childIndex);
	    int newIdx = newPages.indexOf(start);
	    if(newIdx < 0){
		return;
	    }
	    newPages.addAll(newIdx, pages);
        } else {
            newPages.addAll(pages);
        }

        // The tree's state is saved before the command and restored in finally, so it comes back
        // even if the command throws.
        CvtTreeUtil.TreeState state = CvtTreeUtil.saveState(this);
        try {
            Document doc = destNode.getDocument();
            CmdPageAdministrator cmd = new CmdPageAdministrator(doc);
            cmd.forceNewPagesList(newPages);
            cmd.firstdo();
            doc.addCommandUndo(cmd);
        } finally {
            CvtTreeUtil.restoreState(this, state);
        }
    }

    /**
     * Moves graphs to page dest at childIndex, where -1 means a drop onto the page. Checks run in
     * order: modifiability, read-only, the document's own move rules, then group-name clashes.
     * Only then are the move commands built.
     */
    public void drop(Collection<ToolGraph> grphs, Page dest, int childIndex) {
        if (!canModifyModel()) {
            return;
        }

        Document curDoc = getDoc();

        if (curDoc.isReadOnly()) {
            CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
            return;
        }

        // allowPageMoving fills msgs with its reasons, which are shown after the generic refusal
        // text.
        GRIFMessages msgs = new GRIFMessages();
        if (!curDoc.allowPageMoving(msgs, grphs, dest)) {

            StringBuilder sb = new StringBuilder();

            sb.append(ResCvt.getString("VERIFY_MOVING_NOT_ALLOWED"));
            sb.append("\n");
            sb.append(msgs.getMessages());

            CvtOptionPane.showMessageDialog(this, sb.toString());
            return;
        }

        // A moved ToolGroup may not share its group name with another ToolGroup already on dest;
        // the identity test skips the group itself when it is moved within the same page.
        List<ToolGroup> tgrpInDest = new ArrayList<>();
        for (ToolGraph toolGraphInDest : dest) {
            if (toolGraphInDest instanceof ToolGroup) {
                tgrpInDest.add((ToolGroup) toolGraphInDest);
            }
        }

        for (ToolGraph toolGraph : grphs) {
            if (toolGraph instanceof ToolGroup) {
                String name = ((ToolGroup) toolGraph).getGroup().getName();
                for (ToolGroup toolgrp : tgrpInDest) {
                    if (toolgrp != toolGraph && name.equals(toolgrp.getGroup().getName())) {
                        CvtOptionPane.showMessageDialog(this, ResCvt.getString("VERIFY_DATA_NAME_ALREADY_EXISTS"));
                        return;
                    }
                }

            }
        }

        // Graphs are grouped by origin page so each page gets one CmdPageChange; all of them go
        // into one CmdArray and are undone together.
        HashMap<Page, List<ToolGraph>> pagesMap = new HashMap<>();
        for (ToolGraph toolGraph : grphs) {
            Page parentPg = toolGraph.getParentPage();
            pagesMap.computeIfAbsent(parentPg, k -> new ArrayList<>()).add(toolGraph);
        }

        CmdArray cmds = new CmdArray(curDoc);

        Set<Map.Entry<Page, List<ToolGraph>>> pgsSet = pagesMap.entrySet();
        for (Map.Entry<Page, List<ToolGraph>> entry : pgsSet) {
            Page originPage = entry.getKey();
            List<ToolGraph> pgGrphs = entry.getValue();
            if (pgGrphs.isEmpty()) {
                continue;
            }

            CmdPageChange cmd = new CmdPageChange(curDoc);
            cmd.setChPageAfterMove(true);
            cmd.setCurrentPage(originPage);
            cmd.setSelected(pgGrphs);
            cmd.setDestinationPage(dest);
            cmd.setInsertIndex(childIndex);
            cmds.add(cmd);
        }

        // Commands run under a saved tree state, which is restored even if execution throws.
        CvtTreeUtil.TreeState state = CvtTreeUtil.saveState(this);
        try {
            cmds.firstdo();
            curDoc.addCommandUndo(cmds);
        } finally {
            CvtTreeUtil.restoreState(this, state);
        }
    }

    /**
     * Set by canImport and cleared on the next event-queue turn; while it is set, the selection
     * listener does not switch pages or display graphs.
     */
    private boolean _dragActive = false;

    class CvtTreeTransferHandler extends CvtTransferHandler {

        /**
         * must check the flavor of the drag data
         */
        @Override
        public boolean canImport(JComponent cp, DataFlavor[] df) {
            // A drop is refused outright when the model cannot be modified.
            if (!canModifyModel()) {
                return false;
            }

            // set drag active
            if (!_dragActive) {
                // canImport is called repeatedly during a drag, so the flag is set again after
                // each queued reset and stays mostly on while the drag lasts.
                _dragActive = true;
                CvtEventQueue.invokeLater(new Runnable() {

                    @Override
                    public void run() {
                        _dragActive = false;
                    }
                });
            }
            // accept only if the flavor of the transferable is the tool graph flavor
            for (int i = 0; i < df.length; i++) {
                if (df[i].equals(ToolGraphsTransferable.toolGraphFlavor)) {
                    return true;
                }
            }
            return false;
        }

        @Override
        public boolean importData(TransferSupport support) {
            // Only real drops carrying the tool-graph flavor are imported; anything else returns
            // false.
            if (support.isDrop() && support.isDataFlavorSupported(ToolGraphsTransferable.toolGraphFlavor)) {
                JTree.DropLocation dl = (JTree.DropLocation) support.getDropLocation();
                TreePath destPath = dl.getPath();
                int childIndex = dl.getChildIndex();
                // For an insert drop the path is the parent of the insert position; for a drop
                // onto a node it is that node.
                CvtTreeNode destNode = (CvtTreeNode) destPath.getLastPathComponent();
                try {
                    @SuppressWarnings("unchecked")
                    List<CvtTreeNode> nodes = (List<CvtTreeNode>) support.getTransferable()
                            .getTransferData(ToolGraphsTransferable.toolGraphFlavor);
                    // assume that all nodes are under the same parent

                    if (childIndex == -1) { // drop of child
                        // Dropping a single node onto itself is accepted without doing anything.
                        if (nodes.size() == 1 && nodes.get(0) == destNode) {
                            // drop of same node ==> returns true to have a beautiful drop motion
                            return true;
                        }
                        if (!(destNode instanceof Page)) {
                            CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                    ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_TO_GRAPH"));
                            return false;
                        }

                        // LinkedHashSet keeps selection order and drops duplicates; for example, a
                        // Group and its own ToolGroup both in the data collapse to one entry.
                        Set<ToolGraph> tgs = new LinkedHashSet<>();
                        for (CvtTreeNode node : nodes) {
                            if (node instanceof ToolGraph) {
                                tgs.add((ToolGraph) node);
                            } else if (node instanceof Group) {
                                tgs.add(((Group) node).getToolGroup());
                            } else {
                                CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                        ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_INTO_SELECTION"));
                                return false;
                            }
                        }
                        // -1 is passed through to the move commands as the insert index.
                        drop(tgs, (Page) destNode, -1);
                    } else {
                        // Any plain page (a Page that is not a Group) makes this a page reorder;
                        // then every node must be a plain page and the destination a GraphManager.
                        boolean withRootPage = nodes.stream().anyMatch((n) -> {
                            return n instanceof Page
                                    && !(n instanceof Group);
                        });
                        if (withRootPage) {
                            if (!(destNode instanceof GraphManager)) {
                                CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                        ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_INTO_SELECTION"));
                                return false;
                            }

                            //destination is a document or a group
                            Set<Page> pages = new LinkedHashSet<>();
                            for (CvtTreeNode n : nodes) {
                                if (n instanceof Page
                                        && !(n instanceof Group)) {
                                    pages.add((Page) n);
                                } else {
                                    CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                            ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_INTO_SELECTION"));
                                    return false;
                                }
                            }
                            drop(pages, (GraphManager) destNode, childIndex);
                            return true;
                        }

                        // droping of sibling
                        if (!(destNode instanceof Page)) {
                            CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                    ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_TO_GRAPH"));
                            return false;
                        }

                        Set<ToolGraph> tgs = new LinkedHashSet<>();
                        for (CvtTreeNode node : nodes) {
                            if (node instanceof ToolGraph) {
                                tgs.add((ToolGraph) node);

                            } else if (node instanceof Group) {

                                tgs.add(((Group) node).getToolGroup());
                            } else {
                                CvtOptionPane.showMessageDialog(CvtTreeEX.this,
                                        ResCvt.getString("DLG_ARBO_CAN_NOT_MOVE_INTO_SELECTION"));
                                return false;
                            }
                        }

                        drop(tgs, (Page) destNode, childIndex);

                    }
                } catch (Exception e) {
                    CvtOptionPane.showMessageDialog(CvtTreeEX.this, e);
                    return false;
                }
                return true;
            }
            return false;
        }

        @Override
        protected Transferable createTransferable(JComponent cp) {
            // first determine wich grphs wer really selected
            List<CvtTreeNode> nodes = getSelectedNodes();
            String txtData = null;
            //find sub tree level
            StringBuffer sb = new StringBuffer();
            // Plain pages are written without indent; graphs and groups get one tab per element of
            // their parent page's path. For example, a path of length 2 gives two tabs before the
            // name.
            for (CvtTreeNode cvtTreeNode : nodes) {
                ToolGraph interestingTg = null;
                if (cvtTreeNode instanceof ToolGraph) {
                    interestingTg = (ToolGraph) cvtTreeNode;
                } else {
                    if (cvtTreeNode instanceof Group) {
                        interestingTg = ((Group) cvtTreeNode).getToolGroup();
                    } else {
                        if (cvtTreeNode instanceof Page) {
                            sb.append(cvtTreeNode.getDisplayedName());
                            sb.append('\n');

                        }
                        continue;
                    }
                }
                Page parent = interestingTg.getParentPage();
                String[] pathToRoot = parent.getPath(new String[0]);
                for (int i = 0; i < pathToRoot.length; i++) {
                    sb.append('\t');
                }
                sb.append(cvtTreeNode.getDisplayedName());
                sb.append('\n');
            }
            txtData = sb.toString();

            List<ToolGraph> grphs = new ArrayList<>();
            List<Page> pgs = new ArrayList<>();
            //select pages
            for (CvtTreeNode cvtTreeNode : nodes) {
                if (cvtTreeNode instanceof Group) {
                    Group grp = (Group) cvtTreeNode;
                    pgs.add(grp); // le group est une page cree toute seule
                } else {
                    if (cvtTreeNode instanceof Page) {
                        pgs.add((Page) cvtTreeNode);
                    }
                }
            }

            //check grphs parent page are not in the pages list
            for (CvtTreeNode cvtTreeNode : nodes) {
                ToolGraph interestingTg;
                if (cvtTreeNode instanceof ToolGraph) {
                    interestingTg = (ToolGraph) cvtTreeNode;
                } else {
                    if (cvtTreeNode instanceof Group) {
                        interestingTg = ((Group) cvtTreeNode).getToolGroup();
                    } else {
                        continue;
                    }
                }
                boolean isInteresting = true;
                Page parentPg = interestingTg.getParentPage();
                if (pgs.contains(parentPg)) {
                    isInteresting = false;
                } else {
                    for (Page page : pgs) {
                        if (page.isParentPageOf(parentPg)) {
                            isInteresting = false;
                            break;
                        }
                    }
                }
                if (isInteresting) {
                    grphs.add(interestingTg);
                }
            }

            // Pages come first, then graphs; importData treats any plain page as a page reorder
            // and refuses mixed content.
            List<CvtTreeNode> interestingNodes = new ArrayList<>();
            interestingNodes.addAll(pgs);
            interestingNodes.addAll(grphs);
            return new ToolGraphsTransferable(interestingNodes, txtData);
        }

        @Override
        public int getSourceActions(JComponent cp) {
            return COPY_OR_MOVE;
        }
    }
}
