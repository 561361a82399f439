/*
 * Command that asks the engine with the given ID for an empty case analysis, names it, and adds it
 * at the root of the document's bank. The case is built only once, in firstdo, so redo adds the
 * same object again. Undo removes it from the parent it has at that time.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;
import Computation.ComputeManager;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Creates an empty case analysis of an engine at the root of the result bank.
 */
public class CmdCreateNewCAInBank extends Command {

    private final String _engineID;
    private String _name;
    private CaseAnalysis _ca;

    public CmdCreateNewCAInBank(Document doc, String engineID) {
        super(doc);
        _engineID = engineID;
    }

    public void setName(String name) {
        _name = name;
    }

    public CaseAnalysis getCaseAnalysis() {
        return _ca;
    }

    @Override
    public void firstdo() {
        ResultBank bank = _doc.getResultBank();
        _ca = ComputeManager.getEngine(_engineID).createEmptyCaseAnalysis("default");
        // A name set before firstdo takes precedence; otherwise the bank's name generator derives
        // a new name from the case's current name.
        _ca.setName(_name != null ? _name : bank.getBankNameGenerator().getNewName(_ca.getName()));
        redo();
    }

    @Override
    public void redo() {
        _doc.getResultBank().addCase(_ca, _doc.getResultBank());
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        // The parent is read at undo time rather than assumed to be the bank root.
        _doc.getResultBank().removeCase(_ca, _ca.getParent());
        _doc.setModified(true);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
