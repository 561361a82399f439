/*
 * Plots vessel interventions over time as a line chart for a wind farm target, filterable by
 * vessel and by time interval. The constructor offers the farm's vessels as filter choices, loads
 * per-vessel time-point results into data, and then calls doCreate(). getResult turns each stored
 * result into an interval-based series, merges the series and normalises the result.
 * displaycontent and wordInsertChart both use getResult, and getMainSerieLabel gives the series
 * the same name on screen and in Word.
 */
package Wind.Ui.Computation.ResultPanel.Vessels;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Util.Export.Word.WordWriter;
import Util.LanguageChangeListener;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.ResultPanel.ChartUtil.LineChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.VariableType;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.BorderFactory;

public class NbInterventionPanelResult extends WResultChartPanel<Logical> implements LanguageChangeListener {

    /**
     * Per Familly, vessel and result variable, the raw time-point result before any interval
     * grouping. Null for non-farm targets.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> data;


    /**
     * Panel displaying line chart of the number of interventions by time interval
     * It uses a filter(global vessel) to display the data for the selected vessel
     *
     * @param ca                    WResultHelper that parsed case result
     * @param _logTarget            the logTarget of the case
     * @param doc                   WDoc of the case
     * @param selectAction          Consumer used to trigger user selection actions
     * @param selectedPanelPredicate Predicate used to check which panel is currently selected
     */
    public NbInterventionPanelResult(WResultHelper ca, Logical _logTarget, WDoc doc,
                                     Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectedPanelPredicate) {
        super(_logTarget instanceof WLogFarm logFarm ?
                        ca.getLogVessels(logFarm).toArray(new Logical[0])
                        : null,
                true, true, doc, ca,
                selectAction, selectedPanelPredicate);
        if (_logTarget instanceof WLogFarm logFarm) {
            this.data = ca.getNbIntervention(logFarm);
        } else {
            this.data = null;
        }
        // Runs after data is set, since the field is still null during super().
        doCreate();
    }

    public Map<String, Double> getResult(TimeIntervalEnum timeIntervalEnum, Logical vessel) {
        // vessel narrows the data, and the flag timeIntervalEnum == null marks the case where no
        // interval is chosen. Each result goes through getDeltaOnTSbyInterval and then
        // cleanTimeCategoryRes for the same interval before the results are merged.
        return WResultHelper.normalyseSerie(ca.getFilteredMergedData(data, false, null,
                false, vessel,
                false, timeIntervalEnum == null, null,
                true, (stringDoubleMap, stringDoubleMap2) -> {
                    // With assertions disabled, which is the JVM default, the assert is skipped
                    // and the first map is kept.
                    assert false; return stringDoubleMap;  //impossible to have several values for a given category
                },
                caResult -> ca.cleanTimeCategoryRes(ca.getDeltaOnTSbyInterval(caResult, timeIntervalEnum), timeIntervalEnum)));
    }


    @Override
    protected void displaycontent(Logical filtereData, TimeIntervalEnum timeIntervalEnum) {
        contentPanel.removeAll();
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));
        Map<String, Double> serie = getResult(timeIntervalEnum, filtereData);
        LineChartPanel chartPanel = new LineChartPanel(ca.getDigitFormater(), serie, null,
                getMainSerieLabel(filtereData, timeIntervalEnum));
        contentPanel.add(chartPanel, BorderLayout.CENTER);

        contentPanel.revalidate();
        contentPanel.repaint();
    }

    private String getMainSerieLabel(Logical log, TimeIntervalEnum timeIntervalEnum) {
        // Example: with PER_MONTH and no vessel selected, the label is the localized
        // VESSEL_INTERVENTION_MONTH_TITLE_GRAPH text followed by " All". With a vessel selected,
        // its displayed name replaces All.
        return ResCvt.getString(getGraphTitleKey(timeIntervalEnum))+" "+(log==null ? "All" : log.getDisplayedName());
    }


    /*------------------------------------------------------------------------------------------
     * EXPORT AND TITLES
     ------------------------------------------------------------------------------------------*/
    @Override
    public String getGraphTitleKey() {
        // Uses the panel's current granularity, so the title key follows the interval the user
        // picked.
        return getGraphTitleKey(getTimeGranularity());
    }
    @Override
    public String getGraphTitleKey(TimeIntervalEnum timeIntervalEnum) {
        // Calling equals on the constant keeps a null interval safe. Null, like every value other
        // than PER_MONTH, gets the generic key.
        if (TimeIntervalEnum.PER_MONTH.equals(timeIntervalEnum))
            return "VESSEL_INTERVENTION_MONTH_TITLE_GRAPH";
        return "VESSEL_INTERVENTION_TITLE_GRAPH";
    }

    @Override
    protected String getExportFileNameKey() {
        return "nbVesselInterventions";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Matches the compute type returned for 3 and the VESSEL_INTERVENTION codes. The null
        // check short-circuits before any call on caResult.
        return caResult ->
                caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) &&
                ResVarEnum.getByType(VariableType.VESSEL_INTERVENTION).stream().anyMatch(resVarEnum ->
                        caResult.getTarget().getEngineID().contains(resVarEnum.getfullCode()));
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }


    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.NB_INTERVENTION_VESSEL;
    }

    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Logical> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        // Export reads the interval and vessel from the chart config rather than from the live
        // panel state.
        Map<String, Double> mainResult = getResult(chartConfig.getTimeIntervalEnum(), chartConfig.getSelectedGranularity());

        LinkedList<String> categories = extractCategories(mainResult);
        // Only mainResult is passed as series data, under the same label used on screen.
        LinkedList<WordWriter.SeriesData> seriesList = buildSeriesList(mainResult, null, null,
                getMainSerieLabel(chartConfig.getSelectedGranularity(), chartConfig.getTimeIntervalEnum()), false);

        writer.insertChartTimeSeries(categories, seriesList, chartConfig.getDisplayName(), null, null ,null, titleLevel);
    }
}
