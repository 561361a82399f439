/*
 * Supplies the production chart with its data and labels. Effective production is the main series,
 * and availability and expected production are extra series, with availability drawn against a
 * right-hand axis. getResult returns either one global entry or per-interval values, depending on
 * whether an interval is selected. getSubResult gathers the two extra series separately, so a
 * failure in one does not remove the other.
 */
package Wind.Ui.Computation.ResultPanel.Production.Serie;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Util.DigitsFormater;
import Util.Logging.Loggeur;
import Util.Math.CvtUnit;

import Wind.Doc.WDoc;
import Wind.Math.PowerUnit;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ProductionPanelResult extends AbstractProductionPanelResult {

    private static final String AV_SERIE_CAT = "AV_LEGEND";
    private static final String EXEPTED_SERIE_CAT = "PROD_EXCEPTED_LEGEND";
    /**
     * Passed to the superclass as the list of series drawn on the right axis, so only the
     * availability category gets the secondary axis; it is a static list shared by all instances.
     */
    private static final ArrayList<String> withRightAxis = new ArrayList<>(List.of(AV_SERIE_CAT));

    public ProductionPanelResult(WResultHelper ca, Logical logTarget, WDoc wDoc, Consumer<WResultChartPanel<?>> selectAction,
                                 Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, logTarget, withRightAxis, "AV_AXIS_LEGEND", wDoc, selectAction,selectPredicate);
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_PROD_GRAPH";
    }

    @Override
    protected String getGraphMainLegendKey() {
        return "PROD_EFFECTIVE_LEGEND";
    }

    @Override
    protected String getExportFileNameKey() {
        return "";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.PRODUCTION;
    }

    @Override
    public Map<String, Double> getResult(TimeIntervalEnum selectedItem, Logical onssFilter) {
        // With no interval selected, the result is a single entry: its key is a formatted label
        // holding the confidence percentage and the ic value, and its value is the global
        // production point's value.
        if (selectedItem == null) {
            MocaCAPointTime pt = ca.getProdGlobal(onssFilter);
            double ic = ca.getIC(pt);
            // The display unit is chosen from the magnitude of ic, and the same unit then converts
            // ic for the label and supplies the symbol appended after it.
            PowerUnit bestUnit = CvtUnit.getBestUnit(PowerUnit.class, ic, false);
            Map<String, Double> res = new HashMap<>();
            res.put(ResCvt.msgFormat("DLG_COMPUTATION_IC", DigitsFormater.getPercentDFPrecision().format(ca.getConfPercent()),
                    ca.getDigitFormater().format(bestUnit.fromStandardValue(ic))) + " " + bestUnit.getSymbol(), pt.getValue());
            return res;
        } else {
            // With an interval selected, the per-interval production map from the helper is
            // returned as is, with no label rewriting.
            return ca.getProdPerInterval(onssFilter, selectedItem);
        }
    }

    @Override
    public Map<String, Map<String, Double>> getSubResult(TimeIntervalEnum selectedItem, Logical onssFilter) {
        Map<String, Map<String, Double>> res = new HashMap<>();
        // Each series has its own try block, so a failing computation is logged and that entry is
        // simply absent; the map may hold zero, one or two entries.
        try {
            res.put(ResCvt.getString(AV_SERIE_CAT), ca.getPBAPerInterval(onssFilter, selectedItem));
        } catch (Exception e) {
            Loggeur.log(e);
        }
        try {
            res.put(ResCvt.getString(EXEPTED_SERIE_CAT), ca.getExpectedProdPerInterval(onssFilter, selectedItem));
        } catch (Exception e) {
            Loggeur.log(e);
        }
        return res;
    }

    @Override
    protected ArrayList<String> getTabValuFormats(Map<String, Double> cats, Map<String, Map<String, Double>> subCats) {
        ArrayList<String> formats = new ArrayList<>();
        // The list of formats is fixed and ignores both maps: the first two values get no decimals
        // and the third gets two.
        formats.add("%.0f");
        formats.add("%.0f");
        formats.add("%.2f");
        return formats;
    }
}
