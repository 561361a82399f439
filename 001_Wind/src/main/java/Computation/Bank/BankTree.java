/*
 * Shows the result bank of the application's current document as a tree and runs actions on the
 * selection. It offers result display, synthesis, rename, case parameters, batch editing and batch
 * computing. Actions sit in the inherited _actionsMap under the keys below; updateAction turns
 * them on or off from the current selection and from whether the document can be modified.
 * Commands pass through execute, which adds them to the document's undo history when they changed
 * something. Batch actions use the engine that getBatchEngine picks from the selected batch, the
 * selected case or the bank's default case.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.CmdEditCAParams;
import Computation.ComputeManager;
import Computation.EngineManager;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Arbo.CvtTree;
import Cvt.Arbo.CvtTreeNode;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Res.ResIcon;

import java.awt.event.ActionEvent;
import java.util.List;

import javax.swing.JPopupMenu;
import javax.swing.tree.TreePath;

/**
 * Tree of the result bank of the current document: shows, renames, edits and computes its case
 * analyses.
 */
public class BankTree extends CvtTree {

    /**
     * Keys in _actionsMap for the actions added here; ACTION_ENTER and ACTION_DEL come from the
     * base tree.
     */
    protected static final String ACTION_SYNTHESIS = "ACTION_SYNTHESIS";
    protected static final String ACTION_RENAME = "ACTION_RENAME";
    protected static final String ACTION_PARAMS = "ACTION_PARAMS";
    protected static final String ACTION_BATCH = "ACTION_BATCH";
    protected static final String ACTION_BATCH_COMPUTE = "ACTION_BATCH_COMPUTE";

    /**
     * The document is read from the application at each call, so getDoc follows document changes
     * and may return null.
     */
    protected final Appl _appl;

    public BankTree(Appl appl) {
        this(appl, new BankTreeModel());
    }

    public BankTree(Appl appl, BankTreeModel model) {
        super(model);
        _appl = appl;
    }

    protected Document getDoc() {
        return _appl.getDocument();
    }

    /** @return the selected case analysis, null if the selection is not one case */
    public CaseAnalysis getSelectedCA() {
        CvtTreeNode node = getSelectedNode();
        // Null when a directory, the bank or nothing is selected.
        return node instanceof CaseAnalysis ? (CaseAnalysis) node : null;
    }

    public void selectCa(CaseAnalysis ca) {
        // Without a root there is no path to build, so the selection is cleared instead.
        if (ca == null || getModel().getRoot() == null) {
            clearSelection();
            return;
        }
        // The path runs from the bank down to the case, and scrollPathToVisible also expands its
        // parents.
        TreePath path = new TreePath(ResultBank.getCAPath(ca));
        setSelectionPath(path);
        scrollPathToVisible(path);
    }

    /** @return the selected batch directory, null if the selection is not one */
    public ResultBankDir getSelectedBatch() {
        CvtTreeNode node = getSelectedNode();
        // Object type 1 is a batch directory; a frozen curves directory (type 2) does not count as
        // one.
        return node instanceof ResultBankDir dir && dir.getObjectType() == 1 ? dir : null;
    }

    /**
     * @return the engine of the batch selected (of its first case) or of a new batch (of the case
     * selected, else of the default case of the bank), null when there is no case to start from
     */
    protected EngineManager getBatchEngine() {
        ResultBankDir batch = getSelectedBatch();
        // The predicate accepts every case; an empty batch or no batch gives an empty list.
        List<CaseAnalysis> cases = batch == null ? List.of() : batch.getAllCases(ca -> true);
        // Example: for a batch with cases A and B, A's engine is used; for an empty batch or a
        // case selected outside any batch, the selected case is used; otherwise the bank's default
        // case.
        CaseAnalysis ca = !cases.isEmpty() ? cases.get(0) : getSelectedCA();
        if (ca == null && getDoc() != null) {
            ca = getDoc().getResultBank().getDefaultCaseAnalysis();
        }
        return ca == null ? null : ComputeManager.getEngine(ca.getEngineID());
    }

    @Override
    protected boolean canModifyModel() {
        Document doc = getDoc();
        // With no document or a read-only one, no modifying action runs or gets enabled.
        return doc != null && !doc.isReadOnly() && super.canModifyModel();
    }

    @Override
    protected void createAction() {
        super.createAction();
        _actionsMap.put(ACTION_SYNTHESIS, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_DISPLAY_RESULTS", ResIcon.getIcon("CURVE16"), null) {
            @Override
            public void actionPerformed(ActionEvent e) {
                // Does nothing unless the selection is a single case.
                CaseAnalysis ca = getSelectedCA();
                if (ca != null) {
                    getDoc().getResultBank().getResultDisplayer().displaySynthesisResults(getParentWindow(), getDoc(), ca, BankTree.this, BankTree.this);
                }
            }
        });
        _actionsMap.put(ACTION_RENAME, new GrifAbstractAction("DLG_PAGE_RENAME") {
            @Override
            public void actionPerformed(ActionEvent e) {
                List<CvtTreeNode> nodes = getSelectedNodes();
                // Exactly one node must be selected, and the bank itself (the root) cannot be
                // renamed.
                if (canModifyModel() && nodes.size() == 1 && nodes.get(0) != getModel().getRoot()) {
                    execute(new CmdRenameBankObject(getDoc(), (BankNode) nodes.get(0)));
                }
            }
        });
        _actionsMap.put(ACTION_PARAMS, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_MOCADATA") {
            @Override
            public void actionPerformed(ActionEvent e) {
                CaseAnalysis ca = getSelectedCA();
                EngineManager em = ca == null ? null : ComputeManager.getEngine(ca.getEngineID());
                if (canModifyModel() && em != null) {
                    // A null command from the engine means there is nothing to edit, and nothing
                    // is executed.
                    CmdEditCAParams cmd = em.getModificationCommand(getDoc(), ca);
                    if (cmd != null) {
                        execute(cmd);
                    }
                }
            }
        });
        // the batch box of the engine: on the batch selected, else on a new batch
        _actionsMap.put(ACTION_BATCH, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH") {
            @Override
            public void actionPerformed(ActionEvent e) {
                EngineManager em = getBatchEngine();
                if (canModifyModel() && em != null) {
                    // The selected batch may be null here; in that case the engine is given no
                    // existing batch.
                    em.editBatch(getDoc(), getSelectedBatch());
                }
            }
        });
        _actionsMap.put(ACTION_BATCH_COMPUTE, new GrifAbstractAction("MENU_DATA_AND_COMPUTE_BATCH_COMPUTE") {
            @Override
            public void actionPerformed(ActionEvent e) {
                EngineManager em = getBatchEngine();
                // Computing needs an existing selected batch, unlike editing.
                if (canModifyModel() && em != null && getSelectedBatch() != null) {
                    em.computeBatch(getDoc(), getSelectedBatch());
                }
            }
        });
    }

    private void execute(Command cmd) {
        // Runs the command once; it is put on the undo stack only if it is undoable and changed
        // something, so a rename to the same name leaves no undo entry.
        cmd.firstdo();
        if (!cmd.noEffect() && cmd.isUndoable()) {
            getDoc().addCommandUndo(cmd);
        }
    }

    /**
     * Shows the results of the selected case analysis.
     */
    protected void displayResults() {
        CaseAnalysis ca = getSelectedCA();
        Document doc = getDoc();
        if (ca != null && doc != null) {
            doc.getResultBank().getResultDisplayer().displayResults(getParentWindow(), doc, ca, this, this);
        }
    }

    @Override
    protected void defaultAction() {
        // The tree's default action shows the results of the selected case.
        displayResults();
    }

    @Override
    protected void updateAction() {
        super.updateAction();
        // All states are computed again from the current selection on each call, including the
        // engine lookup in getBatchEngine.
        boolean oneCA = getSelectedCA() != null;
        _actionsMap.get(ACTION_ENTER).setEnabled(oneCA);
        _actionsMap.get(ACTION_SYNTHESIS).setEnabled(oneCA);
        _actionsMap.get(ACTION_RENAME).setEnabled(canModifyModel() && getSelectedNodes().size() == 1);
        _actionsMap.get(ACTION_PARAMS).setEnabled(canModifyModel() && oneCA);
        _actionsMap.get(ACTION_BATCH).setEnabled(canModifyModel() && getBatchEngine() != null);
        _actionsMap.get(ACTION_BATCH_COMPUTE).setEnabled(canModifyModel() && getSelectedBatch() != null && getBatchEngine() != null);
        // Deleting is always disabled in this tree, whatever the base class set.
        _actionsMap.get(ACTION_DEL).setEnabled(false);
    }

    /**
     * Adds the actions showing the results.
     */
    protected void fillPopupDisplay(JPopupMenu popup) {
        _actionsMap.get(ACTION_ENTER).addTo(popup);
        _actionsMap.get(ACTION_SYNTHESIS).addTo(popup);
    }

    @Override
    protected void fillPopup(JPopupMenu popup) {
        // Popup order: display actions, rename, parameters, the two batch actions, a separator,
        // then the base class entries.
        fillPopupDisplay(popup);
        _actionsMap.get(ACTION_RENAME).addTo(popup);
        _actionsMap.get(ACTION_PARAMS).addTo(popup);
        _actionsMap.get(ACTION_BATCH).addTo(popup);
        _actionsMap.get(ACTION_BATCH_COMPUTE).addTo(popup);
        popup.addSeparator();
        super.fillPopup(popup);
    }
}
