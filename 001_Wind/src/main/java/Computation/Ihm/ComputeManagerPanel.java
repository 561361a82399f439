/*
 * Shows the compute manager's actions in a single-selection table backed by
 * ComputeManagerTableModel, with buttons that stop, suspend or resume the selected action, show
 * its results, clear the finished ones and edit the options. The constructor builds nothing, so
 * doCreate must run before register and before any callback, because they all use the table, the
 * model and the buttons. Each status change reaches statusChanged, which queues an update on
 * CvtEventQueue: the model gets the new status and rereads its list, then the buttons are enabled
 * again. The button states are worked out again from the selected action's current info whenever
 * the selection changes.
 */
package Computation.Ihm;

import Computation.ComputeDriver;
import Computation.ComputeDriverListener;
import Computation.ComputeManager;
import Computation.ResultDisplayableAction;
import Computation.ResultDisplayer;

import Cvt.Appl;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Util.Action.Action;
import Util.Action.ActionPausable;
import Util.Action.ActionStoppable;
import Util.CvtEventQueue;
import Util.LanguageChangeListener;
import Util.Logging.Loggeur;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;

/**
 * View of the actions of the compute manager: progress of each, and buttons to stop, suspend,
 * resume them, to show their results and to clear the finished ones.
 */
public class ComputeManagerPanel extends CvtJPanel implements ComputeDriverListener, LanguageChangeListener {

  protected final ComputeManager _computeManager;
  protected final Appl _appl;
  private ComputeManagerTableModel _model;
  private CvtJXTable _table;
  private JPanel _buttons;
  private JButton _stop, _suspend, _resume, _show, _clear, _config;

  public ComputeManagerPanel(Appl appl) {
    _appl = appl;
    // The manager is the shared instance from ComputeManager.getInstance(), so every panel shows
    // the same actions.
    _computeManager = ComputeManager.getInstance();
  }

  public void doCreate() {
    _model = new ComputeManagerTableModel(_computeManager);
    _table = new CvtJXTable(_model);
    _table.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
    // The model gives the progress column the class ProgressingActionDisplayer, so this renderer
    // draws every progress cell.
    _table.setDefaultRenderer(ProgressingActionDisplayer.class, new ProgressingActionRenderer());
    _table.addMouseListener(new MouseAdapter() {
      @Override
      public void mouseClicked(MouseEvent e) {
        // A double click opens the results of the selected row; showResults does nothing when no
        // row is selected or the action has no displayable result.
        if (e.getClickCount() == 2) {
          showResults(getSelectedAction());
        }
      }
    });
    _table.getSelectionModel().addListSelectionListener(e -> updateButtons());

    _stop = new JButton();
    _stop.addActionListener(e -> {
      // The type is checked again at click time because the selected action may not be stoppable
      // or pausable.
      if (getSelectedAction() instanceof ActionStoppable stoppable) {
        _computeManager.stopAction(stoppable);
      }
    });
    _suspend = new JButton();
    _suspend.addActionListener(e -> {
      if (getSelectedAction() instanceof ActionPausable pausable) {
        _computeManager.suspendAction(pausable);
      }
    });
    _resume = new JButton();
    _resume.addActionListener(e -> {
      if (getSelectedAction() instanceof ActionPausable pausable) {
        _computeManager.resumeAction(pausable);
      }
    });
    _show = new JButton();
    _show.addActionListener(e -> showResults(getSelectedAction()));
    _clear = new JButton();
    _clear.addActionListener(e -> {
      // The model is refreshed right after the finished actions are removed, so the table rereads
      // the list and drops their progress displayers.
      _computeManager.removeFinished();
      _model.refresh();
    });
    _config = new JButton();
    _config.addActionListener(e -> editOptions());

    _buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (JButton b : new JButton[] { _stop, _suspend, _resume, _show, _clear, _config }) {
      _buttons.add(b);
    }
    // The labels are set here and set again by refreshUI when the language changes.
    setTexts();
    add(new JScrollPane(_table), new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(100.0, 100.0));
    add(_buttons, new GBC(0, 1).setFill(GridBagConstraints.HORIZONTAL).setWeight(100.0, 0.0));
    _model.refresh();
    // With no row selected at start, updateButtons disables stop, suspend, resume and show.
    updateButtons();
  }

  /** Listens to the compute manager and to language changes. */
  public void register() {
    // This must come after doCreate, since the callbacks use _model and the buttons.
    _computeManager.addComputeListener(this);
    _appl.addLggChgListener(this);
  }

  public void setVisibleConfigButton(boolean visible) {
    _config.setVisible(visible);
  }

  public CvtJXTable getTable() {
    return _table;
  }

  public ComputeManagerTableModel getModel() {
    return _model;
  }

  @Override
  public void statusChanged(Action action, ComputeDriver.ActionInfo infos) {
    // The status is copied before the task is queued, so the queued task uses the value seen at
    // this call.
    ComputeDriver.ActionStatus status = infos.status;
    CvtEventQueue.invokeLater(() -> {
      _model.statusChanged(action, status);
      _model.refresh();
      updateButtons();
    });
    // Results open on their own only when the action ended as FINISHED or FAILED and the manager's
    // auto-open option is set.
    if ((infos.status == ComputeDriver.ActionStatus.FINISHED || infos.status == ComputeDriver.ActionStatus.FAILED)
        && _computeManager.getAutoOpenResults()) {
      CvtEventQueue.invokeLater(() -> showResults(action));
    }
  }

  @Override
  public void refreshUI() {
    setTexts();
    // A structure change makes the table read its column names again, and ResCvt gives them in the
    // new language.
    _model.fireTableStructureChanged();
  }

  /** The buttons' labels in the current language (not overridable: doCreate sets them before subclasses build). */
  private void setTexts() {
    _stop.setText(ResCvt.getString("COMPUTE_STOP"));
    _suspend.setText(ResCvt.getString("COMPUTE_SUSPEND"));
    _resume.setText(ResCvt.getString("COMPUTE_RESUME"));
    _show.setText(ResCvt.getString("COMPUTE_SHOW_RESULTS"));
    _clear.setText(ResCvt.getString("COMPUTE_REMOVE_FINISHED"));
    _config.setText(ResCvt.getString("COMPUTE_CONFIG"));
  }

  private Action getSelectedAction() {
    int row = _table.getSelectedRow();
    // The view row can differ from the model row once the table is sorted, so it is converted
    // before the action is looked up; -1 (no selection) gives null.
    return row < 0 ? null : _model.getAction(_table.convertRowIndexToModel(row));
  }

  private void updateButtons() {
    Action action = getSelectedAction();
    ComputeDriver.ActionInfo info = action == null ? null : _computeManager.getInfo(action);
    ComputeDriver.ActionStatus status = info == null ? null : info.status;
    // Waiting and suspended actions count as running. Example: a suspended action that is
    // stoppable and suspendable gets stop and resume enabled and suspend disabled.
    boolean running = status == ComputeDriver.ActionStatus.STARTED || status == ComputeDriver.ActionStatus.WAITING
        || status == ComputeDriver.ActionStatus.SUSPENDED;
    _stop.setEnabled(running && action instanceof ActionStoppable);
    boolean pausable = action instanceof ActionPausable p && p.isSuspendable();
    _suspend.setEnabled(pausable && status == ComputeDriver.ActionStatus.STARTED);
    _resume.setEnabled(pausable && status == ComputeDriver.ActionStatus.SUSPENDED);
    _show.setEnabled(getDisplayer(action, status) != null);
  }

  private ResultDisplayer getDisplayer(Action action, ComputeDriver.ActionStatus status) {
    // A displayer is returned only for a ResultDisplayableAction whose status is FINISHED or
    // FAILED and whose displayer accepts it; a null status gives null.
    if (!(action instanceof ResultDisplayableAction)
        || (status != ComputeDriver.ActionStatus.FINISHED && status != ComputeDriver.ActionStatus.FAILED)) {
      return null;
    }
    ResultDisplayer displayer = ((ResultDisplayableAction) action).getResultDisplayer();
    return displayer != null && displayer.isDisplayable(action, status) ? displayer : null;
  }

  /** Shows the results of a finished action, through its result displayer. */
  protected void showResults(Action action) {
    ComputeDriver.ActionInfo info = action == null ? null : _computeManager.getInfo(action);
    ResultDisplayer displayer = getDisplayer(action, info == null ? null : info.status);
    if (displayer == null) {
      return;
    }
    // A failing displayer is only logged, so its exception does not leave the event handler.
    try {
      displayer.showResult(SwingUtilities.getWindowAncestor(this), action);
    } catch (Exception e) {
      Loggeur.log(e);
    }
  }

  /** Edits the application options, then gives the compute manager its new number of CPUs. */
  private void editOptions() {
    if (_appl.getOptionManager().getOptionBox(SwingUtilities.getWindowAncestor(this), _appl).DoModal()) {
      // The CPU count is read from the option Compute/CPUAllowed only when the box returns true,
      // and it is cast from long to int.
      _computeManager.setNbCPUAllowed((int) _appl.getApplOptions().getLongProperty("Compute", "CPUAllowed"));
    }
  }
}
