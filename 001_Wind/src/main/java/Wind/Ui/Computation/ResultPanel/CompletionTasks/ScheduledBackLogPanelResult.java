/*
 * Scheduled-backlog chart that fills the hooks of BackLogPanelWResult. It takes its data from the
 * helper's scheduled backlog and scales the series by the PM task durations. It turns the filter
 * entries into their templates and picks title and file-name keys for the chosen interval. An
 * export predicate chooses which results belong to this chart.
 */
package Wind.Ui.Computation.ResultPanel.CompletionTasks;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Wind.Computation.Targets.CATargetKey;
import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Log.WithTemplate;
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

public class ScheduledBackLogPanelResult extends BackLogPanelWResult {



    public ScheduledBackLogPanelResult(WResultHelper ca, Logical _logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, _logTarget, doc, selectAction, selectPredicate);
    }

    @Override
    protected Stream<Logical> transformDataFilter(Stream<Logical> logicalStream) {
        // Entries that are not WithTemplate are dropped, and each other entry becomes its
        // template; the base class then applies distinct, so logs that share a template give one
        // filter entry.
        return logicalStream
                .filter(WithTemplate.class::isInstance)
                .map(WithTemplate.class::cast)
                .map(WithTemplate::getTemplate);
    }

    @Override
    protected Map<Familly, Map<Logical, HashMap<ResultVariable, CAResult<MocaCAPointTime>>>> dataProvider(WLogFarm log) {
        return ca.getScheduledBackLog(log);
    }

    @Override
    public HashMap<String, Double> getTaskDuration() {
        // Used by the base getSubResult as the factors passed to multiplySeriesByFactor.
        return ca.getPMsTaskDuration();
    }

    @Override
    public String getGraphTitleKey() {
        // Uses the panel's current granularity, so it always gives the same key as the
        // per-interval form.
        return this.getGraphTitleKey(this.getTimeGranularity());
    }

    @Override
    public String getGraphTitleKey(TimeIntervalEnum timeIntervalEnum) {
        // Only PER_MONTH selects the month title; any other value, null included, falls through to
        // the general key.
        if (TimeIntervalEnum.PER_MONTH.equals(timeIntervalEnum)) {
            return "PM_BACKLOG_MONTH_TITLE_GRAPH";

        }
        return "PM_BACKLOG_TITLE_GRAPH";
    }


    @Override
    protected String getExportFileNameKey() {
        return "PmBacklog";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.SCHEDULED_BACKLOG;
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // The null check comes first so getComputeType is never called on null; the engine ID
        // needs only to contain the OBS_BACKLOG code.
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) && caResult.getTarget().getEngineID().contains(CATargetKey.OBS_BACKLOG.getCode());
    }
}
