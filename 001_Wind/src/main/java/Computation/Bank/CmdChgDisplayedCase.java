/*
 * Command that sets the bank's displayed case and marks the document modified. It records the
 * previous displayed case so that undo can restore it.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Makes a case analysis the displayed one of the result bank (its results are shown).
 */
public class CmdChgDisplayedCase extends Command {

    private final CaseAnalysis _ca;
    private CaseAnalysis _oldCa;

    public CmdChgDisplayedCase(Document doc, CaseAnalysis ca) {
        super(doc);
        _ca = ca;
    }

    @Override
    public void firstdo() {
        ResultBank bank = _doc.getResultBank();
        // The previous case is captured before the validity check; it is null when the bank has
        // none defined, which makes the command not undoable.
        _oldCa = bank.isDisplayedCaseDefined() ? bank.getDisplayedCase() : null;
        // A null case, or one that is not in this bank, leaves the command without effect.
        if (_ca == null || !bank.isInBank(_ca)) {
            withoutEffect = true;
            return;
        }
        redo();
    }

    @Override
    public void redo() {
        _doc.getResultBank().setCaseToDisplay(_ca);
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        if (_oldCa != null) {
            _doc.getResultBank().setCaseToDisplay(_oldCa);
            _doc.setModified(true);
        }
    }

    @Override
    public boolean isUndoable() {
        return _oldCa != null;
    }
}
