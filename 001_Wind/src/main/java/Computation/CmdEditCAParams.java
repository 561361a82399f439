/*
 * Copies the case's options before and after its edit box, so undo and redo only copy one of the
 * two snapshots back into the case. Every path that changes the options then refreshes the case's
 * node in the result bank and marks the document modified.
 */
package Computation;

import Computation.Case.CAOptionsTools;
import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Edits the parameters of a case analysis in its box. Without case analysis, the displayed one of
 * the result bank is edited.
 */
public class CmdEditCAParams extends Command {

    protected CaseAnalysis _ca;
    private CAOptionsTools _oldOptions;
    private CAOptionsTools _newOptions;

    public CmdEditCAParams(Document doc) {
        this(doc, null);
    }

    public CmdEditCAParams(Document doc, CaseAnalysis ca) {
        super(doc);
        _ca = ca;
    }

    public CaseAnalysis getCA() {
        return _ca;
    }

    @Override
    public void firstdo() {
        // The case is looked up at the first run, not when the command is built, and it is kept,
        // so undo and redo act on that same case.
        if (_ca == null) {
            _ca = _doc.getResultBank().getDisplayedCase();
        }
        if (_ca == null) {
            withoutEffect = true;
            return;
        }
        // The snapshot must be taken before the box opens, because the edit changes the case's own
        // parameters.
        _oldOptions = _ca.getParams().cloneoption();
        // A cancelled box leaves the command without effect, and no new snapshot is taken.
        if (!_ca.editOptions(_doc.getAppl().getCurrentModal(), _doc)) {
            withoutEffect = true;
            return;
        }
        _newOptions = _ca.getParams().cloneoption();
        changed();
    }

    @Override
    public void undo() {
        _ca.getParams().copy(_oldOptions, false);
        changed();
    }

    @Override
    public void redo() {
        _ca.getParams().copy(_newOptions, false);
        changed();
    }

    /**
     * Shared by firstdo, undo and redo, so the bank tree and the document's modified flag follow
     * every change.
     */
    private void changed() {
        _doc.getResultBank().fireChangeBankNode(_ca);
        _doc.setModified(true);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
