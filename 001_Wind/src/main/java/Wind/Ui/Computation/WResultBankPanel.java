/*
 * Base class for panels that show a document's result bank, follow the application's current
 * document and refresh on each bank change. The constructor calls the subclass hooks in a fixed
 * order: build the components, attach the popup, hook document changes, then hook selection. These
 * hooks run before subclass field initializers and constructor bodies. changeDisplayCA turns the
 * subclass's selected case into the displayed case through a command.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankListenner;
import Computation.Bank.BankNode;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CaseAnalysis;

import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Document;
import Cvt.Res.ResCvt;
import Cvt.Res.ResIcon;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.PythonDataAnalyse.PythonDataAnalyseUtils;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;

public abstract class WResultBankPanel extends CvtJPanel implements BankListenner, LanguageChangeListener {
  protected final Appl _appl;
  protected Document _doc;
  private JMenuItem runPython;
  protected final boolean withAction;

  protected WResultBankPanel(Appl appl) {
    this(appl, true);
  }

  protected WResultBankPanel(Appl appl, boolean withAction) {
    this._appl = appl;
    this.withAction = withAction;
    // Components must exist before the popup is attached and before registerDocListener triggers
    // refreshModel.
    doCreate();
    JPopupMenu popupMenu = createPopupMenu();
    registerPopupMenu(popupMenu);
    registerDocListener();
    registerSelectionListener();
  }

  protected abstract void doCreate();

  protected abstract void registerPopupMenu(JPopupMenu paramJPopupMenu);

  protected JPopupMenu createPopupMenu() {
    JPopupMenu popupMenu = new JPopupMenu();

    JMenuItem jMenuItem = new JMenuItem(ResCvt.getString("DLG_RESULT_BANK_RUN_ANALYSIS"), ResIcon.getIcon("CURVE16"));
    jMenuItem.addActionListener(e -> {
      CaseAnalysis currentCaseAnalysis = getSelectedCA();
      if (currentCaseAnalysis != null) {
        // Opens a dialog to choose an analysis to run on the selected case; nothing happens when
        // no case is selected.
        DefaultBoxDialogEx box = PythonDataAnalyseUtils.getPanelPathToRun(_appl, (WMocaCaseAnalysis) currentCaseAnalysis, (JMenuItem) e.getSource(), true);
        if (!box.DoModal()) {
          return;
        }
      }
    });
    popupMenu.add(jMenuItem);
    // Kept so that refreshUI can translate the item's text again.
    this.runPython = jMenuItem;
    return popupMenu;
  }

  protected abstract CaseAnalysis getSelectedCA();

  protected abstract void registerSelectionListener();

  protected void registerDocListener() {
    this._appl.getDoc().addChangeListener(e -> changeDoc());
    // Called once directly so the document that is current at construction gets bound.
    changeDoc();
  }

  private void changeDoc() {
    Document doc = this._appl.getDocument();
    // The same document is not registered again, which keeps the listener from being added twice.
    if (this._doc == doc) {
      return;
    }
    if (this._doc != null) {
      // Detaches from the old bank before attaching to the new one.
      unregisterDoc(this._doc);
    }
    this._doc = doc;
    if (this._doc != null) {
      registerDoc(this._doc);
    }
    revalidate();
    repaint();
  }

  protected void unregisterDoc(Document doc) {
    doc.getResultBank().removeListenner(this);
  }

  protected void registerDoc(Document doc) {
    // Fills the model before listening, so the first bank event finds a populated view.
    refreshModel();
    doc.getResultBank().addListenner(this);
  }


  /**
   * Every added, removed or changed node rebuilds the whole model.
   */
  public void addBankNode(BankNode ca, BankNode newParent) {
    refreshModel();
  }

  public void removeBankNode(BankNode ca, BankNode oldParent) {
    refreshModel();
  }

  public void changeBankNode(BankNode ca) {
    refreshModel();
  }


  protected void changeDisplayCA() {
    CaseAnalysis ca = getSelectedCA();
    // Does nothing without a document or a selection; firstdo applies the change of displayed
    // case.
    if (this._doc != null && ca != null) {
      CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(this._doc, ca);
      cmdChgDisplayedCase.firstdo();
    }
  }

  /**
   * Empty by default; subclasses rebuild their view here.
   */
  protected void refreshModel() {
  }


  public void refreshUI() {
    // runPython stays null when a subclass's createPopupMenu does not build this item.
    if (this.runPython != null) {
      this.runPython.setText(ResCvt.getString("DLG_RESULT_BANK_RUN_ANALYSIS"));
    }
  }
}
