/*
 * Shows the result bank as a tree, where double-clicking makes the selected case the displayed
 * one. The tree model hides the bank's default node and is repointed to each new document by
 * registerDoc and unregisterDoc. The selection follows the bank's displayed case. findCaseAnalysis
 * walks the tree from its root directory and returns the first case a predicate accepts. Lombok's
 * @Getter generates getters for the tree and the scroll pane.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankNode;
import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.ResultBank;
import Computation.Bank.ResultBankDir;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Util.Swing.tree.CvtDefaultTreeFilter;

import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.io.IOException;
import java.util.function.Predicate;

import javax.swing.JPopupMenu;

import lombok.Getter;

@Getter
public class WResultBankTreePanel extends WResultBankPanel {
  private BankTree _bankTree;

  public WResultBankTreePanel(Appl appl, boolean withAction) {
    super(appl, withAction);
  }
  private CvtJScrollPane cvtJScrollPane;

  protected void doCreate() {
    BankTreeModel model = new BankTreeModel();
    // A node is kept only when the model has a bank and the node is not that bank's default; with
    // no bank, every node is filtered out.
    model.setFilter(new CvtDefaultTreeFilter(o -> (model.getBank() != null && !model.getBank().isDefault((BankNode) o))));
    this._bankTree = new WBankTree(this._appl, model, withAction);
    this._bankTree.init();
    this._bankTree.setAllowModifications(true);
    this._bankTree.setRootVisible(false);
    // Mode 1 is TreeSelectionModel.SINGLE_TREE_SELECTION.
    this._bankTree.getSelectionModel().setSelectionMode(1);
    setLayout(new BorderLayout());
    cvtJScrollPane = new CvtJScrollPane(this._bankTree);
    add(cvtJScrollPane, "Center");
  }

  protected CaseAnalysis getSelectedCA() {
    return this._bankTree.getSelectedCA();
  }

  public void setSelectedCa(CaseAnalysis ca) {
    this._bankTree.selectCa(ca);
    refreshModel();
  }

  protected JPopupMenu createPopupMenu() {
    // No popup is built, so the base class's runPython stays null.
    return null;
  }

  protected void registerPopupMenu(JPopupMenu popupMenu) {
  }

  protected void registerSelectionListener() {
    this._bankTree.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent e) {
        // A double click displays the currently selected case; a single click only selects it.
        if (e.getClickCount() == 2) {
          changeDisplayCA();
        }
      }
    });
  }

  protected void unregisterDoc(Document doc) {
    super.unregisterDoc(doc);
    BankTreeModel bankTreeModel = (BankTreeModel) this._bankTree.getModel();
    // The model is cleared to no document after the bank listener is removed.
    bankTreeModel.refreshDoc(null);
  }

  protected void registerDoc(Document doc) {
    super.registerDoc(doc);
    BankTreeModel bankTreeModel = (BankTreeModel) this._bankTree.getModel();
    bankTreeModel.refreshDoc(this._doc);
    // Selects the bank's displayed case so the tree matches the display as soon as a document is
    // attached.
    setSelectedCa(this._doc.getResultBank().getDisplayedCase());
  }

  public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
    setSelectedCa(newDisplayable);
  }

  public void refreshUI() {
    this._bankTree.refreshUI();
  }


  public CaseAnalysis findCaseAnalysis(Predicate<CaseAnalysis> matcher) {
    // A one-element array lets the anonymous visitor store the match.
    final CaseAnalysis[] result = new CaseAnalysis[1];
    try {
      ResultBank.walkBankTree((ResultBankDir) this._bankTree.getModel().getRoot(), new ResultBank.BankTreeVisitor() {
        public ResultBank.BankVisitResult preVisitDirectory(ResultBankDir dir) {
          return ResultBank.BankVisitResult.CONTINUE;
        }

        public ResultBank.BankVisitResult visitFile(CaseAnalysis ca) {
          if (matcher.test(ca)) {
            result[0] = ca;
            // TERMINATE stops the walk at the first match; if nothing matches, the result stays
            // null.
            return ResultBank.BankVisitResult.TERMINATE;
          }
          return ResultBank.BankVisitResult.CONTINUE;
        }

        public ResultBank.BankVisitResult postVisitDirectory(ResultBankDir dir) {
          return ResultBank.BankVisitResult.CONTINUE;
        }
      });
    } catch (IOException e) {
      // An IOException from the walk is rethrown unchecked.
      throw new RuntimeException(e);
    }
    return result[0];
  }
}
