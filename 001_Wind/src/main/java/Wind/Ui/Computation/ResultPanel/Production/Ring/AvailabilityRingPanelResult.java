/*
 * Availability figure for the ring panel, drawn as a percentage ring with the `WTG` icon. With a
 * null interval it returns a single entry keyed by the localized `DLG_COMPUTATION_IC` message.
 * That message is built from the confidence percent and the interval computed by `ca.getIC`, with
 * "% " appended. The entry's value is the global PAA point value. With an interval it returns the
 * helper's per-interval PBA map unchanged.
 */
package Wind.Ui.Computation.ResultPanel.Production.Ring;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;

import Util.DigitsFormater;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.TimeIntervalEnum;
import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Predicate;

public class AvailabilityRingPanelResult extends  AbstractRingProductionPanelResult {

    public AvailabilityRingPanelResult(WResultHelper ca, Logical logTarget, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, logTarget,  doc, selectAction, selectPredicate);
    }

    @Override
    protected String  getRingIcoKey(){
        return "WTG";
    }

    @Override
    protected boolean isPercentageGraph() {
        // Selects the `PercentageRingPanel` branch in `createRingPanel`.
        return true;
    }

    @Override
    public Map<String, Double> getResult(TimeIntervalEnum timeIntervalEnum, Logical onssFilter) {
        // The ring always calls with null, so this branch feeds the displayed figure.
        if (timeIntervalEnum == null) {
            MocaCAPointTime pt = ca.getPAAGlobal(onssFilter);
            double icDispoMean = ca.getIC(pt);
            Map<String, Double> res = new HashMap<>();
            // The map key becomes the legend's second line under the percentage. Both numbers in
            // it use the percent formatter, so the interval reads in the same units as the value.
            res.put(ResCvt.msgFormat("DLG_COMPUTATION_IC", new Object[] {DigitsFormater.getPercentDFPrecision().format(ca.getConfPercent()), DigitsFormater.getPercentDFPrecision().format(icDispoMean)}) + "% ", pt.getValue());

            return res;
        } else {
            // Not reached by the ring itself, which always passes null.
            return ca.getPBAPerInterval(onssFilter, timeIntervalEnum);
        }
    }
    
    @Override
    public String getGraphTitleKey() {
        return "RESULT_PBA_GLOBAL";
    }

    @Override
    protected String getExportFileNameKey() {
        // Null here, whereas the production ring returns an empty string.
        return null;
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return null;
    }
    
}
