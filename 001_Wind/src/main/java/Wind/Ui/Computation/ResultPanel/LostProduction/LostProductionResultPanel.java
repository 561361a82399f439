/*
 * Places the two lost-production charts side by side, with the all-mixed contribution chart on the
 * left and the local-loss chart on the right. Each chart is built through
 * ChartUtil.createPanelOrShowError and registered as selectable. Both receive the select action
 * and predicate passed to this panel's constructor. Language refreshes are forwarded to each child
 * that is a LanguageChangeListener.
 */
package Wind.Ui.Computation.ResultPanel.LostProduction;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.WResultHelper;

import java.awt.GridLayout;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.UIManager;

public class LostProductionResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {
    private final WResultHelper _ca;
    private final Logical _logTarget;
    private CvtJPanel allContribPanel;
    private CvtJPanel localLossPanel;
    private final WDoc doc;

    public LostProductionResultPanel(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(selectAction, selectPredicate);
        _ca = ca;
        _logTarget = logTarget;
        this.doc = doc;
        doCreate();
    }

    private void doCreate() {
        // The constructor is wrapped in a supplier so it runs inside createPanelOrShowError; the
        // panel that call returns is what gets stored, registered and added.
        allContribPanel = ChartUtil.createPanelOrShowError(() -> new AllMixedContribPanelWResult(_ca, _logTarget, doc, selectionAction, selectPredicate));
        addSelectablePanel(allContribPanel);
        localLossPanel = ChartUtil.createPanelOrShowError(() -> new LocalLossPanelWResult(_ca, _logTarget, doc, selectionAction, selectPredicate));
        addSelectablePanel(localLossPanel);

        setBackground(UIManager.getColor("Background2"));
        // One row and two columns with a 7-pixel horizontal gap; the add order below puts the
        // contribution chart on the left.
        setLayout(new GridLayout(1, 2, 7, 0));
        add(allContribPanel);
        add(localLossPanel);
    }

    @Override
    public void refreshUI() {
        // The fields are typed only as CvtJPanel, so each one is checked before the refresh is
        // forwarded.
        if (allContribPanel instanceof LanguageChangeListener languageChangeListener)
            languageChangeListener.refreshUI();
        if (localLossPanel instanceof LanguageChangeListener languageChangeListener)
            languageChangeListener.refreshUI();
    }
}
