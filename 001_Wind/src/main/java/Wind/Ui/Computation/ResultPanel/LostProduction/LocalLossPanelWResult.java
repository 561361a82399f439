/*
 * Shows the local losses of one failure family at a time as a ring chart. The constructor offers
 * every family flagged isWithFailure as a choice. For a farm target it then loads the loss data
 * and passes setFilter only the families whose values are not all zero. Any other target leaves
 * data null and sets no filter. The screen view and the Word export both call getResult with a
 * family, so the chart follows the selected family.
 */
package Wind.Ui.Computation.ResultPanel.LostProduction;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;

import Moca.Computation.MocaComputeType;

import Util.Export.Word.WordWriter;
import Util.LanguageChangeListener;

import Wind.Computation.Targets.CATargetKey;
import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.RingChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class LocalLossPanelWResult extends WResultChartPanel<Familly> implements LanguageChangeListener {

    /**
     * Loss values keyed by family, then logical, then result variable; null unless the target is a
     * WLogFarm.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data;

    public LocalLossPanelWResult(WResultHelper ca, Logical _logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        // Builds the family choices from the enum in declaration order, keeping only families
        // whose isWithFailure returns true.
        super(Arrays.stream(Familly.values()).filter(familly -> familly.isWithFailure()).toList().toArray(new Familly[0]), false, true, doc, ca, selectAction, selectPredicate);
        if (_logTarget instanceof WLogFarm logFarm) {
            data = ca.getLoss(logFarm);
            // Keep only families with at least one non-zero value
            Familly[] keys = data.entrySet().stream().filter(e -> !allValuesZero(e.getValue())).map(Map.Entry::getKey).toArray(Familly[]::new);
            // For example, if the loss data holds three families and one of them has only zero
            // values, setFilter receives the other two.
            setFilter(keys);
        } else
            data = null;
        doCreate();
    }

    /**
     * The series is keyed by plain String labels, not GroupKey, and is computed again from data on
     * each call.
     */
    public Map<String, Double> getResult(Familly selectedFamily) {
        return ca.getLossLocal(data, selectedFamily);
    }

    @Override
    protected void displaycontent(Familly filtereData, TimeIntervalEnum timeIntervalEnum) {
        contentPanel.removeAll();
        Map<String, Double> serie = getResult(filtereData);
        // The map comes before the empty title here, the reverse of the argument order used for
        // the GroupKey series in the all-mixed panel.
        RingChartPanel chartPanel = new RingChartPanel(serie, "", ca.getDigitFormater());
        this.contentPanel.add(chartPanel, BorderLayout.CENTER);
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
    }

    @Override
    public String getGraphTitleKey() {
        return "LOCAL_FM_LOSS_CONTRIB_TITLE_GRAPH";
    }

    @Override
    protected String getExportFileNameKey() {
        return "FmLoss";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Same compute type as the all-mixed panel, but the engine id must contain the loss target
        // code instead of the contribution code.
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(8))
                && caResult.getTarget().getEngineID().contains(CATargetKey.OBS_LOSS.getCode());
    }

    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Familly> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        // The export takes the family from the chart configuration's selected granularity, not
        // from the family currently on screen.
        Map<String, Double> serie = getResult(chartConfig.getSelectedGranularity());
        // The String keys are used unchanged as slice labels.
        writer.insertChartPie(serie, s -> s, ChartUtil.getColorsGradiant(serie.size()), chartConfig.getDisplayName(), titleLevel, false);
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.LOCAL_LOSS;
    }
}
