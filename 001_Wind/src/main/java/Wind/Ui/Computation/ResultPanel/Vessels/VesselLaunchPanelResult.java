/*
 * Shows, as a ring chart, vessel launch results over the whole simulation for a wind farm target,
 * with no vessel filter. The constructor loads the launch table through getVesselLaunch when the
 * target is a WLogFarm, leaves data null otherwise, and then calls doCreate(). getResult folds
 * that table into a String-keyed series, which both displaycontent and wordInsertChart draw.
 */
package Wind.Ui.Computation.ResultPanel.Vessels;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaComputeType;

import Util.Export.Word.WordWriter;
import Util.LanguageChangeListener;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.RingChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.VariableType;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;

public class VesselLaunchPanelResult extends WResultChartPanel<Logical> implements LanguageChangeListener {

    /**
     * Familly, then vessel, then result variable, down to a value. Null for non-farm targets.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data;

    /**
     * Panel displaying pie chart of the number of launches by vessel during the whole simulation
     *
     * @param ca                    WResultHelper that parsed case result
     * @param _logTarget            the logTarget of the case
     * @param doc                   WDoc of the case
     * @param selectAction          Consumer used to trigger user selection actions
     * @param selectedPanelPredicate Predicate used to check which panel is currently selected
     */
    public VesselLaunchPanelResult(WResultHelper ca, Logical _logTarget, WDoc doc,
                                   Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectedPanelPredicate) {
        // A null filter array: unlike the other two vessel panels, this chart offers no vessel
        // choices.
        super(null, false, true, doc, ca,
                selectAction, selectedPanelPredicate);
        if (_logTarget instanceof WLogFarm) {
            this.data = ca.getVesselLaunch(_logTarget);
        } else {
            this.data = null;
        }
        // Placed after the data assignment so that content built from getResult sees the loaded
        // table rather than null.
        doCreate();
    }

    public Map<String, Double> getResult() {
        // Keys come back as plain strings. That is why this panel uses the String-keyed
        // RingChartPanel overload and an identity label function in the export.
        return ca.getAllVesselTime(data);
    }


    @Override
    protected void displaycontent(Logical filtereData,TimeIntervalEnum timeIntervalEnum) {
        contentPanel.removeAll();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
        Map<String, Double> serie = getResult();
        // This overload takes the String-keyed series first, then the empty string.
        RingChartPanel chartPanel = new RingChartPanel(serie, "", ca.getDigitFormater());
        contentPanel.add(chartPanel, BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }

    /*------------------------------------------------------------------------------------------
     * EXPORT AND TITLES
     ------------------------------------------------------------------------------------------*/
    @Override
    public String getGraphTitleKey() {
        return "VESSEL_LAUNCH_TITLE_GRAPH";
    }


    @Override
    protected String getExportFileNameKey() {
        return "nbVesselLaunch";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Shares the compute type returned for 3 with the intervention panel. Only the
        // VESSEL_LAUNCH variable codes tell the two exports apart.
        return caResult ->
                caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) &&
                ResVarEnum.getByType(VariableType.VESSEL_LAUNCH).stream().anyMatch(resVarEnum ->
                        caResult.getTarget().getEngineID().contains(resVarEnum.getfullCode()));
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.ALL_VESSEL;
    }

    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Logical> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        // The export draws the same whole-simulation series as the screen, with one gradient
        // colour per slice and each string key used as its own label.
        Map<String, Double> serie = getResult();
        writer.insertChartPie(serie, s -> s,
                ChartUtil.getColorsGradiant(serie.size()), chartConfig.getDisplayName() ,titleLevel, false);
    }
}
