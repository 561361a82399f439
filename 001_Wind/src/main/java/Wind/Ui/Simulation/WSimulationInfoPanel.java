/*
 * Builds a scrollable side bar that stacks three collapsible groups in a content panel:
 * indicators, the legend, and a form pane that takes the space left over. The form pane is
 * registered with the application frame under "windSimulFormPanel". displayForm expands that group
 * before it shows a form in it. refreshUI runs again the refresh function that the factory
 * produced at the end of doCreate.
 */
package Wind.Ui.Simulation;

import Cvt.Appl;
import Cvt.ApplFrame;

import Util.LanguageChangeListener;
import Util.Swing.CvtJPanel;
import Util.Swing.CvtJScrollPane;
import Util.Swing.GBC;

import Wind.Ui.Component.RefreshUIBuilder;
import Wind.Ui.Component.Stylable;
import Wind.Ui.Component.WLogModifierFactory;
import Wind.Ui.Component.WithExpandablePanel;
import Wind.Ui.Forms.WFormLayer;
import Wind.Ui.Forms.WFormPanel;
import Wind.Ui.WDataBar;
import Wind.Ui.WFormPane;

import com.formdev.flatlaf.FlatClientProperties;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class WSimulationInfoPanel extends CvtJPanel implements Stylable, LanguageChangeListener {

    private final Appl _appl;
    private final RefreshUIBuilder refreshUIBuilder = new RefreshUIBuilder();

    private CvtJScrollPane rootJSP;
    private JComponent _indicatorPanel;
    private JComponent _legendPanel;
    private WFormPane _formsPanel;


    public WSimulationInfoPanel(Appl appl) {
        _appl = appl;
        doCreate();
    }


    @Override
    public String getStyle() {
        return "wdatabar";
    }


    @Override
    public void refreshUI() {
        refreshUIBuilder.refreshUI();
        revalidate();
    }


    public void doCreate() {
        setLayout(new BorderLayout());
        putClientProperty(FlatClientProperties.STYLE_CLASS, getStyle());

        JPanel content = new CvtJPanel();
        WLogModifierFactory factory = new WLogModifierFactory(content);
        // The assignments inside these calls keep the created panels; displayForm later relies on
        // _formsPanel.
        factory.addWithGroup(_indicatorPanel = createIndicatorPanel(), "SIMBAR_INDICATORS", "SIMBAR_INDICATORS", false, true, null, true);
        factory.addWithGroup(_legendPanel = createLegendPanel(), "SIMBAR_LEGEND", "SIMBAR_LEGEND", false, true, null, false);
        // Only the forms group gets a GBC at grid row 2 that fills both ways with weight 100, so
        // it grows with the available height while the first two groups keep their own size.
        factory.addWithGroup(_formsPanel = createFormsPanel(), "SIMBAR_FORMS", "SIMBAR_FORMS", true, true, new GBC(0,2).setFill(GBC.BOTH).setWeight(100.0,100.0), false);
        WithExpandablePanel.shiftLeft(_formsPanel, 1);

        rootJSP = new CvtJScrollPane(content);
        rootJSP.setBorder(null);
        rootJSP.absorbe(WDataBar.class);

        add(rootJSP, BorderLayout.CENTER);

        refreshUIBuilder.refreshUI(factory.createRefreshUIFunction());

        // The listener is registered only after every child has been built, so a language change
        // always finds a complete panel to refresh.
        _appl.addLggChgListener(this);
    }


    /**
     * Needs doCreate to have run, as the constructor ensures, because both _formsPanel and rootJSP
     * are set there. The group is expanded first, so the form is shown in an open group.
     */
    public void displayForm(WFormPanel panel) {
        WithExpandablePanel.setExpand(_formsPanel, true);
        _formsPanel.displayForm(panel, false);
        rootJSP.absorbe(WFormLayer.class);
    }


    private JComponent createIndicatorPanel() {
        return new IndicatorPanel(_appl);
    }

    private JComponent createLegendPanel() {
        return new LegendPanel(_appl);
    }

    /**
     * Called once from doCreate, so each info panel registers exactly one simulation form pane
     * with the frame.
     */
    private WFormPane createFormsPanel() {
        WFormPane formPaneForSimul = new WFormPane(_appl, false);

        ApplFrame frame = _appl.getFrame();
        frame.addAvailablePanel("windSimulFormPanel", formPaneForSimul);

        return formPaneForSimul;
    }
}
