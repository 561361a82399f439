/*
 * Shows a document's result bank as a Swing tree whose root is the bank itself, and listens to
 * that bank to stay current. refreshDoc moves the listener from the old bank to the new one before
 * setting the root. Adding or removing a node reloads the whole tree, while a node change or a
 * change of displayed case repaints only the nodes involved.
 */
package Computation.Bank;

import Cvt.Arbo.CvtTreeModel;
import Cvt.Document;

import Computation.Case.CaseAnalysis;

/**
 * Tree model of the result bank of the current document; follows the changes of the bank.
 */
public class BankTreeModel extends CvtTreeModel implements BankListenner {

    private ResultBank _bank;

    public BankTreeModel() {
        super(null);
    }

    public ResultBank getBank() {
        return _bank;
    }

    /**
     * Shows the bank of {@code doc} (nothing when null).
     */
    @Override
    public void refreshDoc(Document doc) {
        // Detaching first keeps a bank that is no longer shown from still notifying this model.
        if (_bank != null) {
            _bank.removeListenner(this);
        }
        _bank = doc == null ? null : doc.getResultBank();
        if (_bank != null) {
            _bank.addListenner(this);
        }
        setRoot(_bank);
    }

    @Override
    public void addBankNode(BankNode node, BankNode newParent) {
        reload();
    }

    @Override
    public void removeBankNode(BankNode node, BankNode oldParent) {
        reload();
    }

    @Override
    public void changeBankNode(BankNode node) {
        // Only nodes the current bank reports as its own are repainted; with no bank, nothing is.
        if (_bank != null && _bank.isInBank(node)) {
            nodeChanged(node);
        }
    }

    @Override
    public void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable) {
        // Both the old and the new displayed case are repainted so both show the change; either
        // may be null.
        if (oldDisplayable != null) {
            changeBankNode(oldDisplayable);
        }
        if (newDisplayable != null) {
            changeBankNode(newDisplayable);
        }
    }
}
