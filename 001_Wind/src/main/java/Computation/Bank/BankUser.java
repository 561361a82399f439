package Computation.Bank;

import Cvt.Document;

import com.draririo.grif.messages.GRIFMessages;

/**
 * Object of a document that refers to a case analysis of the bank (by its path) and must be told
 * once the document is open.
 */
public interface BankUser {

    /**
     * Called once the document and its bank are read.
     * @param doc opened document
     * @param msgs problems found are added here
     */
    void initialiseCaseAfterOpenning(Document doc, GRIFMessages msgs);

    /**
     * @return true if the results of the referred case analysis must be loaded at opening
     */
    boolean needLoadCA();
}
