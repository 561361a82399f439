/*
 * Target/type/point table for risk matrix results. The point handed to the superclass hides
 * columns 3 and 4 unless the case analysis has tries probabilities. The point-delegate column at
 * index 1 is rendered as text from the matrix model the point references.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDDefaultCaseAnalysis;
import Bool.Computation.Ihm.Model.CaPointTableModelDelegate;
import Bool.Computation.Riskmatrix.CAPointRiskMatrix;
import Bool.Doc.LogMatrixModel;

import Computation.Case.CATarget;
import Computation.Case.ICAResult;
import Computation.Case.Point.CAPoint;
import Computation.Ihm.TargetTypePointTableModel;

import Cvt.Util.Swing.table.ModelTableDelegateInterface;

import Util.Bean.CvtPair;
import Util.Swing.Table.Renderer.CvtTableCellRenderer;
import Util.Swing.Table.TableModelWithColumnDefines;

import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class RiskMatrixTableModel extends TargetTypePointTableModel implements TableModelWithColumnDefines {

    public RiskMatrixTableModel(final BDDDefaultCaseAnalysis ca) {
        // Only isVisible is overridden: columns 3 and 4 follow ca.withTriesProba(), and all others
        // defer to CAPointRiskMatrix.
        super(ca, new CAPointRiskMatrix(null, -1, -1, -1, -1) {
            @Override
            public boolean isVisible(int col) {
                if( col == 3 )
                    return ca.withTriesProba();
                if( col == 4)
                    return ca.withTriesProba();
                return super.isVisible(col);
            }
        },
        false);
    }

    @Override
    public TableCellRenderer getColumnCellRenderer(int column) {
        // Chooses the simplified renderer only for the second column within a
        // CaPointTableModelDelegate.
        ModelTableDelegateInterface del = getDelegate(column);
        if( del instanceof CaPointTableModelDelegate && this.getIndexInDelegate(column) == 1 )
            return _simplifiedRenderer;
        return super.getColumnCellRenderer(column);
    }


    /**
     * Renders value index 1 of the row's point, which must unbox to a double. With a connected
     * matrix target, the value is truncated to an int and mapped through the matrix model, so 2.7
     * becomes interval 2. Otherwise the raw number is printed, as in "2.0".
     */
    private final CvtTableCellRenderer _simplifiedRenderer = new CvtTableCellRenderer() {

        @Override
        protected String getText(JTable table, Object value,
                boolean isSelected, boolean hasFocus, int rowIdx,
                int colIdx) {
            // The view row is converted to the model row so that sorted or filtered tables read
            // the right result.
            CvtPair<ICAResult<CAPoint>, CAPoint> row = getRow(table.convertRowIndexToModel(rowIdx));
            CAPoint pt = row.getE2();
            double x = (double) pt.getValue(1, getCA().getParams());
            if( pt instanceof CAPointRiskMatrix ptMatrix) {
                CATarget matTgt = ptMatrix.getMatrixTgt();
                if( matTgt != null && matTgt.isConnected() ){
                    // 57: logical type of the risk matrix model
                    LogMatrixModel log = (LogMatrixModel) getCA().getLogical(LogMatrixModel.DATA_TYPE, matTgt.getEngineID(), false );
                    return log.getRiskInterval((int) x);
                }
            }
            return String.valueOf(x);
        }
    };

}
