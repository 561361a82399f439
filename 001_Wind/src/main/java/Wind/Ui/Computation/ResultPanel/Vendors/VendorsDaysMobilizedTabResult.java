/*
 * Shows, as a table panel, the last recorded mobilized-days value for each vendor. getTable reads
 * the helper's per-vendor results and writes one row per map entry: a fixed farm placeholder, the
 * vendor's displayed name, and the time and value of the result's last point. The export predicate
 * selects the matching results by compute type and target engine ID.
 */
package Wind.Ui.Computation.ResultPanel.Vendors;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaComputeType;

import Wind.Doc.WDoc;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableCellRendererResult;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableResultPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.WResultHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;

public class VendorsDaysMobilizedTabResult extends TableResultPanel {

    public VendorsDaysMobilizedTabResult(WResultHelper ca, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, null, null, doc, selectAction, selectPredicate);
    }

    public CvtJXTable getTable() {
        // Rows follow HashMap iteration order, so the vendor order in the table is not guaranteed
        // to be stable between calls.
        HashMap<Logical, CAResult<MocaCAPointTime>> rawData = ca.getVendorsMobilizedDaysResult();
        List<String> columns = new ArrayList<>();
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FARM"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_VENDOR"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_TIME"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_NB_DAYS"));
        // The array is sized to exactly one row per map entry, and the single-element array lets
        // the lambda advance the row index while staying effectively final.
        int nbLine = rawData.size();
        Object[][] data = new Object[nbLine][columns.size()];
        final int[] row = {0};
        rawData.forEach((logical, result) -> {
            int col = 0;
            // The farm column always holds the literal placeholder, whatever the vendor.
            data[row[0]][col] = "No-Farm";
            data[row[0]][++col] = logical.getDisplayedName();
            // A null result still produces a row, with time 0 and value 0.0, instead of being
            // skipped.
            data[row[0]][++col] = result != null ? result.getLast().getTime() : 0;
            data[row[0]][++col] = result != null ? result.getLast().getValue() : 0d;
            row[0]++;
        });
        final DefaultTableModel defaultTableModel = new DefaultTableModel(data, columns.toArray());
        final CvtJXTable table = new CvtJXTable(defaultTableModel) {
            // A new renderer is built on every lookup, using the helper's digit formatter for each
            // cell.
            public TableCellRenderer getCellRenderer(int row, int col) {
                return new TableCellRendererResult(ca.getDigitFormater());
            }
        };
        return table;
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // Export keeps only non-null results whose compute type equals the one returned for 3 and
        // whose target engine ID contains the vendor-days-mobilized code.
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) && caResult.getTarget().getEngineID().contains(ResVarEnum.VENDOR_DAYS_MOBILIZED.getfullCode());
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_OBSERVED_VENDOR_NB_DAY_TITLE";
    }

    @Override
    protected String getExportFileNameKey() {
        return "observed_vendors_days";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.VENDORS_DAYS_MOBILIZED;
    }
}
