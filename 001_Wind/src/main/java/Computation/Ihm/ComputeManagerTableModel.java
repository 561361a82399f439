/*
 * Mirrors the compute manager's actions as a five-column table. Rows come from a snapshot that
 * refresh takes, while the document, status and start are read live from getInfo on each call to
 * getValueAt. Each action gets one ProgressingActionDisplayer, made the first time it is needed.
 * That displayer is the value of the progress column and calls fireProgress, which repaints only
 * that cell from the event queue.
 */
package Computation.Ihm;

import Computation.Compute;
import Computation.ComputeDriver;

import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.Action.ProgressDisplayerEventHandler;
import Util.CvtEventQueue;

import java.util.ArrayList;
import java.util.Date;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * The actions of the compute manager, one a row: name, document, status, start, progress.
 */
public class ComputeManagerTableModel extends AbstractTableModel implements ProgressDisplayerEventHandler {

    public static final int COL_NAME = 0;
    public static final int COL_DOC = 1;
    public static final int COL_STATUS = 2;
    public static final int COL_START = 3;
    public static final int COL_PROGRESS = 4;

    private final Compute _compute;
    /**
     * refresh replaces the whole list, so row numbers hold only until the next refresh.
     */
    private List<Action> _actions = new ArrayList<>();
    /**
     * The map is keyed by identity, so actions that are equal but distinct still get their own
     * displayers.
     */
    private final Map<Action, ProgressingActionDisplayer> _displayers = new IdentityHashMap<>();

    public ComputeManagerTableModel(Compute compute) {
        _compute = compute;
    }

    /** Reads again the actions of the compute manager (on the event thread). */
    public void refresh() {
        _actions = _compute.getActions();
        // Only the displayers of actions still in the new list are kept.
        _displayers.keySet().retainAll(_actions);
        fireTableDataChanged();
    }

    /** Tells the progress of the action its new status. */
    public void statusChanged(Action action, ComputeDriver.ActionStatus status) {
        ProgressingActionDisplayer displayer = getDisplayer(action);
        // A displayer is created here if the action had none yet.
        displayer.refreshProgress(action, status);
    }

    private ProgressingActionDisplayer getDisplayer(Action action) {
        return _displayers.computeIfAbsent(action, a -> new ProgressingActionDisplayer(this, a));
    }

    public Action getAction(int row) {
        return _actions.get(row);
    }

    @Override
    public void fireProgress(Action action) {
        CvtEventQueue.invokeLater(() -> {
            // The row is looked up when the task runs, because refresh may have replaced the list
            // since then; a removed action gives -1 and no event.
            int row = _actions.indexOf(action);
            if (row >= 0) {
                fireTableCellUpdated(row, COL_PROGRESS);
            }
        });
    }

    @Override
    public int getRowCount() {
        return _actions.size();
    }

    @Override
    public int getColumnCount() {
        return 5;
    }

    @Override
    public String getColumnName(int column) {
        return switch (column) {
            case COL_NAME -> ResCvt.getString("GLOBAL_NAME");
            case COL_DOC -> ResCvt.getString("GLOBAL_DOCUMENT");
            case COL_STATUS -> ResCvt.getString("GLOBAL_STATUS");
            case COL_START -> ResCvt.getString("GLOBAL_START");
            // The default case covers COL_PROGRESS and any other index.
            default -> ResCvt.getString("GLOBAL_PROGRESS");
        };
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        return switch (columnIndex) {
            case COL_START -> Date.class;
            case COL_PROGRESS -> ProgressingActionDisplayer.class;
            default -> String.class;
        };
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        Action action = _actions.get(rowIndex);
        ComputeDriver.ActionInfo info = _compute.getInfo(action);
        return switch (columnIndex) {
            case COL_NAME -> action.getActionName();
            // An action with no info, or no document, shows an empty name, and its start is null.
            case COL_DOC -> info == null || info._doc == null ? "" : info._doc.getFileName();
            case COL_STATUS -> info == null ? "" : info.status.name();
            case COL_START -> info == null ? null : info._start;
            // The progress cell holds the action's displayer itself, drawn by the panel's
            // renderer.
            default -> getDisplayer(action);
        };
    }
}
