package Computation;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

import java.awt.Component;

/**
 * Saves the results of a computed case analysis in its destination case of the bank (the
 * destination keeps its name and place). Undo gives the destination back its former content.
 */
public class CmdSaveCaseAnalysis extends Command {

  private final CaseAnalysis _caCompute;
  private final CaseAnalysis _caDest;
  private CaseAnalysis _oldDest;
  private CaseAnalysis _saved;

  public CmdSaveCaseAnalysis(Document doc, Component parent, CaseAnalysis caCompute, CaseAnalysis caDest) {
    super(doc);
    _caCompute = caCompute;
    _caDest = caDest;
  }

  @Override
  public void firstdo() {
    if (_caDest == null || _caCompute == null) {
      withoutEffect = true;
      return;
    }
    if (_caDest != _caCompute) {
      _oldDest = _caDest.clone();
      _saved = _caCompute.clone();
      copyInDest(_saved);
    } else {
      changed();
    }
  }

  private void copyInDest(CaseAnalysis src) {
    String name = _caDest.getName();
    _caDest.copy(src);
    _caDest.setName(name);
    changed();
  }

  private void changed() {
    _doc.getResultBank().fireChangeBankNode(_caDest);
    _doc.setModified(true);
  }

  @Override
  public void undo() {
    if (_oldDest != null) {
      copyInDest(_oldDest);
    }
  }

  @Override
  public void redo() {
    if (_saved != null) {
      copyInDest(_saved);
    }
  }

  @Override
  public boolean isUndoable() {
    return _oldDest != null;
  }
}
