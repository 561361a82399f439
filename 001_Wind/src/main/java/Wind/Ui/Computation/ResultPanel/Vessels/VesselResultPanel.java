package Wind.Ui.Computation.ResultPanel.Vessels;

import Cvt.Logical.Logical;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.GBC;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WSelectActionResultPanel;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.UIManager;

/**
 * Groups the launch pie, the local time pie and the intervention line chart. Selection callbacks
 * are shared across all three.
 */
public class VesselResultPanel extends WSelectActionResultPanel implements LanguageChangeListener {

    private final WResultHelper _ca;
    private final Logical _logTarget;

    private CvtJPanel allVesselPanel;
    private CvtJPanel localVesselPanel;
    private CvtJPanel nbInterventions;

    private final WDoc doc;

    /**
     * Panel that contains all the panels for the vessel results (only for windfarm log target)
     * VesselLaunchPanelResult : Number for all vessels used per simulation
     * LocalVesselTimePanelWResult : Time spent by each vessel type during a simulation (with filter on global stat structure vessel)
     * NbInterventionPanelResult : Number of interventions by time granularity (with filter on global stat structure vessel)
     *
     * @param ca                    WResultHelper that parsed case result
     * @param logTarget             The log target of the case
     * @param doc                   WDoc of the case
     * @param selectAction          Consumer used to trigger user selection actions
     * @param selectedPanelPredicate Predicate used to check which panel is currently selected
     */
    public VesselResultPanel(WResultHelper ca, Logical logTarget, WDoc doc,
                             Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectedPanelPredicate) {
        super(selectAction, selectedPanelPredicate);
        this._ca = ca;
        this._logTarget = logTarget;
        this.doc = doc;
        // Runs last so the helper, target and doc fields are set before the child panels read
        // them.
        doCreate();
    }


    private void doCreate() {
        // Each child is registered through addSelectablePanel so the shared selection action and
        // predicate reach it.
        allVesselPanel = new VesselLaunchPanelResult(_ca, _logTarget, doc, selectionAction, selectPredicate);
        addSelectablePanel(allVesselPanel);
        localVesselPanel = new LocalVesselTimePanelWResult(_ca, _logTarget, doc, selectionAction, selectPredicate);
        addSelectablePanel(localVesselPanel);
        nbInterventions = new NbInterventionPanelResult(_ca, _logTarget, doc, selectionAction, selectPredicate);
        addSelectablePanel(nbInterventions);

        this.setBackground(UIManager.getColor("Background2"));
        JPanel topPanel = new JPanel(new GridBagLayout());
        topPanel.setBackground(UIManager.getColor("Background2"));

        // The two pies share the top row with equal weights. The 5 px insets leave a gap below
        // both and between them.
        topPanel.add(allVesselPanel,
                new GBC(0, 0).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0).setInsets(0, 0, 5, 5));
        topPanel.add(localVesselPanel,
                new GBC(1, 0).setFill(GridBagConstraints.BOTH).setWeight(1.0, 1.0).setInsets(0, 0, 5, 0));

        // The intervention chart sits below the pies and can be resized by dragging the divider.
        JSplitPane split = new JSplitPane(JSplitPane.VERTICAL_SPLIT, topPanel, nbInterventions);
        // The top side gets two thirds of any extra height. For example, 300 extra pixels give 200
        // to the pies and 100 to the line chart.
        split.setResizeWeight(2.0 / 3);
        split.setDividerSize(10);
        split.setEnabled(true);
        this.setLayout(new BorderLayout());
        this.add(split, BorderLayout.CENTER);
    }


    @Override
    public void refreshUI() {
        // Forwards the language refresh to each child that listens. The fields stay null until
        // doCreate has run.
        if (allVesselPanel != null && allVesselPanel instanceof LanguageChangeListener allVesselListener) {
            allVesselListener.refreshUI();
        }
        if (localVesselPanel != null && localVesselPanel instanceof LanguageChangeListener localVesselListener) {
            localVesselListener.refreshUI();
        }
        if (nbInterventions != null && nbInterventions instanceof LanguageChangeListener nbInterventionsListener) {
            nbInterventionsListener.refreshUI();
        }
    }
}
