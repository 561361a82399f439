/*
 * Provides the destination table of profiled failure rates, with one column per source failure
 * mode whose law is profiled. An existing table with that name is reused; otherwise createModel
 * builds the columns and create flattens them row by row into a float table. createModel also
 * writes each failure mode's column number back onto it as a property.
 */
package Wind.Export.Flex.Log;

import Cvt.Graphic.Page;
import Cvt.Logical.CvtDomain;
import Cvt.Logical.FormatLogicals.FormatLogicals;

import Petri12.Doc.QLogTab;
import Petri12.Utils.ExportUtils;

import Util.Bean.CvtLong;
import Util.Exception.GrifException;
import Util.Swing.Table.CvtDefaultTableModel;

import Wind.Export.Flex.Bundle.WExpBundle;
import Wind.Export.Flex.WExportDocFlex;
import Wind.Export.Proto.ResProtoVar;
import Wind.Log.FailureType;
import Wind.Log.WLogFailureMode;

import java.time.LocalDateTime;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BiFunction;

import lombok.Getter;

public class WExpFlexTabFailureRate extends WExpFlexLog<QLogTab> {
    /**
     * Row count used when there is no end date.
     */
    private int NB_MAX_YEAR_SIMU = 50;

    /**
     * Holds either the existing table found by name or the newly built one.
     */
    @Getter
    private QLogTab _profiled_failure_rate = null;

    public WExpFlexTabFailureRate(WExportDocFlex exporter, QLogTab log) {
        super(exporter, log);
    }


    @Override
    public void create(WExpBundle bundle, Page currentPage) throws GrifException {

        String profileName = ResProtoVar.PROFILED_FAILURE_RATE.getExportName();
        this._profiled_failure_rate =
                (QLogTab) getDstDoc().getLogicalManager().findByName(105, profileName);
        //'_profiled_failure_rate existe ==> use it
        if (this._profiled_failure_rate != null) {
            return;
        }

        //else create a unit QLogTab from FailureModes
        CvtDefaultTableModel model = createModel();

        // Cells are flattened row-major, so a 3x2 model yields r0c0, r0c1, r1c0, and so on. An
        // empty model still gets one zero per column.
        List<FormatLogicals> args = new ArrayList<>();
        int n = model.getRowCount();
        int m = model.getColumnCount();
        if (n == 0) {
            for (int j = 0; j < m; j++) {
                args.add(new FormatLogicals("0.0"));
            }
        } else {
            for (int i = 0; i < n; i++) {
                for (int j = 0; j < m; j++) {
                    args.add(new FormatLogicals(String.valueOf(model.getValueAt(i,j))));
                }
            }
        }

        this._profiled_failure_rate = ExportUtils.createTab(profileName, args, CvtDomain.FLOAT);
        this._profiled_failure_rate.setProperty("colcount", new CvtLong(m));
        this._profiled_failure_rate.setProperty("colnames", model.getColumnIdentifiers());

        addToManager(this._profiled_failure_rate);
    }

    private CvtDefaultTableModel createModel () throws GrifException {

        // Every cell is parsed as a double through its string form; the column index is ignored.
        BiFunction<Integer, Object, Object> valueMapper = (coldIdx, value) -> Double.parseDouble(value.toString());


        CvtDefaultTableModel model = new CvtDefaultTableModel();

        // Keeps profiled failure modes whose failure_rates property is set, not detached, and
        // whose first logical is a table.
        List<WLogFailureMode> fms = getSrcDoc().getLogicalManager().stream(WLogFailureMode.class, 608)
                .filter(fm -> FailureType.PROFILED.equals(fm.getEnumProperty("law_type", FailureType.class)))
                .filter(fm -> {
                    FormatLogicals fl = fm.getFLProperty("failure_rates");
                    if (fl == null || fl.withDetach()) {
                        return false;
                    }
                    QLogTab tab = ((QLogTab) fl.getFirstLogical());
                    return tab != null;
                }).toList();

        LocalDateTime localDateTimeStart = getStartDate();
        LocalDateTime localDateTimeEnd = getEndDate();

        int periodRowCount = 0;
        if (localDateTimeEnd != null) {
            // Whole years between start and end, plus 2; for example a 25-year span gives 27 rows.
            periodRowCount = (int) ChronoUnit.YEARS.between(localDateTimeStart, localDateTimeEnd) + 2;
        } else {
            periodRowCount = NB_MAX_YEAR_SIMU;
        }

        AtomicInteger modelMaxRowCount = new AtomicInteger();
        fms.forEach(fm -> {
            FormatLogicals fl = fm.getFLProperty("failure_rates");
            QLogTab tab = ((QLogTab) fl.getFirstLogical());
            modelMaxRowCount.set(Math.max(modelMaxRowCount.get(), tab.getRowCount()));
        });

        // Every column is padded to the larger of the period length and the longest profile, so no
        // profile is truncated.
        final int rowCount = Math.max(periodRowCount, modelMaxRowCount.get());

        fms.forEach(fm -> {
            FormatLogicals fl = fm.getFLProperty("failure_rates");
            QLogTab tab = ((QLogTab) fl.getFirstLogical());
            CvtDefaultTableModel refModel = tab.getTableModel(valueMapper);

            int r = refModel.getRowCount();
            int c = refModel.getColumnCount();
            assert c == 1;

            // Each profile is padded to rowCount by repeating its last value, so [0.1, 0.2] with
            // rowCount 4 becomes [0.1, 0.2, 0.2, 0.2]. A table with no row gets 0.0 in every row.
            Double last = r == 0 ? 0D : (Double) refModel.getValueAt(r - 1, 0);
            for (int i = r; i < rowCount; i++) {
                List<Object> row = CvtDefaultTableModel.makeNewRow(last, c);
                refModel.addRow(row);
            }

            model.addColumn(new FormatLogicals(fm.getUserUnderstandableName()), refModel.getColumnDatas(0));
            // Stores the 1-based column number, which is the column count right after adding; for
            // example the third mode gets 3.
            fm.setProperty("@profiled_failure_rate_column", new CvtLong(model.getColumnCount()));
        });

        // Guarantees at least two columns: one profile adds "fm_2", and none adds "fm_1" and
        // "fm_2", filled with zeros.
        for (int j = model.getColumnCount(); j < 2; j++){
            List<Double> emptyCol = new ArrayList<>();
            for (int i = 0; i < model.getRowCount(); i++) {
                emptyCol.add(0D);
            }
            model.addColumn(new FormatLogicals("fm_"+(j+1)), emptyCol);
        }

        return model;
    }
}
