package Computation.Bank;

import Cvt.Cmd.Command;
import Cvt.Document;

/**
 * Renames a bank node through a name dialog. The previous name is kept so undo can put it back.
 */
public class CmdRenameBankObject extends Command {

    private String _newName;
    private String _oldName;
    private final BankNode _node;

    public CmdRenameBankObject(Document doc, BankNode node) {
        super(doc);
        _node = node;
    }
    public CmdRenameBankObject(Document doc, BankNode node, String newName) {
        super(doc);
        _node = node;
        _newName = newName;
    }

    @Override
    public void firstdo() {
        _oldName = _node.getDisplayedName();
        ResultBank bank = _doc.getResultBank();
        // When no name was given, the dialog starts from the displayed name; a name given that is
        // wrong or names another case is asked for again, as the dialog does. Cancelling returns
        // null, and a null or blank answer leaves the command without effect, so redo never runs.
        if (_newName == null) {
            _newName = ResultBank.chooseNewName(bank, _oldName, _doc.getAppl().getCurrentModal());
        } else if (!_newName.equals(_oldName) && !_newName.equals(bank.getBankNameGenerator().getNewName(_newName))) {
            _newName = ResultBank.chooseNewName(bank, _newName, _doc.getAppl().getCurrentModal());
        }
        if (_newName == null || _newName.isBlank()) {
            withoutEffect = true;
            return;
        }
        redo();
    }

    @Override
    public boolean isUndoable() {
        return true;
    }

    @Override
    public void redo() {
        _node.setName(_newName);
        _doc.getResultBank().fireChangeBankNode(_node);
        _doc.setModified(true);
    }

    @Override
    public void undo() {
        _node.setName(_oldName);
        _doc.getResultBank().fireChangeBankNode(_node);
        _doc.setModified(true);
    }

}
