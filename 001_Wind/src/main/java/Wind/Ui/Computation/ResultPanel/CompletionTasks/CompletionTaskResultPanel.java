/*
 * Builds the completion-task view for one log target as two stacked backlog charts, one for
 * scheduled and one for unscheduled backlog. The constructor stores the helper, target and
 * document first, because doCreate's lambdas read those fields when they build the charts. Both
 * charts are registered as selectable, so they share the select action and predicate given to the
 * superclass. Language refreshes are passed on to each child that listens for them.
 */
package Wind.Ui.Computation.ResultPanel.CompletionTasks;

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

/**
 * Displays the completion task result
 */
public class CompletionTaskResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {

    /**
     * Passed unchanged to both backlog charts, which read their data through it.
     */
    private final WResultHelper _ca;
    private final Logical _logTarget;
    /**
     * Set only in doCreate, with whatever ChartUtil.createPanelOrShowError returns for each chart.
     */
    private CvtJPanel scheduledBackLogPanel, unscheduledBackLogPanel;
    private WDoc _doc;

    /**
     * Constructor to initialize the panel with the result helper and target information.
     *
     * @param ca:        The result helper providing the computed data.
     * @param logTarget: The target log for this task.
     */
    public CompletionTaskResultPanel(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(selectAction, selectPredicate);
        _ca = ca;
        _logTarget = logTarget;
        _doc = doc;
        // Runs after all fields are assigned; calling it earlier would give the chart constructors
        // null arguments.
        doCreate();
    }

    private void doCreate() {
        // The scheduled chart is built and registered before the unscheduled one, so it is the
        // first selectable panel.
        scheduledBackLogPanel = ChartUtil.createPanelOrShowError(() -> new ScheduledBackLogPanelResult(_ca, _logTarget, _doc, selectionAction, selectPredicate));
        addSelectablePanel(scheduledBackLogPanel);
        unscheduledBackLogPanel = ChartUtil.createPanelOrShowError(() -> new UnscheduledBackLogPanelResult(_ca, _logTarget, _doc, selectionAction, selectPredicate));
        addSelectablePanel(unscheduledBackLogPanel);
        setBackground(UIManager.getColor("Background2"));
        setLayout(new GridBagLayout());
        // Both rows use a vertical weight of 0.3, so they split any extra height equally.
        add(scheduledBackLogPanel, new GBC(0, 0).setFill(GBC.BOTH).setWeight(1.0, 0.3));
        // The 5-pixel top inset puts a gap between the two charts.
        add(unscheduledBackLogPanel, new GBC(0, 1).setFill(GBC.BOTH).setWeight(1.0, 0.3).setInsets(5, 0, 0, 0));
    }

    @Override
    public void refreshUI() {
        // Only children that implement LanguageChangeListener are refreshed; any other panel is
        // skipped.
        if (scheduledBackLogPanel != null && scheduledBackLogPanel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) scheduledBackLogPanel).refreshUI();
        }
        if (unscheduledBackLogPanel != null && unscheduledBackLogPanel instanceof LanguageChangeListener) {
            ((LanguageChangeListener) unscheduledBackLogPanel).refreshUI();
        }
    }
}
