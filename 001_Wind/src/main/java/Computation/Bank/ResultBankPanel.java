package Computation.Bank;

import Cvt.Appl;
import Cvt.Document;

import Util.Swing.CvtJPanelWithTitleAndIcon;
import Util.Swing.CvtJScrollPane;

import java.awt.BorderLayout;

/**
 * Panel showing the result bank of the current document in a tree (the first of the data tabs).
 */
public class ResultBankPanel extends CvtJPanelWithTitleAndIcon {

    private final Appl _appl;
    private final BankTree _tree;

    public ResultBankPanel(Appl appl) {
        this(appl, new BankTree(appl));
    }

    public ResultBankPanel(Appl appl, BankTree tree) {
        super(new BorderLayout());
        _appl = appl;
        _tree = tree;
        _tree.init();
        _tree.setRootVisible(true);
        add(new CvtJScrollPane(_tree), BorderLayout.CENTER);
    }

    /**
     * Follows the current document of the application: the tree shows its bank.
     */
    public void registerDocumentChanging() {
        refreshDoc();
        _appl.getDoc().addChangeListener(e -> refreshDoc());
    }

    private void refreshDoc() {
        Document doc = _appl.getDocument();
        ((BankTreeModel) _tree.getModel()).refreshDoc(doc);
        _tree.setVisible(doc != null);
    }

    @Override
    public void refreshUI() {
        _tree.refreshUI();
    }
}
