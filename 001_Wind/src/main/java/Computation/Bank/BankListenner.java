package Computation.Bank;

import Computation.Case.CaseAnalysis;

/**
 * Listens to the changes of a result bank. Listeners that only follow the displayed case need not
 * react to nodes added or removed.
 */
public interface BankListenner {

    default void addBankNode(BankNode node, BankNode newParent) {
    }

    default void removeBankNode(BankNode node, BankNode oldParent) {
    }

    void changeBankNode(BankNode node);

    void changeDefaultDisplayedCase(CaseAnalysis oldDisplayable, CaseAnalysis newDisplayable);
}
