package Cvt.Export.Pdf;

import Cvt.Appl;
import Cvt.Document;
import Cvt.Export.PrintOptionDataTable;
import Cvt.Logical.DataManager;
import Cvt.Logical.LogTypeDefine;
import Cvt.Res.ResCvt;
import Cvt.TableLog.CvtJXTableLog;
import Cvt.TableLog.ModelTableLog;
import Cvt.TableLog.ModelTableLogFromDefine;
import Cvt.Util.Swing.table.CvtJXTable;
import Cvt.Util.Swing.table.filter.CvtJXTableColumnFilter;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JTable;

/**
 * Gives the tables of the data of a document printed or exported: one table per data type of the
 * document, built as the data tables of the application.
 */
public class TableProviderExport {

    private Document _doc;
    private final Map<Integer, CvtJXTable> _tables = new LinkedHashMap<>();

    /** Prepares the tables of the document. */
    public void init(Document doc) {
        if (doc != _doc) {
            trash();
            _doc = doc;
        }
    }

    /** @return the tables that can be exported, one per data type of the document */
    public List<ExportableTableType> getExportables() {
        List<ExportableTableType> res = new ArrayList<>();
        if (_doc == null) {
            return res;
        }
        DataManager mng = _doc.getLogicalManager();
        for (int type : mng.getTypesLogical()) {
            LogTypeDefine define = mng.getLogTypeDefine(type);
            if (define != null && define.isNotPDFPrintableAsData()) {
                continue;
            }
            res.add(new ExportableTableType(type, ResCvt.getString(mng.getTypeNameKey(type))));
        }
        return res;
    }

    /** @return the table of the data type of the document */
    public CvtJXTable createTable(Document doc, int dataType) {
        DataManager mng = doc.getLogicalManager();
        LogTypeDefine define = mng.getLogTypeDefine(dataType);
        // the table model of the data type, as the data tables of the application show it
        ModelTableLog model = define == null ? new ModelTableLogFromDefine(Appl.getAppl(), mng.getType(), dataType)
                : define.createTableModel(Appl.getAppl(), mng.getType());
        model.setDataManager(mng);
        // the columns (delegates) of the model are built by init
        model.init();
        CvtJXTableLog table = new CvtJXTableLog(model, Appl.getAppl());
        // the columns the model shows (the Wind tables hide Number and Automatic)
        table.setColumnFilter(new CvtJXTableColumnFilter(model, false));
        return table;
    }

    /** @return the table of the data printed */
    public JTable getTable(PrintOptionDataTable option) {
        return _tables.computeIfAbsent(option.getDataType(), type -> createTable(_doc, type));
    }

    /** Releases the tables built. */
    public void trash() {
        _tables.values().forEach(CvtJXTable::trash);
        _tables.clear();
    }
}
