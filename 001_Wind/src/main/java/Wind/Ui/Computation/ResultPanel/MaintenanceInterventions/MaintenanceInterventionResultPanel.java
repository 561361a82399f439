/*
 * Stacks the failure table above the PmTableResult table in one column. Each table is built
 * through ChartUtil.createPanelOrShowError and registered as selectable, using the shared select
 * action and predicate. Language refreshes are forwarded to each child that is a
 * LanguageChangeListener.
 */
package Wind.Ui.Computation.ResultPanel.MaintenanceInterventions;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.WResultHelper;

import java.awt.GridBagLayout;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.UIManager;

public class MaintenanceInterventionResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {
    private final WResultHelper _ca;
    private CvtJPanel fmTabResultPanel;
    private CvtJPanel pmTabResultPanel;
    private WDoc doc;

    public MaintenanceInterventionResultPanel(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(selectAction, selectPredicate);
        _ca = ca;
        this.doc = doc;
        doCreate();
    }

    private void doCreate() {
        // Construction runs inside createPanelOrShowError; the panel it returns is what gets
        // stored, registered and laid out.
        fmTabResultPanel = ChartUtil.createPanelOrShowError(() -> new FmTableResult(_ca, doc, selectionAction, selectPredicate));
        addSelectablePanel(fmTabResultPanel);
        pmTabResultPanel = ChartUtil.createPanelOrShowError(() -> new PmTableResult(_ca, doc, selectionAction, selectPredicate));
        addSelectablePanel(pmTabResultPanel);

        setBackground(UIManager.getColor("Background2"));
        setLayout(new GridBagLayout());
        // Both cells fill their area and have equal vertical weights, so extra height is split
        // evenly between the two tables; only the ratio of the weights matters.
        add(fmTabResultPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(1, 0.3));
        // The 5-pixel top inset separates the second table from the first.
        add(pmTabResultPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(1, 0.3).setInsets(5, 0, 0, 0));
    }

    @Override
    public void refreshUI() {
        // The fields are typed only as CvtJPanel, so each one is checked before the refresh is
        // forwarded.
        if (fmTabResultPanel instanceof LanguageChangeListener languageChangeListener)
            languageChangeListener.refreshUI();
        if (pmTabResultPanel instanceof LanguageChangeListener languageChangeListener)
            languageChangeListener.refreshUI();
    }
}
