/*
 * Production figure for the ring panel, shown as text because `isPercentageGraph` is false. With a
 * null interval it returns one entry whose value is the global production point value. The entry's
 * key is the `DLG_COMPUTATION_IC` message carrying the confidence percent and the interval from
 * `ca.getIC`, with that interval scaled to its own best `PowerUnit`. With an interval it returns
 * the helper's per-interval production map.
 */
package Wind.Ui.Computation.ResultPanel.Production.Ring;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Util.DigitsFormater;
import Util.Math.CvtUnit;

import Wind.Doc.WDoc;
import Wind.Math.PowerUnit;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class ProductionRingPanelResult extends AbstractRingProductionPanelResult {

    public ProductionRingPanelResult(WResultHelper ca, Logical logTarget, WDoc wDoc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, logTarget, wDoc, selectAction, selectPredicate);
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_PROD_GLOBAL";
    }

    @Override
    protected String getExportFileNameKey() {
        return "";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return null;
    }

    @Override
    protected String getRingIcoKey(){
        // Icon key for the ring, although this panel draws no ring because `isPercentageGraph`
        // returns false.
        return "CLOCK";
    }

    @Override
    protected boolean isPercentageGraph() {
        return false;
    }

    @Override
    public Map<String, Double> getResult(TimeIntervalEnum selectedItem, Logical onssFilter) {
        // The ring calls with null, so this branch gives the value and caption it shows.
        if(selectedItem == null) {

            MocaCAPointTime pt = ca.getProdGlobal(onssFilter);
            double ic = ca.getIC(pt);
            // The unit is chosen from the interval's own magnitude, independently of the unit
            // `createRingPanel` picks for the production value. The caption and the value can
            // therefore show different units.
            PowerUnit bestUnit = CvtUnit.getBestUnit(PowerUnit.class, ic, false);
            Map<String, Double> res = new HashMap<>();
            res.put(ResCvt.msgFormat("DLG_COMPUTATION_IC", new Object[] {DigitsFormater.getPercentDFPrecision().format(ca.getConfPercent()),  ca.getDigitFormater().format(bestUnit.fromStandardValue(ic))}) + " " + bestUnit.getSymbol(), pt.getValue());
            return res;
        } else {
            // Per-interval production, not reached from the ring, which always passes null.
            return ca.getProdPerInterval(onssFilter, selectedItem);
        }
    }

    
}
