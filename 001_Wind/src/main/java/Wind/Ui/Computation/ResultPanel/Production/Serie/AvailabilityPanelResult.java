package Wind.Ui.Computation.ResultPanel.Production.Serie;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Util.DigitsFormater;
import Util.Logging.Loggeur;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

/**
 * Availability chart: the main series is PBA, or for a null interval a single global PAA entry
 * keyed by the `DLG_COMPUTATION_IC` caption. It adds two sub-series. The HS series is cleaned per
 * time category and drawn on the right axis. The average series repeats the mean PBA for every
 * category so it draws as a flat line on the main axis. Table columns use fixed formats: two
 * decimals for PBA and the average, none for HS.
 */
public class AvailabilityPanelResult extends AbstractProductionPanelResult {

    private final static String HS_SERIE_CAT = "HS_LEGEND";
    private final static String AVG_SERIE_CAT = "AVG_LEGEND";
    /**
     * Only the HS series goes on the right axis. The average series is absent from this list and
     * so stays on the main axis.
     */
    private final static ArrayList<String> withRightAxis = new ArrayList<>(List.of(HS_SERIE_CAT));


    public AvailabilityPanelResult(WResultHelper ca, Logical logTarget, WDoc wDoc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        // `HS_AXIS_LEGEND` becomes the unit label of the right axis.
        super(ca, logTarget, withRightAxis, "HS_AXIS_LEGEND", wDoc ,selectAction ,selectPredicate);
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_PBA_GRAPH";
    }

    @Override
    protected String getGraphMainLegendKey() {
        return "AV_LEGEND";
    }

    @Override
    protected String getExportFileNameKey() {
        return "";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.AVAILABILITY;
    }

    @Override
    public Map<String, Double> getResult(TimeIntervalEnum timeIntervalEnum, Logical onssFilter) {
        if (timeIntervalEnum == null) {

            MocaCAPointTime pt = ca.getPAAGlobal(onssFilter);
            double icDispoMean = ca.getIC(pt);
            Map<String, Double> res = new HashMap<>();
            res.put(ResCvt.msgFormat("DLG_COMPUTATION_IC", new Object[] {DigitsFormater.getPercentDFPrecision().format(ca.getConfPercent()), DigitsFormater.getPercentDFPrecision().format(icDispoMean)}) + "% ", pt.getValue());

            return res;
        } else {
            return ca.getPBAPerInterval(onssFilter, timeIntervalEnum);
        }
    }

    @Override
    public Map<String, Map<String, Double>> getSubResult(TimeIntervalEnum selectedItem, Logical onssFilter) {
         Map<String, Map<String, Double>> res = new HashMap<>();
        // Each sub-series has its own try block, so a failure in one is logged and the other is
        // still added. The returned map then simply lacks the failed series.
        try {
            res.put(ResCvt.getString(HS_SERIE_CAT), ca.cleanTimeCategoryRes(ca.getHSPerInterval(onssFilter, selectedItem), selectedItem));
        } catch (Exception e) {
            Loggeur.log(e);
        }
        
        try {
            final Map<String, Double> averageSerie = new LinkedHashMap<>();
            final Map<String, Double> pba = ca.getPBAPerInterval(onssFilter, selectedItem);
            // An empty PBA map averages to 0. For example, values 90, 95 and 100 give 95, which is
            // then stored under every PBA key.
            final Double average = pba.values().stream().mapToDouble(Double::doubleValue).average().orElse(0.);
            
            // The `LinkedHashMap` keeps the PBA map's key order, so the flat line follows the same
            // categories as the main series.
            for (String key: pba.keySet()) {
                averageSerie.put(key, average);
            }
            
            res.put(ResCvt.getString(AVG_SERIE_CAT), averageSerie);
        } catch (Exception e) {
            Loggeur.log(e);
        }
        
        
        return res;
    }
    
    @Override
    protected ArrayList<String> getTabValuFormats(Map<String, Double> cats, Map<String, Map<String, Double>> subCats) {
        ArrayList<String> formats = new ArrayList<>();
        formats.add("%.2f"); //PBA
        formats.add("%.2f"); //Moyenne
        formats.add("%.0f"); //HS
        return formats;
    }
    
}
