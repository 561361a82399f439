/*
 * Builds a table of observed failures with one row per group key. For each key it shows the
 * failure count and the lost energy, each as a total, a yearly rate and a yearly rate per
 * component. getTable merges the count data and the loss data through the same
 * getFilteredMergedData call. It walks the count series and looks up each row's loss under the
 * matching LOSS_FM key. It then groups the count columns and the loss columns under two header
 * bands and sorts the rows by the failure-name column. The export predicate accepts count results
 * of compute type 3 and loss results of compute type 8.
 */
package Wind.Ui.Computation.ResultPanel.MaintenanceInterventions;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaComputeType;

import Util.Swing.Table.GroupableHeader.ColumnGroup;
import Util.Swing.Table.GroupableHeader.GroupableTableHeader;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Math.EnergieUnit;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.GroupKey;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableCellRendererResult;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableResultPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.ResultVariable;
import Wind.Ui.Computation.WResultHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableRowSorter;

public class FmTableResult extends TableResultPanel {
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> rawFmNbData;
    private Map<Familly, Map<Logical, HashMap<ResultVariable, Double>>> rawFmLossData;

    public FmTableResult(WResultHelper ca, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate) {
        super(ca, null, null, doc, selectAction, selectPredicate);
    }

    @Override
    public CvtJXTable getTable() {
        // Counts for all targets, merged with Double::sum and passed through unchanged as values.
        HashMap<GroupKey, Double> dataNB = ca.getFilteredMergedData(ca.getNbFms(null), true, null, true, null, false, true, null, true, Double::sum, aDouble -> aDouble);
        // Uses the same merge arguments as the count series so that its keys line up with the
        // lookup built further down.
        HashMap<GroupKey, Double> rawDataLoss = ca.getFilteredMergedData(ca.getLoss(null), true, null, true, null, false, true, null, true, Double::sum, aDouble -> aDouble);

        // Ten columns: four identify the row, three hold counts and three hold losses; the total,
        // per-year and per-component labels appear twice and are told apart by the column groups.
        List<String> columns = new ArrayList<>();
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FARM"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FAMILY"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_TEMPLATE"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_TOTAL"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_PER_YEAR"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_PER_YEAR_COMPONENT"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_TOTAL"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_PER_YEAR"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FM_PER_YEAR_COMPONENT"));

        // The row count comes from the count series only, so a loss key with no matching count key
        // never gets a row.
        int nbLine = dataNB.size();
        Object[][] data = new Object[nbLine][columns.size()];
        // A one-element array lets the lambda advance the row index, since captured locals must be
        // effectively final.
        final int[] row = {0};
        dataNB.forEach((groupKey, nbFailures) -> {
            int colIndex = 0;
            WLogFarm farm = groupKey.getFarm();
            // Each key part that is null is shown with a fixed placeholder label instead.
            data[row[0]][colIndex] = farm != null ? farm.getDisplayedName() : "No-Farm";
            Familly familly = groupKey.getFamilyKey();
            data[row[0]][++colIndex] = familly != null ? ResCvt.getString(familly.getResKey()) : "No-Family";
            Logical logTemplate = groupKey.getTemplateKey();
            data[row[0]][++colIndex] = logTemplate != null ? logTemplate.getDisplayedName() : "No-Template";
            Logical logFm = groupKey.getFmPm();
            data[row[0]][++colIndex] = logFm != null ? logFm.getDisplayedName() : "No-Failure";
            data[row[0]][++colIndex] = nbFailures;
            // Treats the duration as hours and divides by 8760, the hours in a 365-day year; for
            // example 43800 gives 5 years, so 10 failures give 2 per year.
            double nbYear = ca.getComputDuration() / 8760.;
            data[row[0]][++colIndex] = nbFailures / nbYear;
            int nbComp = groupKey.getNbComp();
            // With 4 components the example above gives 0.5 per component per year; since the
            // values are Double, a component count of zero yields Infinity or NaN instead of
            // throwing.
            data[row[0]][++colIndex] = nbFailures / nbYear / nbComp;
            // The lookup key wraps this group key with LOSS_FM to match the form of the loss
            // series' keys; a missing entry counts as 0.
            double loss = Optional.ofNullable(rawDataLoss.get(new GroupKey(groupKey, ResVarEnum.LOSS_FM))).orElse(0.);
            data[row[0]][++colIndex] = loss;
            data[row[0]][++colIndex] = loss / nbYear;
            data[row[0]][++colIndex] = loss / nbYear / nbComp;
            // Advanced only after all ten cells of the row are filled.
            row[0]++;
        });

        DefaultTableModel defaultTableModel = new DefaultTableModel(data, columns.toArray());
        CvtJXTable table = new CvtJXTable(defaultTableModel) {
            @Override
            public TableCellRenderer getCellRenderer(int row, int col) {
                // Returns a new renderer built with the helper's digit formatter on every call, so
                // every cell uses the same number formatting.
                return new TableCellRendererResult(FmTableResult.this.ca.getDigitFormater());
            }
        };
        // Code to create a multiheader
        TableColumnModel cm = table.getColumnModel();
        GroupableTableHeader header = new GroupableTableHeader(cm, table);
        ColumnGroup groupNB = new ColumnGroup(header, ResCvt.getString("RESULT_TAB_OBS_FM_NUMBER"));
        groupNB.setToolTips(ResCvt.getString("RESULT_TAB_OBS_FM_NUMBER"));
        ColumnGroup groupLoss = new ColumnGroup(header, ResCvt.msgFormat("RESULT_TAB_OBS_FM_LOSSES", EnergieUnit.MEGAWATT_H.getSymbol()));
        // The tooltip wraps the html-free unit description in html tags, while the band title
        // shows the unit symbol.
        groupLoss.setToolTips("<html>" + ResCvt.msgFormat("RESULT_TAB_OBS_FM_LOSSES", EnergieUnit.MEGAWATT_H.getDescWithoutHtml()) + "</html>");
        // Columns 4 to 6 join the count band and columns 7 to 9 join the loss band; these indices
        // must follow any change to the column list.
        for (int col = 4; col < 7; col++) {
            groupNB.add(cm.getColumn(col));
            groupLoss.add(cm.getColumn(col + 3));
        }
        header.addColumnGroup(groupNB);
        header.addColumnGroup(groupLoss);
        table.setTableHeader(header);
        // Sort by failure by default
        TableRowSorter<?> sorter = (TableRowSorter<?>) table.getRowSorter();
        // Column 3 holds the failure name, so by default rows are sorted alphabetically by
        // failure.
        sorter.setSortKeys(List.of(new RowSorter.SortKey(3, SortOrder.ASCENDING)));
        sorter.sort();
        return table;
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_OBSERVED_FM_TITLE";
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // The inner parentheses make the null check guard both alternatives; && binds tighter than
        // ||, so each compute type is paired only with its own result code.
        return caResult -> caResult != null && (caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3))
                && caResult.getTarget().getEngineID().contains(ResVarEnum.NB_FM.getfullCode())
                || (caResult.getComputeType().equals(MocaComputeType.getEScomputeType(8))
                && caResult.getTarget().getEngineID().contains(ResVarEnum.LOSS_FM.getfullCode())));
    }

    @Override
    protected String getExportFileNameKey() {
        return "observedFm";
    }

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.FM_TAB;
    }
}
