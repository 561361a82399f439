/*
 * Builds a sortable table of preventive maintenance counts from results merged by group key. There
 * is one row per key, showing the farm, family, template and maintenance names, the merged total,
 * and that total divided by the key's component count. getTable reads the merged map from the
 * inherited helper ca and fills a fixed-size array in the map's iteration order. The other
 * overrides supply the title key, the export file name key, the chart type and which results an
 * export keeps.
 */
package Wind.Ui.Computation.ResultPanel.MaintenanceInterventions;

import Computation.Case.CAResult;

import Cvt.Logical.Logical;
import Cvt.Res.ResCvt;
import Cvt.Util.Swing.table.CvtJXTable;

import Moca.Computation.MocaComputeType;

import Wind.Doc.WDoc;
import Wind.Log.Location.WLogFarm;
import Wind.Ui.Computation.ChartConfig;
import Wind.Ui.Computation.Familly;
import Wind.Ui.Computation.GroupKey;
import Wind.Ui.Computation.ResVarEnum;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableCellRendererResult;
import Wind.Ui.Computation.ResultPanel.ChartUtil.TableResultPanel;
import Wind.Ui.Computation.ResultPanel.ChartUtil.WResultChartPanel;
import Wind.Ui.Computation.WResultHelper;

import java.util.HashMap;
import java.util.List;
import java.util.function.Consumer;
import java.util.function.Predicate;

import javax.swing.RowSorter;
import javax.swing.SortOrder;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableRowSorter;

public class PmTableResult extends TableResultPanel{

    public PmTableResult(WResultHelper ca, WDoc doc, Consumer<WResultChartPanel<?>> selectAction, Predicate<WResultChartPanel<?>> selectPredicate){
        super(ca, null, null, doc, selectAction, selectPredicate);
    }

    @Override
    public CvtJXTable getTable() {
        // The merge is given Double::sum as its combining function and an identity lambda as its
        // final mapping, so the values placed in cells are the merged doubles as they are.
        HashMap<GroupKey, Double> rawData = ca.getFilteredMergedData(ca.getNbPms(null),true,null,false,null,false,true,null,true,Double::sum,aDouble -> aDouble);

        List<String> columns = new java.util.ArrayList<String>();

        //Adding columns name
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FARM"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_FAMILY"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_TEMPLATE"));
        // This header is column index 3, the key the sorter orders by at the end; inserting a
        // column before it shifts that index.
        columns.add(ResCvt.getString("RESULT_TAB_OBS_PM"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_PM_CUMULATIVE"));
        columns.add(ResCvt.getString("RESULT_TAB_OBS_PM_PER_COMPONENT"));

        //Adding the corresponding data lines
        int nbLine=rawData.size();
        // The array is sized up front to one row per map entry, so every entry must fill exactly
        // six cells in the same order as the headers above.
        Object[][] data = new Object[nbLine][columns.size()];

        // A one-element array serves as the row counter because the lambda can only capture
        // effectively final locals, yet it must advance once per entry.
        int[] row = new int[1];
        rawData.forEach((groupKey, nbFailures) -> {
            // col starts at 0 and each ++col moves to the next header, so the order of these
            // assignments must match the columns list.
            int col = 0;

            WLogFarm farm = groupKey.getFarm();
            // Any missing part of a key is shown as a fixed placeholder text rather than an empty
            // cell.
            data[row[0]][col] = farm!=null ? farm.getDisplayedName() : "No-Farm";

            Familly familly=groupKey.getFamilyKey();
            data[row[0]][++col] = familly!=null ? ResCvt.getString(familly.getResKey()): "No-Family";

            Logical logTemplate = groupKey.getTemplateKey();
            data[row[0]][++col] = logTemplate!=null ? logTemplate.getDisplayedName() : "No-Template";

            Logical logPm = groupKey.getFmPm();
            data[row[0]][++col] = logPm!=null ? logPm.getDisplayedName() : "No-Preventive-Maintenance";

            Double nbFailuresCumu = nbFailures;
            data[row[0]][++col] = nbFailuresCumu;

            Integer nbComp = groupKey.getNbComp();
            // Dividing the Double by the unboxed Integer is floating-point, so 7.0 over 2
            // components gives 3.5; a count of zero yields 0.0 instead of infinity.
            Double nbFailuresPerComp = (nbComp == 0) ? 0.0 : (nbFailures / nbComp);
            data[row[0]][++col] = nbFailuresPerComp;

            row[0]++;
        });


        //Create and add table value
        DefaultTableModel defaultTableModel = new DefaultTableModel(data, columns.toArray());

        CvtJXTable table = new CvtJXTable(defaultTableModel){
            @Override
            public TableCellRenderer getCellRenderer(int row, int col){
                // Every cell, whatever its row or column, gets a new renderer built with the
                // helper's current digit formatter.
                return new TableCellRendererResult(ca.getDigitFormater());
            }
        };

        // The cast expects the table to provide a TableRowSorter. Sorting ascending on column 3
        // orders rows by maintenance name, since HashMap iteration gives no defined order.
        TableRowSorter<?> sorter =(TableRowSorter<?>)table.getRowSorter();
        sorter.setSortKeys(java.util.List.of(new RowSorter.SortKey(3, SortOrder.ASCENDING)));
        sorter.sort();

        return table;
    }

    @Override
    protected Predicate<CAResult> getExportPredicate() {
        // A result is exported only if it is non-null, its compute type equals the one returned
        // for argument 3, and its target's engine ID contains the full code of NB_PM.
        return caResult -> caResult != null && caResult.getComputeType().equals(MocaComputeType.getEScomputeType(3)) && caResult.getTarget().getEngineID().contains(ResVarEnum.NB_PM.getfullCode());
    }

    @Override
    public String getGraphTitleKey() {
        return "RESULT_OBSERVED_PM_TITLE";
    }

    @Override
    protected String getExportFileNameKey() {return "observed_pm";}

    @Override
    public ChartConfig.ChartType getChartType() {
        return ChartConfig.ChartType.PM_TAB;
    }
}
