/*
 * Loads a case analysis's results through the document's result bank inside a waiting box with an
 * indeterminate bar. A GrifException is logged and kept in _error. After the box closes, DoModal
 * shows the error's messages, repaints the bank tree if one was given, and returns false.
 */
package Computation.Ihm;

import Computation.Bank.BankTree;
import Computation.Case.CaseAnalysis;

import Cvt.Ctrl.EngineBoxWaiting;
import Cvt.Document;
import Cvt.Logging.GRIFMessagesBox;
import Cvt.Res.ResCvt;

import Util.Action.StoppableThread;
import Util.Exception.GrifException;
import Util.Logging.Loggeur;

/**
 * Modal box shown while the results of a case analysis of the bank are loaded. The tree of the
 * bank, if any, is repainted when the case is loaded.
 */
public class LoadCasesBoxWaiting extends EngineBoxWaiting {

  private final Document _doc;
  private final CaseAnalysis _ca;
  private final BankTree _tree;
  /**
   * It is volatile because run writes it and DoModal reads it.
   */
  private volatile GrifException _error;

  public LoadCasesBoxWaiting(Document doc, CaseAnalysis ca) {
    this(doc, ca, null);
  }

  public LoadCasesBoxWaiting(Document doc, CaseAnalysis ca, BankTree tree) {
    super(doc.getAppl().getCurrentModal());
    _doc = doc;
    _ca = ca;
    _tree = tree;
    setDefaultTitle(ResCvt.getString("DLG_COMPUTATION_CHRONO_LOADING"));
    setIndeterminateState(true);
    setAction(new StoppableThread(ResCvt.getString("DLG_COMPUTATION_CHRONO_LOADING")) {
      @Override
      public void run() {
        try {
          _doc.getResultBank().loadCaseAnalysis(_doc, _ca);
        } catch (GrifException e) {
          Loggeur.log(e);
          _error = e;
        }
      }
    });
  }

  @Override
  public boolean DoModal() {
    boolean res = super.DoModal();
    if (_error != null) {
      GRIFMessagesBox.showMessages(getParentWindow(), _error.getGrifMessages());
    }
    // The tree is repainted even when loading failed.
    if (_tree != null) {
      _tree.repaint();
    }
    // Example: the box returns true but loading threw, so the result is false.
    return res && _error == null;
  }
}
