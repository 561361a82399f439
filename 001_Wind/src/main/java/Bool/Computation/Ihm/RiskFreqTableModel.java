/*
 * Table of risk-frequency results. Each row shows its consequence target, its matrix target, then
 * the point columns from CaPointTableModelDelegate. The point model is built once from the case
 * analysis's mean and sum flags.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.Model.CaPointTableModelDelegate;
import Bool.Computation.Riskmatrix.CAResultRiskFreq;
import Bool.Res.ResAralia;

import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.ResultsUnionsTableModel;

import Cvt.Util.Swing.table.TableModelWithColFilter;

import Util.Bean.CvtPair;
import Util.Swing.Table.ModelTableDelegate;

public class RiskFreqTableModel extends ResultsUnionsTableModel implements TableModelWithColFilter {

    private final CAPoint _pointModel;
    private final CaseAnalysis _ca;

    /**
     * Two-column delegate. The matrix column casts the row's result to CAResultRiskFreq, so every
     * row must carry that result type.
     */
    private static class RiskFreqTableModelDel extends ModelTableDelegate {

        public static final int CSQ_IDX = 0;
        public static final int MATRIX_IDX = 1;
        public RiskFreqTableModelDel(ResultsUnionsTableModel baseTableModel) {
            super(baseTableModel);
        }

        @Override
        public int getColumnCount() {
            return 2;
        }

        @Override
        public Object getValueAt(int rowIndex, int columnIndex) {
            ResultsUnionsTableModel baseModel = (ResultsUnionsTableModel) getBaseModel();
            CvtPair<ICAResult<CAPoint>, CAPoint> row = baseModel.getRow(rowIndex);
            CATarget target;
            switch (columnIndex) {
                // The consequence column shows the row result's own target.
                case CSQ_IDX -> target = row.getE1().getTarget();
                case MATRIX_IDX -> target = ((CAResultRiskFreq) row.getE1()).getMatrixTgt();
                // Any other column index yields null.
                default -> target = null;
            }
            return target;
        }

        @Override
        public Class<?> getColumnClass(int columnIndex) {
            return CATarget.class;
        }

        /**
         * Unknown columns get a null header.
         */
        @Override
        public String getColumnName(int column) {
            return switch (column) {
                case CSQ_IDX -> ResAralia.getString("MENU_NET_CONSEQUENCE");
                case MATRIX_IDX -> ResAralia.getString("MENU_MATRIX_MODEL");
                default -> null;
            };
        }
    }


    /**
     * The point model is created here and held in a final field, so later changes to the mean or
     * sum flags do not reshape the columns.
     */
    public RiskFreqTableModel(BDDDefaultCaseAnalysis ca) {
        super();
        _ca = ca;
        _pointModel = ca.createPoint(ca.withMean(), ca.withSum(), false);
    }

    /**
     * Delegate order sets column order: the two target columns come before the point columns.
     */
    @Override
    protected void addDelegates() {
        addDelegate(new RiskFreqTableModelDel(this));
        addDelegate(new CaPointTableModelDelegate(this, _pointModel, _ca::getParams));
    }
}
