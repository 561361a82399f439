package Wind.Ui.Computation.ResultPanel.CompletionTasks;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Util.Export.Word.WordWriter;
import Util.LanguageChangeListener;
import Util.Math.TimeUnit;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.GroupKey;
import Wind.Ui.Computation.ResultPanel.ChartUtil.LineChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TimeSerieChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import javax.swing.BorderFactory;

/**
 * Base for the backlog charts. Subclasses supply the backlog data, the task durations used to
 * scale it, and how the logicals that carry data become the panel's filter.
 */
public abstract class BackLogPanelWResult extends WResultChartPanel<Logical> implements LanguageChangeListener {


    /**
     * Null when the target is not a WLogFarm.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> data;

    public BackLogPanelWResult(WResultHelper ca, Logical _logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        // Only a WLogFarm target gets selectable granularities. Any other target passes null.
        super(_logTarget instanceof WLogFarm ? ca.getLogTemplateWithFailure((WLogFarm) _logTarget).toArray(new Logical[0]) : null, true, true, doc, ca, selectAction, selectPredicate);
        if (_logTarget instanceof WLogFarm) {
            WLogFarm logFarm = (WLogFarm) _logTarget;
            data = this.dataProvider(logFarm);
            ArrayList<Logical> keys = new ArrayList<>();
            // A logical is kept only if at least one of its values is non-zero. The same logical
            // can appear under several families, so duplicates are possible here.
            data.forEach((familly, map) -> map.entrySet().forEach(logicalHashMapEntry -> {
                if (!allValuesZero(logicalHashMapEntry.getValue())) keys.add(logicalHashMapEntry.getKey());
            }));
            // Duplicates are removed after the subclass transform, because several logicals can
            // map to the same result.
            setFilter(transformDataFilter(Arrays.stream(keys.toArray(new Logical[0]))).distinct().toArray(Logical[]::new));
        } else data = null;
        // Runs only after data and the filter are set, so the created content sees both.
        doCreate();
    }


    protected abstract Stream<Logical> transformDataFilter(Stream<Logical> logicalStream);

    @Override
    protected TimeIntervalEnum[] getTimeIntervalEnums() {
        // Only monthly and month-per-year views are offered.
        return List.of(TimeIntervalEnum.PER_MONTH, TimeIntervalEnum.PER_MONTH_PER_YEAR).toArray(TimeIntervalEnum[]::new);
    }


    protected abstract Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> dataProvider(WLogFarm log);

    /**
     * Retrieves sub-series of backlog results based on the given time interval and template data filter.
     *
     * @param timeIntervalEnum      the time enum which defines the interval granularity.
     * @param templateWithFailure   Template with failure instance.
     * @return a map where the key is a group key, and the value is a map of time points and the backlog value at each point.
     */
    public Map<GroupKey, Map<String, Double>> getSubResult(TimeIntervalEnum timeIntervalEnum, Logical templateWithFailure) {
        // Merged sub-series are scaled by the subclass's task durations. The last argument is
        // non-null only for PER_MONTH.
        return WResultHelper.multiplySeriesByFactor(
                ca.getFilteredMergedData(data,
                        false, null, false, templateWithFailure,
                        false, timeIntervalEnum == null, null,
                        true, (o, o2) -> {
                            // Values at the same time key are added into the first map, which is
                            // returned. For example, {"Jan":2} merged with {"Jan":3,"Feb":1} gives
                            // {"Jan":5,"Feb":1}.
                            o2.forEach((k, v) -> o.merge(k, v, Double::sum));
                            return o;
                        },
                        caResult -> {
                            return ca.cleanTimeCategoryRes(ca.getSumOnTSbyInterval(caResult, timeIntervalEnum), timeIntervalEnum);
                        }),
                this.getTaskDuration(),
                TimeIntervalEnum.PER_MONTH.equals(timeIntervalEnum) ? ca.invertMonth() : null
        );
    }

    /**
     * Extract main series from subseries
     *
     * @param series subseries
     * @return main series
     */
    public Map<String, Double> getResult(Map<GroupKey, Map<String, Double>> series) {
        return WResultHelper.sumSeries(series);
    }

    /**
     * @return the task durations used as factors to scale the sub-series
     */
    public abstract HashMap<String, Double> getTaskDuration();


    /**
     * Display the contents of the graph for the selected log.
     *
     * @param log the log used to generate the graph.
     */
    @Override
    protected void displaycontent(Logical log, TimeIntervalEnum timeIntervalEnum) {
        // Clears the previous chart so charts do not pile up when the log or interval changes.
        contentPanel.removeAll();

        title.setText(ResCvt.getString(this.getGraphTitleKey()));
        contentPanel.setBorder(BorderFactory.createEmptyBorder(0, 20, 0, 10));

        Map<GroupKey, Map<String, Double>> series = getSubResult(timeIntervalEnum, log);
        Map<String, Double> sumSerie = getResult(series);
        TimeSerieChartPanel chartPanel = new LineChartPanel(ca.getCA().getParams(), sumSerie, this.getMainSerieLabel(log, timeIntervalEnum), series, TimeUnit.HOUR.getDesc());

        contentPanel.add(chartPanel, BorderLayout.CENTER);
        // Swing needs revalidate and repaint after children change, or the new chart may not lay
        // out or show.
        contentPanel.revalidate();
        contentPanel.repaint();
    }


    private String getMainSerieLabel(Logical log, TimeIntervalEnum timeIntervalEnum) {
        // A null log means no single log is selected and is labelled "All".
        return ResCvt.getString(this.getGraphTitleKey(timeIntervalEnum)) + " " + (log == null ? "All" : log.getDisplayedName());
    }


    /**
     * Inserts chart data into a Word document.
     *
     * @param writer       the writer instance to modify. It should be an instance of {@link WordWriter}.
     * @param chartConfig  the chart configuration to use when inserting the chart.
     * @param parentPaneId the title level of the chart heading.
     * @throws Exception if an error occurs while inserting the chart.
     */
    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Logical> chartConfig, WordWriter.TitleLevel parentPaneId) throws Exception {
        Map<GroupKey, Map<String, Double>> subResult = this.getSubResult(chartConfig.getTimeIntervalEnum(), chartConfig.getSelectedGranularity());
        Map<String, Double> mainResult = this.getResult(subResult);

        LinkedList<String> categories = extractCategories(mainResult);

        // Sub-series are re-keyed by label. Collectors.toMap throws IllegalStateException if two
        // group keys share a label.
        LinkedList<WordWriter.SeriesData> seriesList = buildSeriesList(
                mainResult, subResult.entrySet().stream().collect(Collectors.toMap(entry -> entry.getKey().getLabel(), Map.Entry::getValue)), null,
                this.getMainSerieLabel(chartConfig.getSelectedGranularity(), chartConfig.getTimeIntervalEnum()), false
        );

        writer.insertChartTimeSeries(
                categories,
                seriesList,
                chartConfig.getDisplayName(),
                null,
                null,
                null,
                parentPaneId
        );
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }

}
