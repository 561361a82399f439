/*
 * Table model of the result points. addDelegates builds the columns from at most two delegates: a
 * block of batch parameters, only when there are some, then a block of point columns. The
 * delegates get a row's point from the base model with getRow(rowIndex).getE2(). ParametersModel
 * repeats the same values on every row. PointModel takes its columns from the model point and its
 * values from the point of each row.
 */
package Computation.Ihm;

import Bool.Computation.Ihm.Model.CaPointTableModelDelegate;

import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;

import Util.Bean.CvtFloat;
import Util.Swing.Table.ModelTableDelegate;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * One row per point of the results: the columns of the points (as given by a model point), after
 * the values of the parameters of the case (batch parameters), if any. The columns are built when
 * the results are set.
 */
public class CaPointTableModel extends ResultsUnionsTableModel {

    private final CaseAnalysis _ca;
    private final CAPoint _pointModel;
    /**
     * A TreeMap is sorted by key, so the parameter columns follow the order of their names.
     */
    private final TreeMap<String, CvtFloat> _parameters;

    public CaPointTableModel(CaseAnalysis ca, CAPoint pointModel, TreeMap<String, CvtFloat> parameters) {
        _ca = ca;
        _pointModel = pointModel;
        _parameters = parameters;
    }

    public CaPointTableModel(CaseAnalysis ca, CAPoint pointModel) {
        this(ca, pointModel, null);
    }

    public CaseAnalysis getCA() {
        return _ca;
    }

    @Override
    protected void addDelegates() {
        // A null or empty map adds no parameter columns. The parameters are registered before the
        // point columns.
        if (_parameters != null && !_parameters.isEmpty()) {
            addDelegate("Parameters", new ParametersModel(this, _parameters));
        }
        // The supplier reads the parameters of the case each time it is called, and gives null
        // when there is no case.
        addDelegate("Point", new CaPointTableModelDelegate(this, _pointModel, () -> _ca == null ? null : _ca.getParams()));
    }

    /**
     * Columns of the points: those of the model point.
     */
    public static class PointModel extends ModelTableDelegate {
        private final CAPoint _pointModel;
        private final CaseAnalysis _ca;

        public PointModel(ResultsUnionsTableModel baseTableModel, CAPoint pointModel, CaseAnalysis ca) {
            super(baseTableModel);
            _pointModel = pointModel;
            _ca = ca;
        }

        @Override
        public int getColumnCount() {
            // The count comes from the model point, while the point of a row may be shorter.
            return _pointModel.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            CAPoint pt = ((ResultsUnionsTableModel) getBaseModel()).getRow(rowIndex).getE2();
            // A column past the size of the row's point gives null. With a model point of 5 values
            // and a row point of 3, columns 3 and 4 stay empty.
            return columnIndex < pt.size() ? pt.getValue(columnIndex, _ca == null ? null : _ca.getParams()) : null;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return _pointModel.getColumnClass(columnIndex);
        }

        @Override
        public String getColumnName(int column) {
            return _pointModel.getColumnName(column, _ca == null ? null : _ca.getParams());
        }
    }

    /**
     * One column per parameter of the case, same value on every row.
     */
    public static class ParametersModel extends ModelTableDelegate {
        private final List<Map.Entry<String, CvtFloat>> _values;

        public ParametersModel(ResultsUnionsTableModel baseTableModel, Map<String, CvtFloat> parameters) {
            super(baseTableModel);
            // The entries are listed once, so each column index always gives the same parameter.
            _values = new ArrayList<>(parameters.entrySet());
        }

        @Override
        public int getColumnCount() {
            return _values.size();
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            // The row index is not used.
            return _values.get(columnIndex).getValue();
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return CvtFloat.class;
        }

        @Override
        public String getColumnName(int column) {
            return _values.get(column).getKey();
        }
    }
}
