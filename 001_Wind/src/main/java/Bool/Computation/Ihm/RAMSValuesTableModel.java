/*
 * Lists RAMS indicators per target: MTTF, MDT, MUT, MTBF, failure count, and total up and down
 * time. setCaseAnalysis picks the rows. It keeps a target when its UFI or LBDEQ result exists, is
 * non-empty and starts at time 0. getValueAt computes each cell through RAMSUtils on every call,
 * so nothing is cached between repaints.
 */
package Bool.Computation.Ihm;

import Bool.Computation.BDDComputeTypes;
import Bool.Res.ResAralia;
import Bool.Utils.RAMSUtils;

import Computation.Case.CAResult;
import Computation.Case.CATarget;
import Computation.Case.CaseAnalysis;
import Computation.Case.Point.CAPoint;
import Computation.Case.Point.CAPointTimeValue;

import Util.Appl.Option.OptionsToolsInterface;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RAMSValuesTableModel extends AbstractTableModel {

    /**
     * Column positions shared by getValueAt and getColumnName. getColumnCount returns 8, one per
     * constant.
     */
    public static final int TARGET_IDX = 0;
    public static final int MTTF_IDX = 1;
    public static final int MDT_IDX = 2;
    public static final int MUT_IDX = 3;
    public static final int MTBF_IDX = 4;
    public static final int NB_FAILURE_IDX = 5;
    public static final int UP_TIME_IDX = 6;
    public static final int DOWN_TIME_IDX = 7;
    
    private CaseAnalysis _ca;
    private final List<CATarget> _tgts = new ArrayList<CATarget>();

    public OptionsToolsInterface _optAralia;
    
    public RAMSValuesTableModel(){
        super();
    }

    /**
     * Loads the rows at once through setCaseAnalysis.
     */
    public RAMSValuesTableModel(CaseAnalysis ca){
        super();
        this.setCaseAnalysis(ca);
    }

    /**
     * Rebuilds the row list and notifies listeners. A null case analysis leaves the table empty.
     */
    public void setCaseAnalysis(CaseAnalysis ca){
        _ca = ca;
        _tgts.clear();
        if( _ca == null ){
            fireTableDataChanged();
            return;
        }
        // The same argument 100 is passed to getCAResult, so targets and results are looked up
        // alike.
        Collection<CATarget> allTgts = _ca.getAllTargets(100);
        for( CATarget tgt : allTgts ){
            CAResult<CAPoint> wResult = getResult(tgt, BDDComputeTypes.UFI);

            Boolean wResultOK = false;

            // The cast requires the first point to be a CAPointTimeValue. Time 0 is tested with
            // exact float equality.
            if(wResult != null && wResult.size() > 0 && ((CAPointTimeValue) wResult.get(0)).getTime().Float() == 0){
                wResultOK = true;
            }

            CAResult<CAPoint> lambdaResult = getResult(tgt, BDDComputeTypes.LBDEQ);

            Boolean lambdaResultOK = false;

            if(lambdaResult != null && lambdaResult.size() > 0 && ((CAPointTimeValue) lambdaResult.get(0)).getTime().Float() == 0){
                lambdaResultOK = true;
            }

            // Either result alone is enough to list the target.
            if (wResultOK || lambdaResultOK) {
                _tgts.add(tgt);
            }
        }
        fireTableDataChanged();
    }

    /**
     * Returns null when no case analysis is set, which the callers treat as a missing result.
     */
    private CAResult<CAPoint> getResult(CATarget tgt, BDDComputeTypes computeType){
        if( _ca == null )
            return null;
        return _ca.getCAResult(100,
                computeType, tgt);
    }

    @Override
    public int getColumnCount() {
        return 8;
    }

    @Override
    public int getRowCount() {
        return _tgts.size();
    }

    /**
     * Column indices outside the constants yield NaN.
     */
    @Override
    public Object getValueAt(int rowIndex, int columnIndex) {
        CATarget tgt = _tgts.get(rowIndex);
        switch (columnIndex){
            case TARGET_IDX:
                return tgt;
            case MTTF_IDX:
                return RAMSUtils.getMTTF(_ca, tgt);
            case MDT_IDX:
                return RAMSUtils.getMDT(_ca, tgt);
            case MUT_IDX:
                return RAMSUtils.getMUT(_ca, tgt);
            case MTBF_IDX:
                return RAMSUtils.getMTBF(_ca, tgt);
            case NB_FAILURE_IDX:
                return RAMSUtils.getNbFailures(_ca, tgt);
            case UP_TIME_IDX:
                return RAMSUtils.getUpTime(_ca, tgt);
            case DOWN_TIME_IDX:
                return RAMSUtils.getDownTime(_ca, tgt);
            default:
                return Double.NaN;
        }
    }

    /**
     * Unknown columns get an empty header.
     */
    @Override
    public String getColumnName(int column) {
        switch (column){
            case TARGET_IDX:
                return ResAralia.getString("DLG_RESULT_NODE_NAME");
            case MTTF_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MTTF");
            case MDT_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MDT");
            case MUT_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MUT");
            case MTBF_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_MTBF");
            case NB_FAILURE_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_NB_FAILURES");
            case UP_TIME_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_TOTAL_UT");
            case DOWN_TIME_IDX:
                return ResAralia.getString("DLG_RESULT_RAMS_VALUES_TOTAL_DT");
            default:
                return "";
        }
    }

    /**
     * Declared classes let JTable choose renderers: CATarget for the first column, Double for the
     * rest.
     */
    @Override
    public Class<?> getColumnClass(int columnIndex) {
        if( columnIndex == TARGET_IDX )
            return CATarget.class;
        return Double.class;
    }
}
