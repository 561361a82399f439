/*
 * Composite command that builds a batch from the bank's template case. It lists the template's
 * numeric parameters, asks the user for one parameter, two bounds and a count, and makes that many
 * clones with the parameter stepped evenly between the bounds. It records three kinds of
 * sub-command: adding a new timestamped batch directory at the bank root, adding each clone to
 * that directory, and launching the batch computation. isUndoable follows these sub-commands.
 * Subclasses can change the template case and the launch command.
 */
package Computation.Batch;

import Computation.Bank.CmdAddBankObject;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.CmdWithCmds;
import Cvt.Document;
import Cvt.Res.ResCvt;

import Util.Appl.Option.OptionToolsInterface;
import Util.Swing.CvtOptionPane;
import Util.Time.DateUtility;

import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;

/**
 * Makes a batch automatically: copies of the default case of the bank where one numerical
 * parameter takes evenly spaced values between two bounds; the batch is then computed.
 */
public class CmdAutoBatchLaunch extends CmdWithCmds {

  public CmdAutoBatchLaunch(Document doc) {
    super(doc);
  }

  /** The case copied for the batch. */
  protected CaseAnalysis getTemplateCase() {
    return _doc.getResultBank().getDefaultCaseAnalysis();
  }

  /** The command computing the batch made. */
  protected CmdManualBatchLaunch createBatchLaunch(ResultBankDir batchDir) {
    return new CmdManualBatchLaunch(_doc, batchDir, false);
  }

  /**
   * Copies of the template, named after it with their rank, the parameter key/id going from
   * {@code from} to {@code to} in {@code nb} values (one value, {@code from}, when nb is 1).
   */
  public static List<CaseAnalysis> createCases(CaseAnalysis template, String key, String id, double from, double to, int nb) {
    List<CaseAnalysis> cases = new ArrayList<>();
    // The template's current value is read once and passed, along with each new value, to
    // XLSBatchActionImport.convert.
    Object current = template.getParams().getProperty(key, id);
    for (int i = 0; i < nb; i++) {
      // Values are spaced linearly: from 0, to 10 and nb 3 give 0, 5 and 10. When nb is 1, only
      // from is used and no division by zero occurs; nb of 0 or less gives an empty list.
      double value = nb == 1 ? from : from + (to - from) * i / (nb - 1);
      CaseAnalysis ca = template.cloneAsNewCase();
      // Names are numbered from 1, so a template named A gives A_1, A_2, and so on.
      ca.setName(template.getName() + "_" + (i + 1));
      ca.getParams().setProperty(key, id, XLSBatchActionImport.convert(current, value));
      cases.add(ca);
    }
    return cases;
  }

  @Override
  public void firstdo() {
    CaseAnalysis template = getTemplateCase();
    List<String> numericParams = new ArrayList<>();
    if (template != null) {
      for (Iterator<? extends OptionToolsInterface> it = template.getParams().iterator(); it.hasNext();) {
        OptionToolsInterface opt = it.next();
        // Only parameters whose current value is a Number are offered, each listed as key.id.
        if (opt.getProperty() instanceof Number) {
          numericParams.add(opt.getKey() + "." + opt.getID());
        }
      }
    }
    // With no template, or no numeric parameter, the command ends without effect and shows no
    // dialog.
    if (numericParams.isEmpty()) {
      withoutEffect = true;
      return;
    }
    JComboBox<String> param = new JComboBox<>(numericParams.toArray(String[]::new));
    JTextField from = new JTextField(10), to = new JTextField(10), nb = new JTextField("2", 10);
    JPanel panel = new JPanel(new GridLayout(0, 2, 5, 5));
    panel.add(new JLabel(ResCvt.getString("GLOBAL_PARAMETER")));
    panel.add(param);
    panel.add(new JLabel(ResCvt.getString("GLOBAL_FROM")));
    panel.add(from);
    panel.add(new JLabel(ResCvt.getString("GLOBAL_TO")));
    panel.add(to);
    panel.add(new JLabel(ResCvt.getString("GLOBAL_NUMBER")));
    panel.add(nb);
    List<CaseAnalysis> cases;
    // The dialog is shown again after each input error, until the input is valid or the user
    // cancels; cancelling leaves the command without effect and adds nothing.
    while (true) {
      if (CvtOptionPane.showConfirmDialog(_doc.getAppl().getCurrentModal(), panel, ResCvt.getString("MENU_DATA_AND_COMPUTE_BATCH"),
          JOptionPane.OK_CANCEL_OPTION) != JOptionPane.OK_OPTION) {
        withoutEffect = true;
        return;
      }
      try {
        String code = (String) param.getSelectedItem();
        // The first dot separates the key from the id, matching how the entries were built above.
        int dot = code.indexOf('.');
        int count = Integer.parseInt(nb.getText().trim());
        // A count below 1 is reported like a parse error, with the typed text as the message.
        if (count < 1) {
          throw new NumberFormatException(nb.getText());
        }
        cases = createCases(template, code.substring(0, dot), code.substring(dot + 1), Double.parseDouble(from.getText().trim()),
            Double.parseDouble(to.getText().trim()), count);
        break;
      } catch (NumberFormatException e) {
        CvtOptionPane.showErrorDialog(_doc.getAppl().getCurrentModal(), ResCvt.getString("GLOBAL_ERROR") + " : " + e.getMessage());
      }
    }
    ResultBank bank = _doc.getResultBank();
    ResultBankDir dir = new ResultBankDir();
    dir.setType(1);
    dir.setName("Batch_" + DateUtility.getStrFromDate("yyyy-MM-dd_HH-mm-ss", new Date()));
    dir.setParent(bank);
    CmdAddBankObject addDir = new CmdAddBankObject(_doc, dir, bank);
    addDir.firstdo();
    _cmds.add(addDir);
    for (CaseAnalysis ca : cases) {
      CmdAddBankObject add = new CmdAddBankObject(_doc, ca, dir);
      add.firstdo();
      _cmds.add(add);
    }
    // By default the launch receives this directory and no dialog, so it computes the cases just
    // added.
    CmdManualBatchLaunch launch = createBatchLaunch(dir);
    launch.firstdo();
    _cmds.add(launch);
  }

  @Override
  public boolean isUndoable() {
    return _cmds.isUndoable();
  }
}
