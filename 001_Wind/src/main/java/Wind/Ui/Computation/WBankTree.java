/*
 * Extends the bank tree so that its actions, popup menus and action updates can be switched off as
 * a whole through the withAction flag given at construction. When enabled, createAction adds to
 * the base actions an analysis action for the selected computed case and two property actions.
 * updateAction then keeps their enabled state in step with the selection, and fillPopupDisplay
 * adds the analysis entry to the display menu.
 */
package Wind.Ui.Computation;

import Computation.Bank.BankTree;
import Computation.Bank.BankTreeModel;
import Computation.Bank.CmdChgDisplayedCase;
import Computation.Case.CaseAnalysis;

import Cvt.Action.GrifAbstractAction;
import Cvt.Appl;
import Cvt.Box.DefaultBoxDialogEx;
import Cvt.Res.ResIcon;

import Util.LanguageChangeListener;

import Wind.Computation.WMocaCaseAnalysis;
import Wind.Export.PythonDataAnalyse.PythonDataAnalyseUtils;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.KeyStroke;

public class WBankTree extends BankTree implements LanguageChangeListener {

    protected static final String ACTION_ANALYSIS = "ACTION_ANALYSIS";

    public static final String ACTION_EDIT = "ACTION_EDIT";

    /**
     * When false, this class registers no actions, so each override that reads _actionsMap also
     * checks this flag first.
     */
    protected final boolean withAction;

    public WBankTree(Appl appl, BankTreeModel model, boolean withAction) {
        super(appl, model);
        this.withAction = withAction;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void createAction() {
        if (this.withAction) {
            super.createAction();
            // Opens the Python data analysis dialog only for a selected case that has a computed
            // document; the casts require the selection to be a WMocaCaseAnalysis and the event
            // source a JMenuItem.
            this._actionsMap.put(ACTION_ANALYSIS, new GrifAbstractAction("DLG_RESULT_BANK_RUN_ANALYSIS", ResIcon.getIcon("CURVE16"), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    CaseAnalysis currentCaseAnalysis = WBankTree.this.getSelectedCA();
                    if (currentCaseAnalysis != null && currentCaseAnalysis.getComputedDoc() != null) {

                        DefaultBoxDialogEx box = PythonDataAnalyseUtils.getPanelPathToRun(WBankTree.this._appl, (WMocaCaseAnalysis)currentCaseAnalysis, (JMenuItem)e.getSource(), true);
                        box.DoModal();
                    }
                }
            });

            // Bound to ENTER, it runs defaultAction, which changes the displayed case rather than
            // opening properties.
            this._actionsMap.put(ACTION_EDIT, new GrifAbstractAction("GLOBAL_PROPERTIES", null, KeyStroke.getKeyStroke("ENTER")) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (WBankTree.this.canModifyModel()) {
                        WBankTree.this.defaultAction();
                    }
                }
            });

            this._actionsMap.put("ACTION_ENTER", new GrifAbstractAction("GLOBAL_PROPERTIES", ResIcon.getIcon("Global.Edit"), null) {
                @Override
                public void actionPerformed(ActionEvent e) {
                    if (WBankTree.this.canModifyModel()) {
                        WBankTree.this.displayResults();
                    }
                }
            });
        }
    }

    /**
     * {@inheritDoc}
     */
    @Override
    protected void defaultAction() {

        // Switches the displayed case first, so that results shown for a case with errors belong
        // to the case now displayed.
        CmdChgDisplayedCase cmdChgDisplayedCase = new CmdChgDisplayedCase(this.getDoc(), this.getSelectedCA());

        cmdChgDisplayedCase.firstdo();

        if (getSelectedCA().withError() && this.withAction) {
            displayResults();
        }

    }

    @Override
    protected void fillPopupDisplay(JPopupMenu parent) {
        if (this.withAction) {
            super.fillPopupDisplay(parent);
            this._actionsMap.get(ACTION_ANALYSIS).addTo(parent);
        }
    }

    @Override
    protected void updateAction() {
        if (this.withAction) {
            super.updateAction();
            // ACTION_EDIT copies the state of ACTION_ENTER, so it must be set after
            // super.updateAction. Analysis is enabled for any selection, though running it also
            // needs a computed document.
            this._actionsMap.get(WBankTree.ACTION_EDIT).setEnabled(this._actionsMap.get("ACTION_ENTER").isEnabled());
            this._actionsMap.get(WBankTree.ACTION_ANALYSIS).setEnabled(this.getSelectedCA() != null);
        }
    }

    @Override
    protected final void fillPopup(JPopupMenu popup) {
        if (this.withAction) {
            super.fillPopup(popup);
        }
    }
}
