/*
 * Shows compute results in a table where, when parameters are given, each result is repeated once
 * per parameter value. Column 0 holds the compute type, then one column per parameter name in map
 * iteration order, then the columns of a CaPointTableModel. Rows map to a result and to the case
 * analysis at the same position by dividing the row index by the parameter list length. Point
 * columns are read from a CaPointTableModel rebuilt for the current row's case analysis and
 * result.
 */
package Computation.Ihm;

import Computation.Case.CAResult;

import Cvt.Res.ResCvt;

import Moca.Computation.MocaCAPointTime;
import Moca.Computation.MocaCaseAnalysisForVars;

import Util.Bean.CvtFloat;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

import javax.swing.table.AbstractTableModel;

/**
 * Tableau générique (multi type de résultat, ...) de CAPoint avec des
 * types de computation en colonne.
 *
 */
public class TargetMultiTypePointTableModel extends AbstractTableModel {

    public static final int TYPE_IDX    = 0;

    private List<CAResult> _results;
    private Map<String, List<CvtFloat>> _parameters;
    private List<MocaCaseAnalysisForVars> _cas;
    private CaPointTableModel _caPt;

    public TargetMultiTypePointTableModel(List<CAResult> results, Map<String, List<CvtFloat>> parameters, List<MocaCaseAnalysisForVars> cas) {
        super();
        this._parameters = parameters;
        this._cas = cas;
        // Requires a non-empty case analysis list; the first one builds the point model that
        // supplies the column count, names and classes until getValueAt replaces it.
        this._caPt = new CaPointTableModel(cas.get(0), new MocaCAPointTime());
        this._caPt.setResult(results);
        setResults(results);
    }

    /**
     * A null collection gives zero rows; listeners are told the whole table changed.
     */
    public void setResults(Collection<CAResult> results) {
        if (results != null) {
            this._results = new ArrayList<>();
            this._results.addAll(results);
        }
        else {
            this._results = null;
        }

        fireTableDataChanged();
    }

    @Override
    public int getColumnCount() {
        return getBaseSize() + _parameters.size() + _caPt.getColumnCount();
    }

    @Override
    public int getRowCount() {
        // For example 2 results with parameter lists of 3 values give 6 rows.
        if (_parameters.size() > 0) {
            return _results != null ? _results.size() * getParametersSize() : 0;
        } else {
            return _results != null ? _results.size() : 0;
        }
    }

    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CAResult result;
        MocaCaseAnalysisForVars ca;

        if (_parameters.size() > 0) {
            // Row 4 with 3 parameter values picks result 1 and case analysis 1, so the case
            // analysis list needs at least as many entries as the result list.
            result = _results.get(rowIndex / getParametersSize());
            ca = _cas.get(rowIndex / getParametersSize());
        } else {
            result = _results.get(rowIndex);
            ca = _cas.get(rowIndex);
        }
        switch (columnIndex) {
            case TYPE_IDX: {
                return result.getComputeType();
            }

            default: {
                // The parameter entry is the one at position columnIndex - 1 and its value is at
                // rowIndex modulo the list length; row 4, column 2 with 3 values gives the second
                // parameter's value 1.
                if (_parameters.size() > 0 && columnIndex < getBaseSizePlusParams()) {
                    int i = 0;
                    for (Map.Entry<String, List<CvtFloat>> entry : _parameters.entrySet()) {
                        if (i == columnIndex - getBaseSize()) {
                            return entry.getValue().get(rowIndex % getParametersSize());
                        }
                        i++;
                    }
                } else if (_results.size() > 0) {
                    // The point model is rebuilt on each call for this row's case analysis and
                    // single result.
                    _caPt = new CaPointTableModel(ca, new MocaCAPointTime());
                    _caPt.setResult(result);
                    int row = rowIndex;
                    if (_parameters.size() > 0) {
                        // This equals rowIndex modulo the parameter length, so row 4 with 3 values
                        // reads point row 1.
                        int parameterNumber = rowIndex/getParametersSize();
                        row = rowIndex - parameterNumber * getParametersSize();
                    }
                    // Point columns start after the type column and all parameter columns.
                    return _caPt.getValueAt(row, columnIndex - getBaseSizePlusParams());
                }
                return null;
            }
        }
    }

    private int getParametersSize() {
        if (_parameters.isEmpty())
            return 0;
        else {
            // Uses the length of the first parameter list; every parameter list is treated as
            // having that length.
            return _parameters.entrySet().stream().findFirst().map(v -> v.getValue().size()).get();
        }
    }

    private int getBaseSize() {
        return 1;
    }

    private int getBaseSizePlusParams() {
        return getBaseSize() + _parameters.size();
    }

    @Override
    public String getColumnName(int column) {
        switch (column) {
            case TYPE_IDX: {
                return ResCvt.getString("DLG_CASEANALYSIS_COLUMN_TITLE_TYPE");
            }

            default: {
                // Parameter columns are titled with their map keys, in the same order getValueAt
                // walks them.
                if (_parameters.size() > 0 && column < getBaseSizePlusParams()) {
                    int i = 0;
                    for (Map.Entry<String, List<CvtFloat>> entry : _parameters.entrySet()) {
                        if (i == column - getBaseSize()) {
                            return entry.getKey();
                        }
                        i++;
                    }
                    return "err";
                } else {
                    return _caPt.getColumnName(column - getBaseSizePlusParams());
                }
            }
        }
    }

    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if (columnIndex == TYPE_IDX) {
            return Object.class;
        }
         else if (_parameters.size() > 0 && columnIndex < _parameters.size() + getBaseSize()) {
            return String.class;
         }
         else {
            return _caPt.getColumnClass(columnIndex-getBaseSizePlusParams());
         }
    }
}
