package Computation;

import Computation.Case.CaseAnalysis;
import Computation.Ihm.BoxComputationSynth;
import Computation.Ihm.LoadCasesBoxWaiting;

import Cvt.Cmd.CmdWithoutUndo;
import Cvt.Document;

import java.awt.Window;

/**
 * Shows the synthesis box of a case analysis (the displayed case of the bank, or the last computed
 * one, when none is given). Without synthesis box, the detailed results are shown.
 */
public class CmdShowSynthesisResults extends CmdWithoutUndo {

  private final Window _parent;
  private CaseAnalysis _ca;
  private boolean _modal = true;

  public CmdShowSynthesisResults(Window parent, Document doc) {
    this(parent, doc, null);
  }

  public CmdShowSynthesisResults(Window parent, Document doc, CaseAnalysis ca) {
    super(doc);
    _parent = parent;
    _ca = ca;
  }

  public void setModal(boolean modal) {
    _modal = modal;
  }

  @Override
  public void firstdo() {
    if (_ca == null) {
      _ca = _doc.getResultBank().isDisplayedCaseDefined() ? _doc.getResultBank().getDisplayedCase()
          : _doc.getResultBank().getLastComputingCaseAnalysis();
    }
    if (_ca == null) {
      withoutEffect = true;
      return;
    }
    if (!_ca.isLoaded()) {
      new LoadCasesBoxWaiting(_doc, _ca).DoModal();
    }
    ResultDisplayerX displayer = _doc.getResultBank().getResultDisplayer();
    if (!displayer.withBoxSynth()) {
      displayer.displayResults(_parent, _doc, _ca, this, null);
      return;
    }
    BoxComputationSynth box = displayer.getBoxExportSynth(_parent, _doc, _ca);
    if (_modal) {
      box.DoModal();
    } else {
      // The document keeps it, so that closing the document asks to close the box too.
      _doc.addNonModal(box);
      box.DoVisible();
    }
  }
}
