/*
 * Command that computes every case of a batch directory. Created without a directory, it makes a
 * timestamped one, and only when the dialog is used does it add that directory to the bank; the
 * dialog then lets the user fill the batch. Each case gets a compute action and a parse action.
 * When blocking, these run in turn and each successful result is saved with a command; otherwise
 * they are queued in the compute manager as one series, together with a save action that has this
 * command as holder. Additions, edits and saves are collected in one CmdArray, which undo and redo
 * replay. Errors passed to addException are gathered and shown at the end of firstdo.
 */
package Computation.Batch;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;
import Computation.CmdSaveCaseAnalysis;
import Computation.ComputeHolderCmd;
import Computation.ComputeHolderError;
import Computation.ComputeManager;
import Computation.DefaultResultDisplayer;
import Computation.EngineManager;
import Computation.Ihm.ActionContainerSeriesWithResultDisplayer;
import Computation.ResultDisplayer;

import Cvt.Cmd.CmdArray;
import Cvt.Cmd.Command;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Action.Action;
import Util.BoxDialog.BoxDialogEX;
import Util.Time.DateUtility;

import com.draririo.grif.messages.GRIFMessages;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Window;
import java.util.Date;
import java.util.List;

import javax.swing.DefaultListCellRenderer;
import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

/**
 * Computes the cases of a batch directory of the result bank, one computation each in the compute
 * manager (or one after another when blocking). With the dialog, the cases of the batch are defined
 * first (added, edited, imported from a workbook); without directory, a new batch directory is made.
 * Undo takes back the batch definition and the saving of the results.
 */
public class CmdManualBatchLaunch extends Command implements ComputeHolderError, ComputeHolderCmd {

  private ResultBankDir _batchDir;
  private final boolean _showDialog;
  private boolean _blocking = false;
  private final CmdArray _cmds;
  /**
   * Accessed under its own lock both in addException and in firstdo.
   */
  private final GRIFMessages _msgs = new GRIFMessages();

  public CmdManualBatchLaunch(Document doc) {
    this(doc, null, true);
  }

  public CmdManualBatchLaunch(Document doc, ResultBankDir existingBatch, boolean showDialog) {
    super(doc);
    _batchDir = existingBatch;
    _showDialog = showDialog;
    _cmds = new CmdArray(doc);
  }

  /** When blocking, the computations run one after another before firstdo returns. */
  public void setBlocking(boolean blocking) {
    _blocking = blocking;
  }

  /** Displayer of the results of a case of the batch. */
  protected ResultDisplayer getResultDisplayer(Document doc, CaseAnalysis caCompute, CaseAnalysis caDest) {
    return new DefaultResultDisplayer(doc, caCompute, caDest);
  }

  @Override
  public void firstdo() {
    // The new directory is named Batch_ followed by the current time in yyyy-MM-dd_HH-mm-ss
    // format.
    if (_batchDir == null) {
      ResultBank bank = _doc.getResultBank();
      _batchDir = new ResultBankDir();
      _batchDir.setType(1);
      _batchDir.setName("Batch_" + DateUtility.getStrFromDate("yyyy-MM-dd_HH-mm-ss", new Date()));
      _batchDir.setParent(bank);
      // Without the dialog, a fresh directory would have no cases, so the command ends without
      // effect and the directory is never added to the bank.
      if (!_showDialog) {
        withoutEffect = true;
        return;
      }
      CmdAddBankObject add = new CmdAddBankObject(_doc, _batchDir, bank);
      add.firstdo();
      _cmds.add(add);
    }
    // Cancelling the dialog undoes everything recorded so far (the directory creation and any
    // cases added or edited in it) and leaves the command without effect.
    if (_showDialog && !new BoxBatch(_doc.getAppl().getCurrentModal()).DoModal()) {
      _cmds.undo();
      withoutEffect = true;
      return;
    }
    List<CaseAnalysis> cases = _batchDir.getAllCases(ca -> true);
    if (cases.isEmpty()) {
      // An empty batch still counts as having an effect if commands were recorded, for example the
      // addition of the directory.
      withoutEffect = _cmds.sizeOfCmds() == 0;
      return;
    }
    ComputeManager cm = ComputeManager.getInstance();
    for (CaseAnalysis ca : cases) {
      Action compute = cm.createActionCompute(_doc, cm, ca, ca, this);
      // Cases for which the compute manager returns no compute action are skipped.
      if (compute == null) {
        continue;
      }
      Action parse = cm.createActionParse(ca, _doc.getLogicalManager().getComputeHelper(), this);
      if (_blocking) {
        // Parsing runs only after a successful compute, and saving only after both succeed; the
        // save command is recorded so that undo takes back the saved results.
        if (ComputeManager.launchActionAndWait(_doc, compute) && ComputeManager.launchActionAndWait(_doc, parse)) {
          CmdSaveCaseAnalysis save = new CmdSaveCaseAnalysis(_doc, _doc.getAppl().getCurrentModal(), ca, ca);
          save.firstdo();
          addCommandUndo(save);
        }
      } else {
        // When not blocking, compute, parse and save are queued as one series named after the
        // compute action, and firstdo returns without waiting for them.
        ActionContainerSeriesWithResultDisplayer series = new ActionContainerSeriesWithResultDisplayer(compute.getActionName());
        series.addAction(compute);
        series.addAction(parse);
        series.addAction(cm.createActionSave(_doc, _doc.getAppl().getCurrentModal(), ca, ca, this, this));
        series.setResultDisplayer(getResultDisplayer(_doc, ca, ca));
        cm.addAction(_doc, series);
      }
    }
    // Only the errors reported up to this point are shown; errors from queued series that end
    // later are not part of this check.
    synchronized (_msgs) {
      if (!_msgs.isEmpty()) {
        GRIFMessagesBox.showMessages(_doc.getAppl().getCurrentModal(), _msgs);
      }
    }
  }

  @Override
  public void addException(Exception e) {
    synchronized (_msgs) {
      _msgs.addException(e);
    }
  }

  @Override
  public synchronized void addCommandUndo(Command cmd) {
    _cmds.add(cmd);
  }

  @Override
  public synchronized void undo() {
    _cmds.undo();
  }

  @Override
  public synchronized void redo() {
    _cmds.redo();
  }

  @Override
  public boolean isUndoable() {
    return _cmds.isUndoable();
  }

  /** Defines the cases of the batch directory; each change is a command of the batch. */
  private class BoxBatch extends BoxDialogEX {

    /**
     * The list model mirrors the cases of the batch directory, and copyToCtrl refills it from the
     * directory.
     */
    private final DefaultListModel<CaseAnalysis> _model = new DefaultListModel<>();
    private final JList<CaseAnalysis> _list = new JList<>(_model);

    BoxBatch(Window parent) {
      super(parent);
    }

    @Override
    protected void doCreate() {
      setTitle(_batchDir.getName());
      _list.setCellRenderer(new DefaultListCellRenderer() {
        @Override
        public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean sel, boolean focus) {
          // Cells show the case name rather than the toString of the case.
          return super.getListCellRendererComponent(list, ((CaseAnalysis) value).getName(), index, sel, focus);
        }
      });
      JPanel panel = new JPanel(new BorderLayout());
      JScrollPane scroll = new JScrollPane(_list);
      scroll.setPreferredSize(new Dimension(350, 250));
      panel.add(scroll, BorderLayout.CENTER);
      JPanel buttons = new JPanel(new FlowLayout(FlowLayout.LEFT));
      buttons.add(button("GLOBAL_ADD", this::addNewCase));
      buttons.add(button("GLOBAL_EDIT", this::editSelected));
      buttons.add(button("MENU_FILE_IMPORT", this::importCases));
      panel.add(buttons, BorderLayout.SOUTH);
      classicInit(panel);
    }

    private JButton button(String key, Runnable r) {
      JButton b = new JButton(ResCvt.getString(key));
      b.addActionListener(e -> r.run());
      return b;
    }

    @Override
    protected void copyToCtrl() {
      _model.clear();
      _batchDir.getAllCases(ca -> true).forEach(_model::addElement);
    }

    /**
     * Each added case becomes a recorded CmdAddBankObject, so cancelling the dialog or undoing the
     * batch removes it again.
     */
    private void add(CaseAnalysis ca) {
      CmdAddBankObject add = new CmdAddBankObject(_doc, ca, _batchDir);
      add.firstdo();
      _cmds.add(add);
      _model.addElement(ca);
    }

    /** A copy of the selected case (or of the default case of the bank), with a new name. */
    private void addNewCase() {
      ResultBank bank = _doc.getResultBank();
      // The selected case is used as the source, or the bank's default case when nothing is
      // selected; if there is neither, nothing happens.
      CaseAnalysis src = _list.getSelectedValue() != null ? _list.getSelectedValue() : bank.getDefaultCaseAnalysis();
      if (src == null) {
        return;
      }
      String name = ResultBank.generateNewName(bank, src, this);
      // When generateNewName returns null, nothing is added.
      if (name == null) {
        return;
      }
      CaseAnalysis ca = src.cloneAsNewCase();
      ca.setName(name);
      add(ca);
    }

    private void editSelected() {
      CaseAnalysis ca = _list.getSelectedValue();
      EngineManager engine = ca == null ? null : ComputeManager.getEngine(ca.getEngineID());
      if (engine == null) {
        return;
      }
      Command cmd = engine.getModificationCommand(_doc, ca);
      cmd.firstdo();
      // Edits that had no effect are not recorded; the list needs no refresh because it holds the
      // same case objects.
      if (!cmd.noEffect()) {
        _cmds.add(cmd);
      }
    }

    private void importCases() {
      XLSBatchActionImport action = new XLSBatchActionImport(_root, _doc) {
        @Override
        public void clearCases() {
          // the imported cases are added to the ones of the batch
        }

        // Each imported case goes through add, so it is both recorded in the batch commands and
        // shown in the list.
        @Override
        public void addCase(CaseAnalysis ca) {
          add(ca);
        }
      };
      action.actionPerformed(null);
    }
  }
}
