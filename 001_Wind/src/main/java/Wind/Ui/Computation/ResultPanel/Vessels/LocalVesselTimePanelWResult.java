/*
 * Shows, as a ring chart, per-group time values for the vessels of a wind farm target, narrowed to
 * the vessel picked in the panel filter. The constructor gives the farm's vessels to the
 * superclass as filter choices, loads the farm's vessel-time table into data, and then calls
 * doCreate(). Screen drawing (displaycontent) and Word export (wordInsertChart) both go through
 * getResult, so the screen and the exported pie show the same series. For a non-farm target, data
 * stays null and the filter array is null.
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
import Wind.Ui.Computation.GroupKey;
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

public class LocalVesselTimePanelWResult extends WResultChartPanel<Logical> implements LanguageChangeListener {

    /**
     * Nested as Familly, then vessel, then result variable, down to a value. Set once in the
     * constructor, and null when the target is not a WLogFarm.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data;

    /**
     * Panel displaying pie chart of intervention time by type of vessel
     * It uses a filter (global vessel) to display the data for the selected vessel
     *
     * @param ca                    WResultHelper that parsed case result
     * @param _logTarget            the logTarget of the case
     * @param doc                   WDoc of the case
     * @param selectAction          Consumer used to trigger user selection actions
     * @param selectedPanelPredicate Predicate used to check which panel is currently selected
     */
    public LocalVesselTimePanelWResult(WResultHelper ca, Logical _logTarget, WDoc doc,
                                       Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectedPanelPredicate) {
        // The filter options are the farm's vessels; any other target gets a null array. The
        // pattern variable exists only inside this expression, so the check is repeated below.
        super(_logTarget instanceof WLogFarm logFarm ?
                        ca.getLogVessels(logFarm).toArray(new Logical[0])
                        : null,
                false, true, doc, ca,
                selectAction, selectedPanelPredicate);
        if (_logTarget instanceof WLogFarm logFarm) {
            this.data = ca.getVesselTime(logFarm);
        } else {
            this.data = null;
        }
        // Called last. During super() this subclass's data field is still null, so content built
        // only after the assignment lets getResult see the loaded table.
        doCreate();
    }

    public Map<GroupKey, Double> getResult(Logical selectedLog) {
        return ca.getLocalVesselTime(data, selectedLog);
    }


    @Override
    protected void displaycontent(Logical filtereData,TimeIntervalEnum timeIntervalEnum) {
        // Clears the previous chart so each filter or interval change replaces it instead of
        // stacking. The revalidate and repaint below make Swing lay out and draw the new child,
        // with a 20-pixel left and 10-pixel right margin.
        contentPanel.removeAll();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
        Map<GroupKey, Double> serie = getResult(filtereData);
        RingChartPanel chartPanel = new RingChartPanel("", serie, ca.getDigitFormater());
        contentPanel.add(chartPanel, BorderLayout.CENTER);
        contentPanel.revalidate();
        contentPanel.repaint();
    }


    /*------------------------------------------------------------------------------------------
     * EXPORT AND TITLES
     ------------------------------------------------------------------------------------------*/
    @Override
    public String getGraphTitleKey() {
        return "LOCAL_VESSEL_TIME_TITLE_GRAPH";
    }

    @Override
    protected String getExportFileNameKey() {
        return "VesselTime";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Keeps only non-null results whose compute type equals the one returned for 1 and whose
        // target engine ID contains the full code of at least one VESSEL_TIME variable. The null
        // check comes first, so the later calls never run on null.
        return caResult ->
                caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(1)) &&
                ResVarEnum.getByType(VariableType.VESSEL_TIME).stream().anyMatch(resVarEnum ->
                        caResult.getTarget().getEngineID().contains(resVarEnum.getfullCode()));
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }


    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.LOCAL_VESSEL;
    }

    @Override
    public void wordInsertChart(WordWriter writer,ChartConfig<Logical> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        // For this Logical-typed config, the selected granularity is the vessel to filter on. One
        // gradient colour is requested per slice, and GroupKey::getLabel names each slice.
        Map<GroupKey, Double> serie = getResult(chartConfig.getSelectedGranularity());
        writer.insertChartPie(serie, GroupKey::getLabel,
                ChartUtil.getColorsGradiant(serie.size()), chartConfig.getDisplayName() ,titleLevel, false);
    }
}
