/*
 * Unscheduled-backlog chart that fills the hooks of BackLogPanelWResult. It takes its data from
 * the helper's unscheduled backlog and scales it by the FM task durations. Unlike the scheduled
 * chart, it filters on the logs themselves rather than on their templates. It also supplies FM
 * title and file-name keys and an export predicate that matches the OBS_CM_BACKLOG target code.
 */
package Wind.Ui.Computation.ResultPanel.CompletionTasks;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Wind.Computation.Targets.CATargetKey;
import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;
import java.util.stream.Stream;

public class UnscheduledBackLogPanelResult extends BackLogPanelWResult {

    public UnscheduledBackLogPanelResult(WResultHelper ca, Logical _logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, _logTarget, doc, selectAction, selectPredicate);
    }


    @Override
    protected Stream<Logical> transformDataFilter(Stream<Logical> logicalStream) {
        // Leaves the keys unchanged, so the filter lists each log that has a nonzero value; the
        // base class only removes duplicates.
        return logicalStream;
    }

    @Override
    protected Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> dataProvider(WLogFarm log) {
        return ca.getUnscheduledBackLog(log);
    }

    @Override
    public HashMap<String, Double> getTaskDuration() {
        // These durations become the factors the base class multiplies each sub-series by.
        return ca.getFMsTaskDuration();
    }

    @Override
    public String getGraphTitleKey(TimeIntervalEnum timeIntervalEnum) {
        // Only PER_MONTH selects the month title; other intervals and null use the general key.
        if (TimeIntervalEnum.PER_MONTH.equals(timeIntervalEnum)) {
            return "FM_BACKLOG_MONTH_TITLE_GRAPH";
        }
        return "FM_BACKLOG_TITLE_GRAPH";
    }
    @Override
    public String getGraphTitleKey() {
        // Delegates with the current granularity so the two title lookups cannot disagree.
        return this.getGraphTitleKey(this.getTimeGranularity());
    }

        @Override
    protected String getExportFileNameKey() {
        return "FmBacklog";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.UNSCHEDULED_BACKLOG;
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Null is rejected before any getter is called; a result must have compute type
        // getEScomputeType(3) and an engine ID containing the OBS_CM_BACKLOG code.
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) && caResult.getTarget().getEngineID().contains(CATargetKey.OBS_CM_BACKLOG.getCode());
    }
}
