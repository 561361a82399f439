/*
 * Shows the contributions for a farm target as a ring chart, with all the helper's per-family data
 * merged into one value per group key. The constructor loads the contribution map only when the
 * target is a WLogFarm and leaves it null otherwise. It then calls doCreate. The on-screen chart
 * and the Word pie export both build their series through getResult, so they show the same values.
 * The export predicate keeps results of the compute type obtained with index 8 whose target engine
 * id contains the contribution target code.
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
import Wind.Ui.Computation.GroupKey;
import Wind.Ui.Computation.ResultPanel.ChartUtil.ChartUtil;
import Wind.Ui.Computation.ResultPanel.ChartUtil.RingChartPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.awt.BorderLayout;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class AllMixedContribPanelWResult extends WResultChartPanel<Logical> implements LanguageChangeListener {

    /**
     * Contribution values keyed by family, then logical, then result variable; null when the
     * target passed to the constructor is not a farm.
     */
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> data;
    public AllMixedContribPanelWResult(WResultHelper ca, Logical _logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        // Passes null where the local-loss panel passes its list of failure families, so this
        // chart gets no family array from its constructor.
        super(null, false, true, doc, ca, selectAction, selectPredicate);
        if (_logTarget instanceof WLogFarm logFarm)
            data = ca.getContrib(logFarm);
        else
            data = null;
        // Runs only after data has been assigned, because getResult reads that field.
        doCreate();
    }

    /**
     * Recomputes the merged series from data through the helper on every call; nothing is cached
     * between the screen draw and the export.
     */
    public Map<GroupKey, Double> getResult() {
        return ca.getContribAllMixed(data);
    }

    @Override
    protected void displaycontent(Logical filtereData, TimeIntervalEnum timeIntervalEnum) {
        // Clearing first keeps repeated refreshes from stacking several charts in the content
        // panel.
        contentPanel.removeAll();
        Map<GroupKey, Double> serie = getResult();
        RingChartPanel chartPanel = new RingChartPanel("", serie, ca.getDigitFormater());
        this.contentPanel.add(chartPanel, BorderLayout.CENTER);
        // Swing needs both steps after children change: revalidate lays out the new chart, and
        // repaint redraws the area the old one left.
        this.contentPanel.revalidate();
        this.contentPanel.repaint();
    }

    @Override
    public String getGraphTitleKey() {
        return "ALL_MIXED_CONTRIB_TITLE_GRAPH";
    }

    @Override
    protected String getExportFileNameKey() {
        return "AllMixedContrib";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(8))
                && caResult.getTarget().getEngineID().contains(CATargetKey.OBS_CONTRIB.getCode());
    }

    @Override
    public void wordInsertChart(WordWriter writer, ChartConfig<Logical> chartConfig, WordWriter.TitleLevel titleLevel) throws Exception {
        Map<GroupKey, Double> serie = getResult();
        // Uses one gradient colour per slice, generated from the series size, with slice labels
        // taken from GroupKey::getLabel.
        writer.insertChartPie(serie, GroupKey::getLabel, ChartUtil.getColorsGradiant(serie.size()), chartConfig.getDisplayName(), titleLevel, false);
    }

    @Override
    protected boolean isWordExportable() {
        return true;
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.ALL_MIXED_CONTRIB;
    }
}
