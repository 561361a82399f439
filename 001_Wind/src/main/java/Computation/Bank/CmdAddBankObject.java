/*
 * Undoable command that appends a bank node as the last child of a directory and notifies the
 * bank's listeners. A case analysis is added through the bank's addCase, and any other node is
 * inserted directly before the add event is fired.
 */
package Computation.Bank;

import Computation.Case.CaseAnalysis;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Adds a node (case analysis or directory) at the end of a directory of the result bank.
 */
public class CmdAddBankObject extends Command {

    private final BankNode _node;
    private final BankNode _parent;

    public CmdAddBankObject(Document doc, BankNode node, BankNode parent) {
        super(doc);
        _node = node;
        _parent = parent;
    }

    @Override
    public void firstdo() {
        redo();
    }

    @Override
    public void redo() {
        ResultBank bank = _doc.getResultBank();
        if (_node instanceof CaseAnalysis ca) {
            bank.addCase(ca, _parent);
        } else {
            _parent.addChild(_node, _parent.getChildCount());
            bank.fireAddBankNode(_node, _parent);
        }
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        ResultBank bank = _doc.getResultBank();
        // If the node is no longer a child of this parent, idx is -1; undo then only marks the
        // document modified.
        int idx = _parent.getIndex(_node);
        if (idx >= 0) {
            _parent.removeChild(idx);
            bank.fireRemoveBankNode(_node, _parent);
        }
        _doc.setModified(true);
    }

    @Override
    public boolean isUndoable() {
        return true;
    }
}
