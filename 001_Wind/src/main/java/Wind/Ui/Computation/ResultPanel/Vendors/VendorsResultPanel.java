/*
 * Stacks the two vendor tables vertically in one panel and registers each as selectable, so the
 * shared select action and predicate apply to both. It also forwards language changes to the
 * children that listen for them.
 */
package Wind.Ui.Computation.ResultPanel.Vendors;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.WResultHelper;

import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.UIManager;

public class VendorsResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {

    private final WResultHelper _ca;
    private final Logical _logTarget;
    private CvtJPanel nbMobiPanel;
    private CvtJPanel nbDayPanel;
    private WDoc _doc;

    public VendorsResultPanel(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(selectAction, selectPredicate);
        _ca = ca;
        _logTarget = logTarget;
        _doc = doc;
        // doCreate runs only after the fields are assigned, because the suppliers it builds read
        // _ca and _doc.
        doCreate();
    }

    private void doCreate() {
        // Despite its field name, this panel holds the days-mobilized table, and nbDayPanel below
        // holds the mobilisation-count table.
        nbMobiPanel = ChartUtil.createPanelOrShowError(() -> new VendorsDaysMobilizedTabResult(_ca, _doc, selectionAction, selectPredicate));
        addSelectablePanel(nbMobiPanel);

        nbDayPanel = ChartUtil.createPanelOrShowError(() -> new VendorsNBMobilizationTabResult(_ca, _doc, selectionAction, selectPredicate));
        addSelectablePanel(nbDayPanel);

        setBackground(UIManager.getColor("Background2"));
        super.setLayout(new GridBagLayout());

        // Both rows have the same vertical weight, so they split extra height equally; the second
        // row is pushed down by a 5-pixel top inset.
        super.add(nbMobiPanel, new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1, 0.3));
        super.add(nbDayPanel, new GBC(0, 1).setFill(GridBagConstraints.BOTH).setWeight(1, 0.3).setInsets(5, 0, 0, 0));
    }

    @Override
    public void refreshUI() {
        // The instanceof test already fails for null, so a child is refreshed only when it
        // implements LanguageChangeListener.
        if (nbMobiPanel != null && nbMobiPanel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) nbMobiPanel).refreshUI();
        }
        if (nbDayPanel != null && nbDayPanel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) nbDayPanel).refreshUI();
        }
    }
}
