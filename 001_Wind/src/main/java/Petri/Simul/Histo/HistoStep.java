/*
 * Groups transitions of one simulation instant into a history step: a leading transition at index
 * 0, plus an optional list of added transitions at indices 1 and above. The total count and the
 * forced-visible count are updated on each addition. toString prints the leader's export followed
 * by at most 30 exports of added transitions.
 */
package Petri.Simul.Histo;

import Petri.Simul.PSimTrans;

import java.util.ArrayList;
import java.util.List;

public class HistoStep
{
    //===================================================================================================================
    PSimTrans             _simTransition;
    /**
     * Created on the first addition and null for a step that holds only its leader.
     */
    List<PSimTrans> _addTranss;

    /**
     * Starts at 1 for the leader, and each addSimTrans adds 1.
     */
    int count = 1;
    /**
     * Also starts at 1 whatever the leader's flag is; only added transitions are tested.
     */
    int countNbTransForcedVisible = 1;

    //===================================================================================================================
    public HistoStep (PSimTrans trans) {
        _simTransition = trans;
    }

    //===================================================================================================================
    public void addSimTrans ( PSimTrans trans ) {
        if (_addTranss == null) _addTranss = new ArrayList<>();
        _addTranss.add(trans);
        count++;
        countNbTransForcedVisible += trans.isForcedVisible() ? 1 : 0;
    }

    //===================================================================================================================
    public int getNbrTrans ( ) {
        return count;
    }

    //===================================================================================================================
    public int getNbrTransForcedVisible ( ) {
        return countNbTransForcedVisible;
    }

    //===================================================================================================================
    public PSimTrans getSimTrans(int idx) {
        // Other indices are shifted by one into the added list, so idx 2 reads _addTranss.get(1);
        // idx must lie in 0..getNbrTrans()-1.
        return idx==0 ? _simTransition : _addTranss.get(idx-1);
    }

    //==================================================================================================================
    @Override public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append(_simTransition.getExport());
        if ( _addTranss != null && !_addTranss.isEmpty() ) {
            sb.append("[");
            // The output is capped at 30 added entries and reports how many are left out; 45 added
            // transitions give 30 exports and then " 15 more".
            for ( int i = 0; i < Math.min(_addTranss.size(), 30); i++ ) {
                PSimTrans simTr = _addTranss.get(i);
                if ( i > 0 ) sb.append(",");
                sb.append(simTr.getExport());
            }
            if ( _addTranss.size() > 30 ) sb.append(" " + (_addTranss.size() - 30) + " more");
            sb.append("]");
        }
        return sb.toString();
    }
}
